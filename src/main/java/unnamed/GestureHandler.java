/*
 * Feeds touch events to a GestureDetector built around one GestureCallback. It also calls that
 * callback's onUp itself when the last pointer lifts, and forwards the long-press and fling
 * toggles to the callback.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

public class GestureHandler {
    public GestureCallback listener;
    public GestureDetector detector;

    public GestureHandler(Context context, GestureCallback listener) {
        this.listener = listener;
        // The detector reports gestures to the same listener that receives the direct onUp calls.
        detector = new GestureDetector(context, listener);
    }

    public boolean handleTouch(MotionEvent event) {
        // ACTION_UP only comes when the last pointer lifts. The listener's onUp runs before the
        // detector sees the event.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            dispatchGesture(event);
        }
        return detector.onTouchEvent(event);
    }

    public void dispatchGesture(MotionEvent event) {
        this.listener.onUp(event);
    }

    public void setLongPressEnabled(boolean enabled) {
        // Only the callback's flag changes; the detector's own long-press setting stays as it was
        // built.
        this.listener.setLongPressEnabled(enabled);
    }

    public void setFlingEnabled(boolean enabled) {
        this.listener.setFlingEnabled(enabled);
    }
}
