/*
 * A round slider whose value is the clockwise angle of a touch, measured from the start of a
 * 270-degree arc. Touches and setProgress both pass through update, which clamps, stores and
 * reports a changed value. shown is the value actually drawn, and it lags behind progress only
 * while setProgress animates. The listener hears every change, the end of each touch, and touches
 * made while the view is disabled.
 */
package com.fenvaro.musiceffect.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The bass and virtualizer knobs: a 270-degree arc, progress 0..1000, set by dragging around the
 * centre. A touch while disabled is reported instead of moving it.
 */
public class EffectArcSeekbar extends View {

    public interface ProgressChangeListener {
        void onStopTrackingTouch(EffectArcSeekbar seekBar);

        void onProgressChanged(int progress, boolean fromUser);

        void onDisabledTouch();
    }

    /**
     * 135 degrees, in Android's clockwise-from-east angles, is lower left, so the 270-degree arc
     * runs over the top to lower right and leaves a 90-degree gap at the bottom.
     */
    private static final float START = 135f;
    private static final float SWEEP = 270f;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int max = 1000;
    private int progress;
    private int color = Color.parseColor("#FF5722");
    private ProgressChangeListener listener;
    private ValueAnimator animator;

    public EffectArcSeekbar(Context context) {
        super(context);
    }

    public EffectArcSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressChangedListener(ProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public int getMax() {
        return max;
    }

    /** With animate, the knob turns to the value over 300 ms; the value is set at once either way. */
    public void setProgress(int value, boolean animate) {
        final int from = progress;
        // The listener already hears the new value here, with fromUser false; update also cancels
        // any running animation and sets shown to the target, which the branch below then
        // overrides.
        update(value, false);
        // When the clamped value equals the old one nothing has changed, so no animation starts.
        if (animate && from != progress) {
            if (animator != null) {
                animator.cancel();
            }
            final int to = progress;
            animator = ValueAnimator.ofInt(from, to);
            animator.setDuration(300);
            animator.addUpdateListener(a -> {
                shown = (int) a.getAnimatedValue();
                invalidate();
            });
            shown = from;
            animator.start();
        } else {
            shown = progress;
        }
    }

    /**
     * The value that is drawn; it equals progress except while an animation runs.
     */
    private int shown;

    private void update(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        // An unchanged value is neither redrawn nor reported, so several MOVE events at one angle
        // give a single callback.
        if (value == progress) {
            return;
        }
        progress = value;
        if (animator != null) {
            animator.cancel();
        }
        shown = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(progress, fromUser);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            if (event.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
                listener.onDisabledTouch();
            }
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps scrolling parents from taking over the drag; the case falls through so the
                // down point itself sets the value.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                update(progressAt(event.getX(), event.getY()), true);
                return true;
            // The lift position is not applied; the value from the last DOWN or MOVE stands.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Angle from the arc's start, clockwise; the gap at the bottom snaps to the nearer end. */
    private int progressAt(float x, float y) {
        // On screen coordinates, where y grows downward, atan2 gives clockwise degrees from east
        // in -180..180.
        double angle = Math.toDegrees(Math.atan2(y - getHeight() / 2f, x - getWidth() / 2f));
        // Adding 720 before the modulo keeps the result within 0..360 for any angle.
        double fromStart = (angle - START + 720) % 360;
        if (fromStart > SWEEP) {
            // Gap example: straight down, angle 90, gives 315, and 45 is not below 45, so it snaps
            // to 0; angle 80 gives 305, and 35 is below 45, so it snaps to the full sweep.
            fromStart = fromStart - SWEEP < (360 - SWEEP) / 2 ? SWEEP : 0;
        }
        // Example: straight up, angle -90, gives 135, half the sweep, so progress is 500.
        return (int) Math.round(fromStart / SWEEP * max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side and the radius leaves one stroke of margin,
        // so the thick arc stays inside the view.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        float r = Math.min(getWidth(), getHeight()) / 2f - stroke;
        oval.set(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(oval, START, SWEEP, false, paint);
        paint.setColor(isEnabled() ? color : Color.GRAY);
        // The coloured arc covers the share shown/max of the sweep: 250 out of 1000 draws 67.5
        // degrees.
        canvas.drawArc(oval, START, SWEEP * shown / max, false, paint);
    }
}
