/*
 * Adds one preset renderer to a VisualizerView per style method. Each method builds its own Paint
 * objects, so the styles share no state.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.fenvaro.visualizerlib.eq.VisualizerView;

/**
 * The four built-in canvas styles of the equalizer visualizer, in cycle order: bars, glow, double
 * line and line (the same layers EqVisualizerActivity builds).
 */
public final class VisualizerLayoutHelper {
    private VisualizerLayoutHelper() {
    }

    /**
     * Returns an antialiased stroke paint of the given width and ARGB colour.
     */
    private static Paint paint(float width, int color) {
        Paint paint = new Paint();
        paint.setStrokeWidth(width);
        paint.setAntiAlias(true);
        paint.setColor(color);
        return paint;
    }

    public static void applyFirstStyle(VisualizerView view) {
        view.addRenderer(new WaveformRenderer(3, paint(3f, Color.rgb(0, 252, 255)), true));
    }

    public static void applySecondStyle(VisualizerView view) {
        Paint paint = paint(8f, Color.argb(255, 222, 92, 143));
        // LIGHTEN keeps the brighter of the drawn and existing pixel per channel, so overlapping
        // glow strokes never darken each other.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.LIGHTEN));
        view.addRenderer(new GlowRenderer(paint, 32, true));
    }

    public static void applyThirdStyle(VisualizerView view) {
        // A thin, mostly transparent blue 1 px paint and a 5 px semi-opaque white paint, passed in
        // that order.
        view.addRenderer(new DoubleLineRenderer(paint(1f, Color.argb(88, 0, 128, 255)),
                paint(5f, Color.argb(188, 255, 255, 255)), true));
    }

    public static void applyFourthStyle(VisualizerView view) {
        view.addRenderer(new LineRenderer(paint(3f, Color.argb(255, 222, 92, 143)), true));
    }
}
