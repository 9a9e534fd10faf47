/*
 * Holds the fields a ShapeGradientDrawable is built from; newDrawable passes this object to a new
 * one. Fill and stroke colors are kept either as one color with a has-single flag or as an array.
 * Each setter stores its input, then calls updateOpaqueState so that isOpaqueState follows the
 * colors, stroke width, corners and flags.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.fenvaro.ui.cast.widget.shape.ShapeGradientOrientation;

/**
 * Shared state of a {@link ShapeGradientDrawable}: colors, stroke, corners and gradient settings.
 */
public class GradientState extends Drawable.ConstantState {
    public int changingConfigurations;
    public int[] colors;
    public int[] strokeColors;
    public float[] gradientRadii;
    public Rect bounds;
    public float[] cornerRadii;
    public int[] gradientColors;
    public int[] strokeGradientColors;
    public float[] gradientStops;
    /**
     * Starts at -1; updateOpaqueState only looks at the stroke color when this is above 0.
     */
    public int strokeWidth = -1;
    /**
     * setColors sets this for a one-element array, storing the color in singleColor, and for null,
     * using color 0.
     */
    public boolean hasSingleColor;
    public boolean hasSingleStrokeColor;
    public int singleColor;
    public int singleStrokeColor;
    public float radius;
    public float innerRadius;
    public float thickness;
    public int levelMax;
    public int width;
    public int height;
    public int padding;
    public int gradientRadius;

    public int insetLeft;

    public int shapeMode = 0;
    public ShapeGradientOrientation gradientShape = ShapeGradientOrientation.TOP_BOTTOM;

    public float centerX, centerY;

    public int gradientType = -1;
    public int gradientAngle = -1;
    public float[] colorOffsets;
    public float startX = 0.5f;
    public float startY = 0.5f;
    public float endX = 0.5f;
    /**
     * Any nonzero value makes updateOpaqueState report not opaque before any color is checked.
     */
    public int flags = 0;

    public boolean dither;

    public boolean isOpaqueState;

    public boolean opaque;

    public GradientState() {
    }

    /**
     * Clones colors, strokeColors, gradientRadii, cornerRadii and bounds, so a copy's elements can
     * change on their own; isOpaqueState is copied as is because every input it is computed from
     * is copied too.
     */
    public GradientState(GradientState orig) {
        changingConfigurations = orig.changingConfigurations;

        flags = orig.flags;
        shapeMode = orig.shapeMode;
        gradientShape = orig.gradientShape;

        if (orig.colors != null) {
            colors = orig.colors.clone();
        }
        if (orig.strokeColors != null) {
            strokeColors = orig.strokeColors.clone();
        }
        if (orig.gradientRadii != null) {
            gradientRadii = orig.gradientRadii.clone();
        }

        hasSingleColor = orig.hasSingleColor;
        hasSingleStrokeColor = orig.hasSingleStrokeColor;
        singleColor = orig.singleColor;
        strokeWidth = orig.strokeWidth;
        singleStrokeColor = orig.singleStrokeColor;

        centerX = orig.centerX;
        centerY = orig.centerY;
        radius = orig.radius;
        if (orig.cornerRadii != null) {
            cornerRadii = orig.cornerRadii.clone();
        }
        if (orig.bounds != null) {
            bounds = new Rect(orig.bounds);
        }

        gradientType = orig.gradientType;
        gradientAngle = orig.gradientAngle;

        innerRadius = orig.innerRadius;
        thickness = orig.thickness;
        gradientRadius = orig.gradientRadius;
        levelMax = orig.levelMax;

        startX = orig.startX;
        startY = orig.startY;
        endX = orig.endX;

        opaque = orig.opaque;
        dither = orig.dither;

        isOpaqueState = orig.isOpaqueState;

        height = orig.height;
        width = orig.width;
        padding = orig.padding;
        insetLeft = orig.insetLeft;
    }


    /**
     * Tests the alpha byte. For 0x80FF0000 the shift sign-extends to 0xFFFFFF80 and the mask
     * leaves 0x80, so the result is false; only alpha 0xFF returns true.
     */
    public static boolean isOpaqueColor(int color) {
        return (color >> 24 & 0x00ff) == 0x00ff;
    }

    /**
     * Tests in order and stops at the first rule that decides: flags, then corner rounding, then a
     * positive stroke width with a translucent singleStrokeColor, then the fill, then the stroke
     * colors.
     */
    public final void updateOpaqueState() {
        if (flags != 0) {
            isOpaqueState = false;
            return;
        }
        if (radius > 0.0f || cornerRadii != null) {
            // uses corners => not opaque
            isOpaqueState = false;
            return;
        }
        // When the stroke uses an array of colors, singleStrokeColor is 0, so any positive stroke
        // width returns false here.
        if (strokeWidth > 0 && !isOpaqueColor(singleStrokeColor)) {
            // translucent stroke => not opaque
            isOpaqueState = false;
            return;
        }
        // A single fill color decides on its own; the stroke colors are not examined in this case.
        if (hasSingleColor) {
            // is single color
            isOpaqueState = isOpaqueColor(singleColor);
            return;
        }
        // is opaque only if all the gradient stops are opaque
        if (colors != null) {
            for (int color : colors) {
                if (!isOpaqueColor(color)) {
                    isOpaqueState = false;
                    return;
                }
            }
        }
        if (hasSingleStrokeColor) {
            isOpaqueState = isOpaqueColor(singleStrokeColor);
            return;
        }
        if (strokeColors != null) {
            for (int color : strokeColors) {
                if (!isOpaqueColor(color)) {
                    isOpaqueState = false;
                    return;
                }
            }
        }
        // A fresh state, with no flags, corners, stroke or colors set, reaches this point and
        // counts as opaque.
        isOpaqueState = true;
        return;
    }


    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Two or more colors are kept by reference, so edits to the caller's array show through. An
     * empty array also takes that path and leaves nothing to fail the opacity check. null switches
     * to single color 0, which reads as not opaque, but leaves any earlier colors array in place.
     */
    public void setColors(int... colors) {
        if (colors == null) {
            singleColor = 0;
            hasSingleColor = true;
            updateOpaqueState();
            return;
        }
        if (colors.length == 1) {
            hasSingleColor = true;
            singleColor = colors[0];
            this.colors = null;
        } else {
            hasSingleColor = false;
            singleColor = 0;
            this.colors = colors;
        }
        updateOpaqueState();
    }

    /**
     * Same rules as setColors, applied to the stroke fields.
     */
    public void setStrokeColors(int... colors) {
        if (colors == null) {
            singleStrokeColor = 0;
            hasSingleStrokeColor = true;
            updateOpaqueState();
            return;
        }
        if (colors.length == 1) {
            hasSingleStrokeColor = true;
            singleStrokeColor = colors[0];
            strokeColors = null;
        } else {
            hasSingleStrokeColor = false;
            singleStrokeColor = 0;
            strokeColors = colors;
        }
        updateOpaqueState();
    }

    public void setCenter(float centerX, float centerY) {
        this.centerX = centerX;
        this.centerY = centerY;
        updateOpaqueState();
    }

    /**
     * Negative input is clamped to 0. Because cornerRadii is cleared, setCornerRadius(0) removes
     * all rounding and no longer blocks opacity.
     */
    public void setCornerRadius(float radius) {
        if (radius < 0.0f) {
            radius = 0.0f;
        }
        this.radius = radius;
        cornerRadii = null;
        updateOpaqueState();
    }

    /**
     * The array is kept by reference, and any non-null one, even all zeros, makes the state
     * non-opaque; null also zeroes radius.
     */
    public void setCornerRadii(float[] radii) {
        cornerRadii = radii;
        if (radii == null) {
            radius = 0.0f;
        }
        updateOpaqueState();
    }

    public void setStrokeWidth(int width) {
        strokeWidth = width;
        updateOpaqueState();
    }


    @Override
    public int getChangingConfigurations() {
        return changingConfigurations;
    }

    @Override
    public Drawable newDrawable() {
        return new ShapeGradientDrawable(this);
    }

    @Override
    public Drawable newDrawable(Resources resources) {
        return new ShapeGradientDrawable(this);
    }
}
