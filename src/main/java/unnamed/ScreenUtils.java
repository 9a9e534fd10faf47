package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and the scale of layouts drawn for a 360 dp wide screen.
 */
public final class ScreenUtils {
    public static int screenWidth;
    public static int screenHeight;
    /** Pixels per design unit: screen width divided by 360. */
    public static float scale = 1f;

    private ScreenUtils() {
    }

    public static void init(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
        scale = Math.min(metrics.widthPixels, metrics.heightPixels) / 360f;
    }
}
