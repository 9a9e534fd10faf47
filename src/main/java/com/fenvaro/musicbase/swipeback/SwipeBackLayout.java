/*
 * Turns a rightward drag of an activity's content into a close gesture. attachToActivity must run
 * first: it moves the decor view's first child into this layout and records the activity, because
 * tryCaptureView only captures that child and onViewPositionChanged finishes that activity. Both
 * touch paths record the down x, which tryCaptureView compares with the edge width, and then hand
 * the event to ViewDragHelper. On release the view settles fully out or back, and computeScroll
 * drives that animation frame by frame.
 */
package com.fenvaro.musicbase.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import android.widget.FrameLayout;

import androidx.customview.widget.ViewDragHelper;

/**
 * Wraps a screen's content so that dragging it to the right from the left edge zone closes the
 * activity. The zone's width follows the {@link EdgeLevel}.
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * Width of the zone where a drag may start: MAX is the whole width, MED half of it, MIN 20 dp.
     */
    public enum EdgeLevel { MAX, MIN, MED }

    private final ViewDragHelper dragHelper;
    private View content;
    private Activity activity;
    private boolean enableGesture = true;
    private EdgeLevel edgeLevel = EdgeLevel.MIN;
    /**
     * X of the last ACTION_DOWN, stored before the helper decides whether to capture.
     */
    private float downX;

    public SwipeBackLayout(Context context) {
        super(context);
        dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
            @Override
            public boolean tryCaptureView(View child, int pointerId) {
                return enableGesture && child == content && downX <= edgeSize();
            }

            @Override
            public int clampViewPositionHorizontal(View child, int left, int dx) {
                // Only rightward offsets are allowed: left is held to 0..width, so a drag to the
                // left stops at 0.
                return Math.max(0, Math.min(left, getWidth()));
            }

            @Override
            public int getViewHorizontalDragRange(View child) {
                return getWidth();
            }

            @Override
            public void onViewReleased(View child, float xvel, float yvel) {
                // Past a third of the width, or flung right: slide out and close; else slide back.
                boolean close = child.getLeft() > getWidth() / 3 || xvel > dragHelper.getMinVelocity() * 4;
                // Example: with a 1080 px wide layout the threshold is 360, so a slow release at
                // left 400 settles at 1080 and one at left 300 settles back at 0.
                dragHelper.settleCapturedViewAt(close ? getWidth() : 0, 0);
                invalidate();
            }

            @Override
            public void onViewPositionChanged(View child, int left, int top, int dx, int dy) {
                // With width 0 any left would pass the first test, so that case is excluded; the
                // isFinishing check stops later position callbacks from finishing a second time.
                if (left >= getWidth() && getWidth() > 0 && activity != null && !activity.isFinishing()) {
                    activity.finish();
                    // No exit animation is played, since the content has already slid off the
                    // screen.
                    activity.overridePendingTransition(0, 0);
                }
            }
        });
    }

    private int edgeSize() {
        switch (edgeLevel) {
            case MAX:
                return getWidth();
            case MED:
                return getWidth() / 2;
            default:
                // MIN is 20 dp in pixels, for example 60 px at density 3.0.
                return (int) (20 * getResources().getDisplayMetrics().density);
        }
    }

    public void setEdgeLevel(EdgeLevel level) {
        edgeLevel = level;
    }

    public void setEnableGesture(boolean enable) {
        enableGesture = enable;
    }

    /** Moves the activity's content view into this layout, which takes its place in the window. */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View child = decor.getChildAt(0);
        decor.removeView(child);
        addView(child);
        content = child;
        decor.addView(this);
    }

    /** Puts a dragged content view back in place, so a hidden fragment comes back unshifted. */
    public void hiddenFragment() {
        if (content != null) {
            content.offsetLeftAndRight(-content.getLeft());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        }
        // While the gesture is off nothing is intercepted, so the children get every event.
        return enableGesture && dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enableGesture) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this layout.
        return true;
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation; it returns true while movement remains, so another frame
        // is asked for until the view comes to rest.
        if (dragHelper.continueSettling(true)) {
            postInvalidateOnAnimation();
        }
    }
}
