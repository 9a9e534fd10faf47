/*
 * Mutable holder of a drawable resource id and a title for one grid cell; they stay 0 and null
 * until set.
 */
package unnamed;

/** One entry of the widget picker grid. */
public class WidgetItem {
    private int iconRes;
    private String title;

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
