/*
 * Helpers that load and tint drawables and color Android widgets. Both loaders try ContextCompat
 * first and fall back to VectorDrawableCompat only on NotFoundException, set bounds, then tint
 * through tintDrawableColor. That method builds a one-color ColorStateList and hands it to
 * tintDrawable, the single place that wraps, mutates and applies a tint. Loader failures are
 * printed and turned into null.
 */
package unnamed;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.CompoundButtonCompat;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.CompoundButton;
import android.widget.SeekBar;

public class DrawableUtils {

    public static Drawable getTintedDrawable(
        Context context, 
        int drawableResId, 
        int tintColor
    ) {
        try {
            Drawable drawable;
            // A null returned here, rather than a thrown NotFoundException, skips the vector
            // fallback and ends in the null return below.
            try {
                drawable = ContextCompat.getDrawable(context, drawableResId);
            } catch (Resources.NotFoundException e) {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(
                    context.getResources(), 
                    drawableResId, 
                    null
                );
                if (vectorDrawable != null) {
                    // mutate gives this drawable its own state, so the later tint does not spread
                    // to other drawables made from the same resource.
                    drawable = vectorDrawable.mutate();
                } else {
                    drawable = null;
                }
            }
            if (drawable != null) {
                // Bounds match the drawable's own size; the sized variant below uses the caller's
                // width and height instead.
                drawable.setBounds(
                    0, 
                    0, 
                    drawable.getIntrinsicWidth(), 
                    drawable.getIntrinsicHeight()
                );
                return tintDrawableColor(
                    drawable, 
                    tintColor
                );
            }
            return null;
        } catch (Exception e2) {
            // Any failure other than the handled NotFoundException, including one from the vector
            // fallback or from tinting, is printed and becomes null.
            e2.printStackTrace();
            return null;
        }
    }

    public static Drawable getTintedDrawableSized(
        Context context, 
        int drawableResId, 
        int width, 
        int height, 
        int tintColor
    ) {
        try {
            Drawable drawable;
            try {
                drawable = ContextCompat.getDrawable(context, drawableResId);
            } catch (Resources.NotFoundException e) {
                VectorDrawableCompat vectorDrawable = VectorDrawableCompat.create(
                    context.getResources(), 
                    drawableResId, 
                    null
                );
                if (vectorDrawable != null) {
                    drawable = vectorDrawable.mutate();
                } else {
                    drawable = null;
                }
            }
            if (drawable != null) {
                drawable.setBounds(
                    0, 
                    0, 
                    width, 
                    height
                );
                return tintDrawableColor(
                    drawable, 
                    tintColor
                );
            }
            return null;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    public static void tintSeekBar(
        SeekBar seekBar, 
        int color
    ) {
        // The progress drawable gets a color filter while the thumb gets a tint, so both parts end
        // up in the same color.
        setProgressColor(seekBar, color);
        setThumbColor(seekBar, color);
    }

    public static Drawable tintDrawable(
        Drawable drawable, 
        ColorStateList colors
    ) {
        if (drawable == null) {
            return null;
        }
        // wrap lets setTintList work on older platform versions, and mutate keeps the tint off
        // other users of the same drawable state.
        drawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTintList(drawable, colors);
        return drawable;
    }

    public static void tintCompoundButton(
        CompoundButton compoundButton, 
        int offColor, 
        int onColor
    ) {
        // The two state sets are one value and its negation. The first matches when that state is
        // absent and gets offColor, the second matches when it is present and gets onColor, since
        // ColorStateList picks the first matching set.
        int[][] states = new int[][]{
            new int[]{-16842912},
            new int[]{16842912}
        };
        int[] colors = new int[]{offColor, onColor};
        ColorStateList cslCheckBoxButtons = new ColorStateList(
            states, 
            colors
        );
        CompoundButtonCompat.setButtonTintList(compoundButton, cslCheckBoxButtons);
    }

    public static void setProgressColor(
        SeekBar seeker, 
        int color
    ) {
        // SRC_ATOP keeps the drawable's alpha and replaces its color, so transparent parts stay
        // transparent.
        seeker.getProgressDrawable().setColorFilter(
            new PorterDuffColorFilter(
                color, 
                PorterDuff.Mode.SRC_ATOP
            )
        );
    }

    public static void setThumbColor(
        SeekBar seeker, 
        int color
    ) {
        // The tinted thumb is a wrapped, mutated drawable, so it has to be set back on the seek
        // bar to show.
        seeker.setThumb(
            tintDrawableColor(
                seeker.getThumb(), 
                color
            )
        );
    }

    public static Drawable tintDrawableColor(
        Drawable drawable, 
        int color
    ) {
        // valueOf gives the same color for every state; a null drawable passes through as null.
        return tintDrawable(
            drawable, 
            ColorStateList.valueOf(color)
        );
    }

    /**
     * The image a cross-fade ends on, so that a new cross-fade starts from it instead of wrapping
     * the old one; any other drawable is returned as it is.
     */
    public static Drawable crossFadeTarget(Drawable drawable) {
        return drawable instanceof TransitionDrawable ? ((TransitionDrawable) drawable).getDrawable(1) : drawable;
    }
}
