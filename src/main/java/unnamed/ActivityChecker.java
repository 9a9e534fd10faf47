package unnamed;

import android.app.Activity;

/**
 * Whether an activity can still show dialogs.
 */
public class ActivityChecker {
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
