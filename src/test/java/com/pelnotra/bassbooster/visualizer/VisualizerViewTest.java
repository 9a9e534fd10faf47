/*
 * Draws byte waveforms through VisualizerView with one VisualizerRenderer into a 200 by 100 view,
 * then counts the pixels drawn in horizontal bands of the view's bitmap. drawn sets up the view,
 * the renderer and the waveform and draws once. litPixels counts pixels with any alpha in rows top
 * up to but not including bottom. One test checks that a loud waveform is drawn low and leaves the
 * top empty; the other checks that a silent, mirrored waveform draws only a middle line.
 */
package com.pelnotra.bassbooster.visualizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import unnamed.VisualizerRenderer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisualizerViewTest {
    private static int litPixels(Bitmap bitmap, int top, int bottom) {
        int lit = 0;
        for (int y = top; y < bottom; y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                // Any pixel with nonzero alpha counts as lit, whatever its colour.
                if (Color.alpha(bitmap.getPixel(x, y)) > 0) {
                    lit++;
                }
            }
        }
        return lit;
    }

    private static VisualizerView drawn(byte[] waveform, boolean mirrored) {
        VisualizerView view = new VisualizerView(RuntimeEnvironment.getApplication());
        // The view needs a size before drawing; 200 by 100 matches the bitmap and the bands the
        // tests check.
        view.layout(0, 0, 200, 100);
        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2);
        view.addRenderer(new VisualizerRenderer(1f, paint, mirrored));
        view.setWaveForm(waveform);
        // Drawing the view renders into its own bitmap field, which the tests read; the Canvas
        // passed here is only the draw target.
        view.draw(new Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)));
        return view;
    }

    @Test
    public void waveformCaptureIsDrawnWhereTheSamplesAre() {
        byte[] wave = new byte[64];
        // 128 + 100 = 228 casts to the signed byte -28, whose unsigned value 228 lies 100 above
        // the 128 midpoint.
        java.util.Arrays.fill(wave, (byte) (128 + 100)); // loud positive samples: drawn low
        VisualizerView view = drawn(wave, false);
        assertTrue(litPixels(view.bitmap, 80, 100) > 100);
        // With every sample at the same high value, the top 30 rows must stay empty.
        assertEquals(0, litPixels(view.bitmap, 0, 30));
    }

    @Test
    public void silenceDrawsOnlyTheMiddleLine() {
        byte[] wave = new byte[64];
        // (byte) 128 is -128, the unsigned midpoint 128, which stands for silence.
        java.util.Arrays.fill(wave, (byte) 128);
        VisualizerView view = drawn(wave, true);
        // Rows 0 to 39 and 60 to 99 must stay empty; only the band around row 50 is drawn.
        assertEquals(0, litPixels(view.bitmap, 0, 40) + litPixels(view.bitmap, 60, 100));
        assertTrue(litPixels(view.bitmap, 45, 55) > 100);
    }
}
