/*
 * Reads colours from the current theme's attributes, derives variants of a colour (alpha scaled,
 * darkened) and sorts colours into light or dark by weighted luma. isLight, isLightColor and
 * isDarkColor all route to isColorLight.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/**
 * Theme-attribute colour lookup and light/dark tests of colours.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    public static int resolveColorOrDefault(Context context, int attr, int fallback) {
        // The array holds only attr, so index 0 is its value; the recycle in finally returns the
        // array even when getColor throws.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
        try {
            return a.getColor(0, fallback);
        } finally {
            a.recycle();
        }
    }

    public static int resolveColor(Context context, int attr) {
        return resolveColorOrDefault(context, attr, 0);
    }

    /** The colour with its alpha scaled by factor (0.5f: half as opaque). */
    public static int withAlpha(int color, float factor) {
        return Color.argb(Math.round(Color.alpha(color) * factor), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Darker by a fifth of its brightness, alpha kept. */
    public static int darkenColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    public static boolean isColorLight(int color) {
        if (color == Color.BLACK) {
            return false;
        }
        if (color == Color.WHITE || color == Color.TRANSPARENT) {
            return true;
        }
        // Per-channel luma weights with alpha ignored: yellow (255,255,0) gives a darkness of
        // about 0.11 and counts as light, while pure red (255,0,0) gives about 0.70 and counts as
        // dark. The cut at 0.4 means a luma above 153.
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return darkness < 0.4;
    }

    public static boolean isLight(int color) {
        return isColorLight(color);
    }

    public static boolean isLightColor(int color) {
        return isColorLight(color);
    }

    public static boolean isDarkColor(int color) {
        return !isColorLight(color);
    }
}
