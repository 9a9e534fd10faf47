/*
 * Draws a per-bin magnitude spectrum as vertical lines. Each byte pair in the FFT data is read as
 * a real and an imaginary part, converted to decibels and drawn as a bar twice that tall. In
 * mirrored mode, bars grow upward from just above the middle into points and downward from just
 * below it into mirrorPoints. Otherwise, bars rise from the bottom edge. mirrorPoints is drawn
 * with the faint accent paint. drawFallback() draws nothing.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class WaveformRenderer extends Renderer {
    public int channelCount;
    public Paint linePaint;
    public boolean mirrored;
    public Paint accentPaint;

    public WaveformRenderer(int channelCount, Paint paint, boolean mirrored) {
        this.channelCount = channelCount;
        this.linePaint = paint;
        this.mirrored = mirrored;

        accentPaint = new Paint();
        accentPaint.setStrokeWidth(3);
        accentPaint.setAntiAlias(true);
        // Alpha 28 out of 255 keeps the mirrored bars faint.
        accentPaint.setColor(Color.argb(28, 0, 252, 255));
    }

    @Override
    public void draw(Canvas canvas, FftData data, Rect rect) {
        // Bin i reads bytes channelCount*i and channelCount*i+1. With channelCount 2, bin 3 reads
        // bytes 6 and 7 and sits at x = 3*4*2 = 24.
        for (int i = 0; i < (data.bytes.length / channelCount); i++) {
            this.points[i * 4] = i * 4 * channelCount;
            this.points[i * 4 + 2] = i * 4 * channelCount;
            this.mirrorPoints[i * 4] = i * 4 * channelCount;
            this.mirrorPoints[i * 4 + 2] = i * 4 * channelCount;

            byte rfk = data.bytes[channelCount * i];
            byte ifk = data.bytes[channelCount * i + 1];

            // For real 3 and imaginary 4, mag is 25 and dbValue is (int)(10*log10 25) = 13, so the
            // bar is 26 pixels tall.
            float mag = rfk * rfk + ifk * ifk;
            int dbValue = (int) (10 * Math.log10(mag));

            if (mirrored) {
                // The 2-pixel offsets leave a 4-pixel gap between the upper bars and the mirrored
                // lower bars.
                this.points[i * 4 + 1] = rect.height() / 2 - 2;
                this.points[i * 4 + 3] = rect.height() / 2 - (dbValue * 2) - 2;

                this.mirrorPoints[i * 4 + 1] = rect.height() / 2 + 2;
                this.mirrorPoints[i * 4 + 3] = rect.height() / 2 + 2 + (dbValue * 2);
            } else {
                this.points[i * 4 + 1] = rect.height();
                this.points[i * 4 + 3] = rect.height() - (dbValue * 2);
            }
        }
        canvas.drawLines(this.points, linePaint);
        canvas.drawLines(this.mirrorPoints, accentPaint);
    }

    @Override
    public void drawFallback(Canvas canvas, WaveformData data, Rect rect) {

    }
}
