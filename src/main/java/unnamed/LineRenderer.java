/*
 * Draws a waveform as joined line segments spanning the rect, and, when mirrored, a second copy
 * flipped top to bottom about the rect's middle.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * Draws the waveform as one line across the view; mirrored, also its reflection about the middle.
 */
public class LineRenderer extends Renderer {
    public final Paint paint;
    public final boolean mirrored;

    public LineRenderer(Paint paint, boolean mirrored) {
        this.paint = paint;
        this.mirrored = mirrored;
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
    }

    @Override
    public void drawFallback(Canvas canvas, WaveformData data, Rect rect) {
        int n = data.bytes.length;
        float mid = rect.height() / 2f;
        // Segment i joins sample i to sample i + 1, so n samples give n - 1 segments; with n = 5
        // and width 400 the x values are 0, 100, 200, 300, 400.
        for (int i = 0; i < n - 1; i++) {
            points[i * 4] = rect.width() * i / (float) (n - 1);
            // Adding 128 and casting back to byte flips the sign bit: -128 becomes 0 (y = mid) and
            // 0 becomes -128 (y = 0, the top).
            points[i * 4 + 1] = mid + ((byte) (data.bytes[i] + 128)) * mid / 128f;
            points[i * 4 + 2] = rect.width() * (i + 1) / (float) (n - 1);
            points[i * 4 + 3] = mid + ((byte) (data.bytes[i + 1] + 128)) * mid / 128f;
            mirrorPoints[i * 4] = points[i * 4];
            // Reflecting about the middle: y' = 2 * mid - y, so a point 20 px above mid lands 20
            // px below it.
            mirrorPoints[i * 4 + 1] = 2 * mid - points[i * 4 + 1];
            mirrorPoints[i * 4 + 2] = points[i * 4 + 2];
            mirrorPoints[i * 4 + 3] = 2 * mid - points[i * 4 + 3];
        }
        // With fewer than two samples there is no segment to draw.
        if (n > 1) {
            canvas.drawLines(points, 0, (n - 1) * 4, paint);
            if (mirrored) {
                canvas.drawLines(mirrorPoints, 0, (n - 1) * 4, paint);
            }
        }
    }
}
