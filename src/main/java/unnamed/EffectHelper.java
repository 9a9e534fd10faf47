package unnamed;

import android.app.Activity;

import com.pelnotra.bassbooster.activities.BaseThemedActivity;

/** What a screen holds for the sound effects, let go when the screen is left: its volume-boost toast. */
public final class EffectHelper {
    private EffectHelper() {
    }

    public static void release(Activity activity) {
        if (activity instanceof BaseThemedActivity && ((BaseThemedActivity) activity).soundBoost != null) {
            ((BaseThemedActivity) activity).soundBoost.onPause();
        }
    }
}
