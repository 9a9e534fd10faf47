package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;

/**
 * Draws Visualizer captures: FFT data through draw(), waveform data through drawFallback(). The
 * point buffers (four floats per line) are sized for the capture before draw() runs.
 */
public abstract class Renderer {
    public float[] points;
    public float[] mirrorPoints;

    public abstract void draw(Canvas canvas, FftData data, Rect rect);

    public abstract void drawFallback(Canvas canvas, WaveformData data, Rect rect);

    public void renderWaveform(Canvas canvas, WaveformData data, Rect rect) {
        ensurePoints(data.bytes.length);
        drawFallback(canvas, data, rect);
    }

    public void renderFft(Canvas canvas, FftData data, Rect rect) {
        ensurePoints(data.bytes.length);
        draw(canvas, data, rect);
    }

    private void ensurePoints(int length) {
        if (points == null || points.length < length * 4) {
            points = new float[length * 4];
            mirrorPoints = new float[length * 4];
        }
    }
}
