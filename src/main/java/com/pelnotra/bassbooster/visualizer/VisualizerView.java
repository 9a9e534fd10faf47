/*
 * Draws audio visualizations from an android.media.audiofx.Visualizer attached to an audio
 * session. setupVisualizer creates and configures the Visualizer. Its capture listener passes
 * waveform and FFT bytes, each at most once per captureIntervalMs, to setWaveForm and setFft,
 * which store the array and invalidate. onDraw wraps the latest arrays in WaveformData and FftData
 * and lets each registered Renderer paint onto a persistent offscreen bitmap. It then fades that
 * bitmap, so earlier frames leave a decaying trail, and copies it to the screen.
 */
package com.pelnotra.bassbooster.visualizer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

import unnamed.AppLogger;
import unnamed.FftData;
import unnamed.Renderer;
import unnamed.WaveformData;

public class VisualizerView extends View {

    /**
     * The latest capture is kept after drawing, so each redraw renders the same data again until a
     * new capture arrives.
     */
    public byte[] waveForm;
    public byte[] fft;
    public Rect bounds = new Rect();
    /**
     * Created once, on the first draw, at that canvas size and not resized later; renderers draw
     * into it, so their output accumulates across frames.
     */
    public Bitmap bitmap;
    public Canvas bitmapCanvas;
    public Paint overlayPaint = new Paint();
    public Paint fadePaint = new Paint();
    public Visualizer visualizer;
    /**
     * Minimum gap in milliseconds between accepted captures of each kind; 100 lets at most about
     * ten FFT and ten waveform updates per second reach the view.
     */
    public int captureIntervalMs = 100;
    public int restartDelayMs = 5000;
    public long lastFftTime;
    public long lastWaveformTime;
    public boolean clearOverlayPending = false;
    public Set<Renderer> renderers;

    public VisualizerView(Context context) {
        this(context, null);
    }

    public VisualizerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VisualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initPaints();
    }

    public final void initPaints() {
        this.waveForm = null;
        this.fft = null;
        overlayPaint.setColor(Color.argb(122, 255, 255, 255));
        fadePaint.setColor(Color.argb(238, 255, 255, 255));
        // DST_IN keeps the bitmap's pixels but multiplies their alpha by 238/255, about 0.93, so
        // after 10 draws a stroke keeps roughly half its alpha.
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        renderers = new HashSet<>();
    }

    public void startVisualizer(int audioSessionId, boolean playing) {
        restartDelayMs = 1000;
        setupVisualizer(audioSessionId, playing);
    }

    public void setupVisualizer(final int audioSessionId, final boolean playing) {
        try {
            restartDelayMs += 1000;
            if (visualizer != null) {
                AppLogger.log("##Visualizer 这里先释放");
                // Releasing first means each call builds a fresh Visualizer rather than
                // reconfiguring the old one.
                detachVisualizer();
            }
            try {
                if (visualizer == null) {
                    visualizer = new Visualizer(audioSessionId);
                }
            } catch (Throwable th) {
                // One retry after releasing; if it also fails, the field stays null and the
                // configuration block below is skipped.
                releaseVisualizer();
                try {
                    if (visualizer == null) {
                        AppLogger.debug("", "## 这里再次new 了一个Visuallizer" + audioSessionId);
                        visualizer = new Visualizer(audioSessionId);
                    }
                } catch (Throwable th2) {
                    AppLogger.debug("", "Error##" + th2.getMessage());
                }

            }

            if (visualizer != null) {
                if (!visualizer.getEnabled()) {
                    visualizer.setEnabled(true);
                }

                if (playing) {
                    if (visualizer.getEnabled()) {
                        // The capture size can only be changed while the Visualizer is disabled;
                        // getCaptureSizeRange()[1] is the largest size allowed.
                        visualizer.setEnabled(false);
                    }

                    visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
                }

                // The rate is half the platform maximum, and waveform and FFT callbacks are
                // requested only when playing is true.
                visualizer.setDataCaptureListener(captureListener, Visualizer.getMaxCaptureRate() / 2, playing, playing);

                if (playing) {
                    if (!visualizer.getEnabled()) {
                        AppLogger.debug("", "##可见，在播放");
                        visualizer.setEnabled(true);
                    }

                } else {
                    AppLogger.debug("", "##可见，没在播放");
                    if (visualizer.getEnabled()) {
                        visualizer.setEnabled(false);
                    }
                }
            }
        } catch (Throwable th) {
            // Any failure during setup is logged and swallowed, leaving visualizer in whatever
            // state it had reached.
            AppLogger.error("Error##" + th.getMessage());
        }
    }

    public void releaseVisualizer() {
        if (visualizer != null) {
            if (visualizer.getEnabled()) {
                visualizer.setEnabled(false);
            }

            visualizer.release();
            visualizer = null;
        }
    }

    public void detachVisualizer() {
        if (visualizer != null) {
            if (visualizer.getEnabled()) {
                visualizer.setEnabled(false);
            }

            visualizer.release();
            visualizer = null;
        }
    }

    public void setWaveForm(byte[] wave) {
        waveForm = wave;
        invalidate();
    }

    public void setFft(byte[] fft) {
        this.fft = fft;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        bounds.set(0, 0, getWidth(), getHeight());
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        }

        if (bitmapCanvas == null) {
            bitmapCanvas = new Canvas(bitmap);
        }

        if (waveForm != null) {
            WaveformData waveformData = new WaveformData(waveForm);

            for (Renderer renderer : renderers) {
                renderer.renderWaveform(bitmapCanvas, waveformData, bounds);
            }
        }

        if (fft != null) {
            FftData fftData = new FftData(fft);

            for (Renderer renderer : renderers) {
                renderer.renderFft(bitmapCanvas, fftData, bounds);
            }
        }

        // Applied after rendering, so the frame just drawn starts fading at once and older content
        // keeps losing alpha on each later draw.
        bitmapCanvas.drawPaint(fadePaint);
        if (clearOverlayPending) {
            clearOverlayPending = false;
            bitmapCanvas.drawPaint(overlayPaint);
        }
        canvas.drawBitmap(bitmap, new Matrix(), null);
    }

    public void setVisualizerEnable(boolean z) {
        if (visualizer != null) {
            visualizer.setEnabled(z);
        }
    }

    public void addRenderer(Renderer renderer) {
        if (renderer != null) {
            // A null renderer is ignored and the set drops duplicates; HashSet gives no fixed
            // order for the rendering loops in onDraw.
            renderers.add(renderer);
        }
    }

    public void clearRenderers() {
        renderers.clear();
    }

    public Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        public void onFftDataCapture(Visualizer unused, byte[] bytes, int samplingRate) {
            long time = System.currentTimeMillis();

            // throttle the requests if necessary
            if (time - lastFftTime >= captureIntervalMs) {
                lastFftTime = time;
                setFft(bytes);
            }
        }

        public void onWaveFormDataCapture(Visualizer unused, byte[] bytes, int samplingRate) {
            long time = System.currentTimeMillis();

            // throttle the requests if necessary
            if (time - lastWaveformTime >= captureIntervalMs) {
                lastWaveformTime = time;
                setWaveForm(bytes);
            }
        }
    };
}
