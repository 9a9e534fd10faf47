/*
 * Makes a SeekBar that is drawn and dragged vertically. Measuring swaps the width and height
 * specs, drawing rotates the canvas by -90 degrees, and touches are turned into progress from the
 * vertical position instead of by the base class tracking. onTouchEvent sends each gesture through
 * updateProgressFromTouch and reports start and stop to the single TrackingListener field. After
 * each handled action it calls onSizeChanged again, which passes width and height to the base
 * class swapped.
 */
package com.pelnotra.bassbooster.eq;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class MySeekBar extends SeekBar {

    /**
     * Holds one listener, which setOnSeekBarChangeListener replaces; while it is null, start and
     * stop notifications are skipped.
     */
    public TrackingListener listener;

    public MySeekBar(Context context) {
        this(context, null);
    }

    public MySeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public MySeekBar(Context context, AttributeSet attrs,
                     int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    public void notifyStartTracking() {
        if (listener != null)
            listener.onStartTracking(this);
    }

    public void notifyStopTracking() {
        if (listener != null)
            listener.onStopTracking(this);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec,
                                       int heightMeasureSpec) {
        // The specs are passed in swapped, so the base class measures the bar as if it were
        // horizontal; the swap on the next line turns the result upright.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height reach the base class swapped, to match the rotated drawing in onDraw.
        super.onSizeChanged(h, w, oldw, oldh);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Rotating by -90 degrees about the origin turns the track upright but above the view;
        // shifting by -getHeight() in the rotated frame brings it back into bounds.
        canvas.rotate(-90);
        canvas.translate(-getHeight(), 0);

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar consumes nothing, so the touch can go to the parent.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                updateProgressFromTouch(event);
                // Stops a scrolling parent from taking over the gesture once the finger moves.
                disallowParentIntercept();
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_UP:
                updateProgressFromTouch(event);
                notifyStopTracking();
                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_DOWN:
                // Start is reported before the first progress update, so the listener sees the
                // drag begin before the value changes.
                setPressed(true);
                notifyStartTracking();
                updateProgressFromTouch(event);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                notifyStopTracking();
                setPressed(false);
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                break;
        }

        return true;
    }

    /**
     * Progress is counted up from the bottom of the padded area. Example: height 200, paddings 10
     * each, h = 180; touchY 100 gives (200-10-100)/180 = 0.5, so progress 50 with max 100. Touches
     * below the bottom padding give 0, and touches above the top padding give max.
     */
    public final void updateProgressFromTouch(MotionEvent event) {
        int height = getHeight();
        int h = height - getPaddingBottom() - getPaddingTop();
        float scale;
        int touchY = (int) event.getY();
        if (touchY > height - getPaddingBottom()) {
            scale = 0.0f;
        } else if (touchY < getPaddingTop()) {
            scale = 1.0f;
        } else {
            scale = (float) (height - getPaddingBottom() - touchY) / (float) h;
        }
        final int max = getMax();
        float progress = scale * max;
        // The cast truncates, so 0.999 of max 100 gives 99.
        setProgress((int) progress);
    }

    /**
     * Only the TrackingListener is stored; the base SeekBar listener is not set here.
     */
    public void setOnSeekBarChangeListener(TrackingListener l) {
        listener = l;
    }

    public interface TrackingListener {
        public void onStopTracking(MySeekBar seekBar);

        public void onStartTracking(MySeekBar seekBar);
    }

    @Override
    public void setThumb(Drawable thumb) {
        super.setThumb(thumb);
    }

}
