/*
 * Finds the window's display cutout and hands it to the listener as a NotchInfo. The rect is null
 * below API 28, when there are no insets, or when there is no cutout.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.wcl.notchfit.args.NotchScreenType;

/**
 * Finds the display cutout of an activity's window (API 28+) and tells the listener, once the
 * window is attached.
 */
public final class NotchHelper {
    private NotchHelper() {
    }

    public static void check(Activity activity, NotchScreenType type, NotchListener listener) {
        View decor = activity.getWindow().getDecorView();
        // Posting delays the read until the decor view is attached, because getRootWindowInsets
        // returns null before then. The listener then runs on the main thread.
        decor.post(() -> listener.onNotch(new NotchInfo(cutout(decor))));
    }

    private static Rect cutout(View decor) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = decor.getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null || cutout.getBoundingRects().isEmpty()) {
            return null;
        }
        // Only the first bounding rect is used, even if the display reports more than one.
        return cutout.getBoundingRects().get(0);
    }
}
