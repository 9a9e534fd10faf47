/*
 * One shared instance schedules every fade on a single main-thread handler. The starting volume is
 * reported at once, then FADE_STEPS evenly spaced values follow, and the last one also finishes
 * the fade. Because release clears the whole handler, starting a fade drops the pending steps of
 * any earlier one, whose finish callback then never runs.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * Volume fades for pause and resume: FADE_STEPS steps over FADE_MILLIS, told through a callback.
 * A new fade replaces one still running.
 */
public class AudioEffectManager {
    public static final long FADE_MILLIS = 500;
    public static final int FADE_STEPS = 10;

    public interface FadeCallback {
        void onFadeFinished();

        void onVolumeChanged(float value);
    }

    private static final AudioEffectManager INSTANCE = new AudioEffectManager();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static AudioEffectManager getInstance() {
        return INSTANCE;
    }

    public void fadeIn(FadeCallback callback) {
        fade(0f, 1f, callback);
    }

    public void fadeOut(FadeCallback callback) {
        fade(1f, 0f, callback);
    }

    /** Stops a running fade without finishing it. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
    }

    private void fade(final float from, final float to, final FadeCallback callback) {
        release();
        callback.onVolumeChanged(from);
        for (int i = 1; i <= FADE_STEPS; i++) {
            // Fading out, step 3 gives 1 - 3/10 = 0.7 at 500*3/10 = 150 ms, and step 10 reaches
            // the target exactly at 500 ms.
            final float value = from + (to - from) * i / FADE_STEPS;
            final boolean last = i == FADE_STEPS;
            handler.postDelayed(() -> {
                callback.onVolumeChanged(value);
                if (last) {
                    callback.onFadeFinished();
                }
            }, FADE_MILLIS * i / FADE_STEPS);
        }
    }
}
