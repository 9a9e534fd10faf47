/*
 * Draws two kinds of capture data on a canvas. drawFallback joins waveform samples into a polyline
 * spanning the rect width, and draw turns FFT byte pairs into vertical bars. Both fill the
 * inherited point buffers points and mirrorPoints with four floats per segment and hand only the
 * filled prefix to drawLines.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * The now-playing visualizer line: the waveform as a line across the view (mirrored: also its
 * reflection about the middle), and the FFT as bars lineSpacing apart (mirrored: growing both ways
 * from the middle, else up from the bottom).
 */
public class VisualizerRenderer extends Renderer {
    public final float lineSpacing;
    public final Paint paint;
    public final boolean mirrored;

    public VisualizerRenderer(float lineSpacing, Paint paint, boolean mirrored) {
        // Clamped to at least 1 so that width / lineSpacing in draw stays finite.
        this.lineSpacing = Math.max(1f, lineSpacing);
        this.paint = paint;
        this.mirrored = mirrored;
    }

    @Override
    public void drawFallback(Canvas canvas, WaveformData data, Rect rect) {
        int n = data.bytes.length;
        // Fewer than two samples make no segment.
        if (n < 2) {
            return;
        }
        float mid = rect.height() / 2f;
        for (int i = 0; i < n - 1; i++) {
            float x0 = rect.width() * i / (float) (n - 1);
            float x1 = rect.width() * (i + 1) / (float) (n - 1);
            // The unsigned sample is recentred on silence: stored 0x80 gives 0, the middle line,
            // and 0xFF gives 127, almost half the height below the middle.
            float y0 = ((byte) (data.bytes[i] + 128)) * mid / 128f;
            float y1 = ((byte) (data.bytes[i + 1] + 128)) * mid / 128f;
            points[i * 4] = x0;
            points[i * 4 + 1] = mid + y0;
            points[i * 4 + 2] = x1;
            points[i * 4 + 3] = mid + y1;
            mirrorPoints[i * 4] = x0;
            mirrorPoints[i * 4 + 1] = mid - y0;
            mirrorPoints[i * 4 + 2] = x1;
            mirrorPoints[i * 4 + 3] = mid - y1;
        }
        canvas.drawLines(points, 0, (n - 1) * 4, paint);
        if (mirrored) {
            canvas.drawLines(mirrorPoints, 0, (n - 1) * 4, paint);
        }
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
        // One bar per (re, im) byte pair, capped by how many fit: 1024 bytes, width 300 and
        // spacing 3 give min(512, 100) = 100 bars.
        int bars = Math.min(data.bytes.length / 2, (int) (rect.width() / lineSpacing));
        float mid = rect.height() / 2f;
        for (int i = 0; i < bars; i++) {
            float re = data.bytes[2 * i];
            float im = data.bytes[2 * i + 1];
            // Magnitude in decibels, doubled; the +1 keeps log10 at 0 for an all-zero pair. For re
            // 3, im 4: 10·log10(26) ≈ 14.15, so height ≈ 28.3.
            float height = (float) (10 * Math.log10(re * re + im * im + 1)) * 2;
            float x = i * lineSpacing;
            points[i * 4] = x;
            points[i * 4 + 2] = x;
            // Mirrored bars span mid − height to mid + height; otherwise they rise from the bottom
            // edge.
            if (mirrored) {
                points[i * 4 + 1] = mid - height;
                points[i * 4 + 3] = mid + height;
            } else {
                points[i * 4 + 1] = rect.height();
                points[i * 4 + 3] = rect.height() - height;
            }
        }
        canvas.drawLines(points, 0, bars * 4, paint);
    }
}
