/*
 * Colour state list whose colours follow a separately set alpha. getColorForState and
 * getDefaultColor scale the stored colour by it on each call, rather than reading the arrays
 * handed to the superclass.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Color;

/**
 * Text colours of the visualizer controls: the highlight colour when pressed or focused, else
 * the normal one, both at an adjustable alpha.
 */
public class AlphaColorStateList extends ColorStateList {
    private static final int[][] STATES = {
            {android.R.attr.state_pressed}, {android.R.attr.state_focused}, {}};
    private final int normal;
    private final int highlight;
    private int alpha = 255;

    public AlphaColorStateList(int normal, int highlight) {
        super(STATES, new int[]{highlight, highlight, normal});
        this.normal = normal;
        this.highlight = highlight;
    }

    public void setAlpha(int alpha) {
        // Clamped to 0–255, so 300 becomes 255 and -5 becomes 0.
        this.alpha = Math.max(0, Math.min(255, alpha));
    }

    private int applyAlpha(int color) {
        // Scales the colour's own alpha rather than replacing it: alpha 200 with a setting of 128
        // gives 200*128/255 = 100.
        return Color.argb(Color.alpha(color) * alpha / 255, Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    public int getColorForState(int[] stateSet, int defaultColor) {
        if (stateSet != null) {
            // Any pressed or focused entry wins whatever its position, and a null or empty set
            // gives the normal colour.
            for (int state : stateSet) {
                if (state == android.R.attr.state_pressed || state == android.R.attr.state_focused) {
                    return applyAlpha(highlight);
                }
            }
        }
        return applyAlpha(normal);
    }

    @Override
    public int getDefaultColor() {
        return applyAlpha(normal);
    }

    @Override
    public boolean isStateful() {
        return true;
    }
}
