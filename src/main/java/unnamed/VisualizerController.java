package unnamed;

import android.media.audiofx.Visualizer;
import android.os.Handler;
import android.os.Looper;

/**
 * Feeds a visualizer the FFT of the playing audio: it captures from its creation on the player's
 * audio session, release() stops capturing, resume() starts it again, stop() also releases the
 * visualizer. When capture cannot start the host is told the visualizer is unsupported.
 */
public class VisualizerController implements Visualizer.OnDataCaptureListener {
    private final VisualizerBase visualizer;
    private final VisualizerHost host;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Visualizer capture;

    public VisualizerController(VisualizerBase visualizer, VisualizerHost host) {
        this.visualizer = visualizer;
        this.host = host;
        resume();
    }

    public void resume() {
        if (capture != null) {
            return;
        }
        try {
            capture = new Visualizer(VisualizerSettings.getInstance().getAudioSessionId());
            capture.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            capture.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
            capture.setEnabled(true);
        } catch (Throwable e) {
            AppLog.info("visualizer capture failed: " + e.getMessage());
            release();
            if (host != null) {
                host.onVisualizerUnsupported();
            }
        }
    }

    /** Capturing on (resume) or off (release). */
    public void setActive(boolean active) {
        if (active) {
            resume();
        } else {
            release();
        }
    }

    public void release() {
        if (capture != null) {
            try {
                capture.setEnabled(false);
                capture.release();
            } catch (Throwable ignored) {
            }
            capture = null;
        }
    }

    public void stop() {
        release();
        visualizer.cancelLoading();
        visualizer.release();
    }

    @Override
    public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
    }

    @Override
    public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
        final byte[] copy = fft.clone();
        handler.post(() -> visualizer.processFrame(copy));
    }
}
