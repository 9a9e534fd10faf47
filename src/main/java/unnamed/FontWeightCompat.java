/*
 * Applies the configuration's font weight adjustment to a Typeface on API 31 and above, passing
 * the summed weight and bounds 1 and 1000 through v81.b. It returns null when no adjustment
 * applies or on older platforms.
 */
package unnamed;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;

public class FontWeightCompat {
    public static Typeface adjustTypefaceWeightFromContext(Context context, Typeface typeface) {
        return adjustTypefaceWeight(context.getResources().getConfiguration(), typeface);
    }

    public static Typeface adjustTypefaceWeight(Configuration configuration, Typeface typeface) {
        if (Build.VERSION.SDK_INT >= 31) {
            // Integer.MAX_VALUE is Configuration.FONT_WEIGHT_ADJUSTMENT_UNDEFINED, and 0 means no
            // change; both fall through to null. Example: weight 400 with adjustment 300 passes
            // 700 to v81.b.
            if (configuration.fontWeightAdjustment != Integer.MAX_VALUE && configuration.fontWeightAdjustment != 0) {
                int weight = v81.b(typeface.getWeight() + configuration.fontWeightAdjustment, 1, 1000);
                boolean italic = typeface.isItalic();
                return Typeface.create(typeface, weight, italic);
            }
        }
        // Returns null rather than the input typeface, so callers must handle a null result.
        return null;
    }
}
