package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform twice: a wide soft line under a thin bright one (mirrored: both reflected
 * about the middle as well).
 */
public class DoubleLineRenderer extends Renderer {
    private final LineRenderer under;
    private final LineRenderer over;

    public DoubleLineRenderer(Paint thinPaint, Paint widePaint, boolean mirrored) {
        under = new LineRenderer(widePaint, mirrored);
        over = new LineRenderer(thinPaint, mirrored);
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
    }

    @Override
    public void drawFallback(Canvas canvas, WaveformData data, Rect rect) {
        under.renderWaveform(canvas, data, rect);
        over.renderWaveform(canvas, data, rect);
    }
}
