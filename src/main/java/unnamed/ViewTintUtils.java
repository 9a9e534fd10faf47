package unnamed;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Tints for the scan-filter screens: a drawable tinted in place, a checked/unchecked colour list,
 * and the digit count of a number (the width of its highlighted span).
 */
public final class ViewTintUtils {

    private ViewTintUtils() {
    }

    /** Tints the drawable itself (mutated first, so other users of the resource keep its colour). */
    public static void tintDrawable(Drawable drawable, int color) {
        DrawableCompat.setTint(drawable.mutate(), color);
    }

    public static ColorStateList colorStateList(int uncheckedColor, int checkedColor) {
        return new ColorStateList(new int[][]{{android.R.attr.state_checked}, {}},
                new int[]{checkedColor, uncheckedColor});
    }

    /** The number of characters the number prints as, its sign included. */
    public static int digitCount(int number) {
        return String.valueOf(number).length();
    }
}
