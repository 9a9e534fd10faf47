package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Screen-density conversions and an "is this activity still usable" check.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * getDensity(context));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, int sp) {
        return Math.round(sp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /** False once the activity is finishing or destroyed, so dialogs are not shown on it. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    /** Next/previous keys skip to the next or previous song instead of counting as headset clicks. */
    public static boolean isSkipKeyEnabled() {
        return true;
    }

    /** A shouldRecreate request is held back only while this is on; nothing turns it on here. */
    public static boolean isRecreateBlocked() {
        return false;
    }
}
