/*
 * Draws a track circle, a progress arc that starts at twelve o'clock, and a pointer with a halo,
 * and turns touch angles into progress. Every write to progress goes through setProgressInternal,
 * which clamps the value to 0..max, notifies the listener only on a real change and always
 * redraws. While a drag is active, the tracking flag makes setProgress ignore outside updates, so
 * they don't overwrite the user's drag.
 */
package com.pelnotra.bassbooster.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: the progress is an arc clockwise from the top with a pointer at its end.
 * Dragging the pointer around the circle changes the progress.
 */
public class CircularSeekBar extends View {
    public interface OnCircularSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(CircularSeekBar seekBar);

        void onStartTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private OnCircularSeekBarChangeListener listener;
    private int max = 100;
    private int progress;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
     */
    private boolean tracking;

    public CircularSeekBar(Context context) {
        this(context, null);
    }

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float stroke = 3 * getResources().getDisplayMetrics().density;
        for (Paint p : new Paint[]{circlePaint, progressPaint}) {
            p.setStyle(Paint.Style.STROKE);
            p.setStrokeWidth(stroke);
            p.setStrokeCap(Paint.Cap.ROUND);
        }
        circlePaint.setColor(0x33FFFFFF);
        progressPaint.setColor(0xFFFF4081);
        pointerPaint.setColor(0xFFFF4081);
        haloPaint.setColor(0x55FF4081);
    }

    public void setOnSeekBarChangeListener(OnCircularSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setCircleProgressColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    public void setPointerColor(int color) {
        pointerPaint.setColor(color);
        invalidate();
    }

    public void setPointerHaloColor(int color) {
        // Keeps the colour's RGB and forces the alpha to 0x55, so the halo stays translucent
        // whatever alpha is passed.
        haloPaint.setColor((color & 0x00FFFFFF) | 0x55000000);
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        // A max of at least 1 keeps the division in onDraw from dividing by zero; the current
        // progress is then clamped to the new range and reported with fromUser false.
        this.max = Math.max(1, max);
        setProgressInternal(progress, false);
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        if (!tracking) {
            setProgressInternal(progress, false);
        }
    }

    private void setProgressInternal(int value, boolean fromUser) {
        int clamped = Math.max(0, Math.min(max, value));
        if (clamped != progress) {
            progress = clamped;
            if (listener != null) {
                listener.onProgressChanged(this, progress, fromUser);
            }
        }
        invalidate();
    }

    private float radius() {
        // Leaves an 8dp inset, which equals the halo's radius, so a pointer on the edge of the
        // circle still fits inside the view.
        return Math.min(getWidth(), getHeight()) / 2f - 8 * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(oval, circlePaint);
        // Example: progress 25 of max 100 gives a 90 degree sweep, so the pointer angle is 0
        // radians and the pointer sits at (cx + r, cy), on the right; screen y grows downward, so
        // the arc runs clockwise.
        float sweep = 360f * progress / max;
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        double angle = Math.toRadians(sweep - 90);
        float px = cx + (float) (r * Math.cos(angle));
        float py = cy + (float) (r * Math.sin(angle));
        float d = getResources().getDisplayMetrics().density;
        canvas.drawCircle(px, py, 8 * d, haloPaint);
        canvas.drawCircle(px, py, 5 * d, pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float dx = event.getX() - getWidth() / 2f;
        float dy = event.getY() - getHeight() / 2f;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tracking = true;
                // Stops a scrolling parent from taking over the gesture while the pointer is
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                // fall through: the touch point already sets the progress
            case MotionEvent.ACTION_MOVE:
                // atan2 measures from the positive x axis, clockwise on screen; adding 450 and
                // taking mod 360 moves zero to the top. Example with max 100: a touch right of
                // centre gives 450 mod 360 = 90 degrees and progress 25, a touch left of centre
                // gives 630 mod 360 = 270 and progress 75, and a touch straight above gives 0.
                double degrees = (Math.toDegrees(Math.atan2(dy, dx)) + 450) % 360;
                setProgressInternal((int) Math.round(degrees / 360 * max), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }
}
