package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the FFT as bars, one per `divisions` bytes, in the given (glowing, LIGHTEN) paint; mirrored,
 * they grow both ways from the middle, else up from the bottom.
 */
public class GlowRenderer extends Renderer {
    public final Paint paint;
    public final int divisions;
    public final boolean mirrored;

    public GlowRenderer(Paint paint, int divisions, boolean mirrored) {
        this.paint = paint;
        this.divisions = Math.max(2, divisions);
        this.mirrored = mirrored;
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
        int bars = data.bytes.length / divisions;
        float mid = rect.height() / 2f;
        for (int i = 0; i < bars; i++) {
            float re = data.bytes[divisions * i];
            float im = data.bytes[divisions * i + 1];
            float height = (float) (10 * Math.log10(re * re + im * im + 1)) * 4;
            float x = rect.width() * (i + 0.5f) / bars;
            points[i * 4] = x;
            points[i * 4 + 2] = x;
            points[i * 4 + 1] = mirrored ? mid - height : rect.height();
            points[i * 4 + 3] = mirrored ? mid + height : rect.height() - height;
        }
        canvas.drawLines(points, 0, bars * 4, paint);
    }

    @Override
    public void drawFallback(Canvas canvas, WaveformData data, Rect rect) {
    }
}
