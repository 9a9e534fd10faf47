/*
 * Reads display metrics, orientation and the cutout's safe insets from an activity, afresh on each
 * call.
 */
package unnamed;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/** Screen size, orientation and cutout inset of an activity's display. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    public static Point getScreenDimension(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    public static boolean isPortrait(Activity activity) {
        // Anything that is not landscape, an undefined orientation included, counts as portrait.
        return activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The widest side inset of the display cutout, 0 without one. */
    public static int getNotchInset(Activity activity) {
        // Cutout insets exist from Android P on; earlier devices report none.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        // Root insets are null while the decor view is not attached, which gives 0.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return 0;
        }
        // Only left, right and top count and the bottom inset is left out: left 0, right 0 and top
        // 80 give 80.
        return Math.max(Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()), cutout.getSafeInsetTop());
    }
}
