package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/** Calls onSingleTap() for a confirmed single tap on the view it is attached to. */
public abstract class SingleTapListener extends GestureDetector.SimpleOnGestureListener {
    public abstract void onSingleTap();

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onSingleTap();
        return true;
    }

    public void attachTo(View view) {
        final GestureDetector detector = new GestureDetector(view.getContext(), this);
        view.setOnTouchListener((v, event) -> detector.onTouchEvent(event));
    }
}
