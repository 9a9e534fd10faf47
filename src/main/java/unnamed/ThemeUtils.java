package unnamed;

import android.app.Activity;

/** Theme helpers for screens. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** The navigation bar colour the video screens use; -77 keeps the system default. */
    private static int navigationColor = -77;
    private static boolean navBarLight;

    public static int getNavigationColor() {
        return navigationColor;
    }

    public static boolean isNavBarLight() {
        return navBarLight;
    }

    /** The banner slot of a video screen; the ad stand-ins show nothing, so it stays empty. */
    public static void showAd(android.view.ViewGroup container) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    /** Rebuilds the activity so it is drawn with the current theme settings. */
    public static void recreate(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
