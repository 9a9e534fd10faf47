/*
 * Reads platform bar heights through resource lookup and sets bar colours on an activity's window.
 * Heights come from the platform's own dimension resources, found by name at run time, and are 0
 * when a resource is absent.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

/**
 * Status- and navigation-bar sizes and colours.
 */
public final class SystemBars {

    private SystemBars() {
    }

    private static int dimen(Context context, String name) {
        // getIdentifier returns 0 when the platform has no such dimension, so the height falls
        // back to 0 rather than throwing.
        int id = context.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return dimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return dimen(context, "navigation_bar_height");
    }

    /**
     * Sets the two bars independently; use this when they need different colours.
     */
    public static void setColors(Activity activity, int statusBarColor, int navigationBarColor) {
        Window window = activity.getWindow();
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }

    /** Colours the status bar, and the navigation bar too when colorNavigationBar is set. */
    public static void setColor(Activity activity, int color, boolean colorNavigationBar) {
        activity.getWindow().setStatusBarColor(color);
        if (colorNavigationBar) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
