package unnamed;

import android.app.Activity;

public final class StatusBarUtils {
    private StatusBarUtils() {
    }

    /** Colours the status bar, and the navigation bar too when asked. */
    public static void setStatusBarColor(Activity activity, int color, boolean navigationBar) {
        activity.getWindow().setStatusBarColor(color);
        if (navigationBar) {
            activity.getWindow().setNavigationBarColor(color);
        }
    }
}
