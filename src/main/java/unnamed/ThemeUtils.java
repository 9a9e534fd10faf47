package unnamed;

import android.app.Activity;

/** Theme helpers for screens. */
public final class ThemeUtils {

    private ThemeUtils() {
    }

    /** Rebuilds the activity so it is drawn with the current theme settings. */
    public static void recreate(Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            activity.recreate();
        }
    }
}
