// Stand-in for FPlay's OpenGLVisualizerJni (br.com.carlosrafaelgn.fplay, JNI + OpenGL, not served):
// a plain View that keeps the visualizer type of its intent and draws the latest FFT frame that
// VisualizerController hands it as bars. It renders no OpenGL effects.
package br.com.carlosrafaelgn.fplay.visualizer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.Menu;
import android.view.View;

import unnamed.VisualizerBase;

public class OpenGLVisualizerJni extends View implements VisualizerBase {
    public static final String EXTRA_VISUALIZER_TYPE = "com.fenvaro.visualizerlib.OpenGLVisualizerJni.EXTRA_VISUALIZER_TYPE";
    /** Type 0 (the plain spectrum) keeps the controls shown; the others are immersive. */
    public final int type;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] frame;
    private boolean paused;

    public OpenGLVisualizerJni(Activity activity, boolean landscape, Intent intent) {
        super(activity);
        type = intent == null ? 0 : intent.getIntExtra(EXTRA_VISUALIZER_TYPE, 0);
        paint.setColor(0xFF00D4FF);
    }

    public int getType() {
        return type;
    }

    public byte[] getFrame() {
        return frame;
    }

    @Override
    public int requiredOrientation() {
        return 0;
    }

    @Override
    public boolean requiresHiddenControls() {
        return type != 0;
    }

    @Override
    public int requiredDataType() {
        return DATA_FFT;
    }

    @Override
    public boolean isFullscreen() {
        return false;
    }

    @Override
    public Point getDesiredSize(int availableWidth, int availableHeight) {
        return new Point(availableWidth, availableHeight);
    }

    @Override
    public void load() {
    }

    @Override
    public void cancelLoading() {
    }

    @Override
    public void processFrame(byte[] data) {
        if (!paused) {
            frame = data;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        byte[] f = frame;
        if (f == null || f.length < 4) {
            return;
        }
        int bars = f.length / 2;
        float w = getWidth() / (float) bars;
        for (int i = 0; i < bars; i++) {
            float magnitude = (float) Math.hypot(f[2 * i], f[2 * i + 1]) / 181f;
            canvas.drawRect(i * w, getHeight() * (1 - magnitude), (i + 1) * w - 1, getHeight(), paint);
        }
    }

    @Override
    public void onActivityResume() {
        paused = false;
    }

    @Override
    public void onActivityPause() {
        paused = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void configurationChanged(boolean smallScreen) {
        requestLayout();
    }

    @Override
    public void onClick() {
    }

    @Override
    public void onCreateContextMenu(Menu menu) {
    }

    @Override
    public void releaseView() {
        frame = null;
    }

    @Override
    public void release() {
        frame = null;
    }
}
