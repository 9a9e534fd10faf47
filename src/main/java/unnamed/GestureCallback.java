package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * The gesture listener of a {@link GestureHandler}: told when the last pointer lifts; a subclass reads the two
 * switches before it acts on a long press or a fling.
 */
public class GestureCallback extends GestureDetector.SimpleOnGestureListener {
    public boolean longPressEnabled = true;
    public boolean flingEnabled = true;

    public void onUp(MotionEvent event) {
    }

    public void setLongPressEnabled(boolean enabled) {
        longPressEnabled = enabled;
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }
}
