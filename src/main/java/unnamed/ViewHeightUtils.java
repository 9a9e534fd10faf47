/*
 * Sets a view's layout height in pixels by changing its current layout params and reassigning
 * them, which requests a new layout.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/** Sets a view's layout height in px. */
public final class ViewHeightUtils {
    private ViewHeightUtils() {
    }

    public static void setHeight(View view, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }
}
