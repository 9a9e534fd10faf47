/*
 * A vertical slider that maps the height of a touch to progress, with the top as max. Touches and
 * setProgress both go through the private setProgress, which clamps, stores, redraws and reports
 * only changed values; the listener also hears the end of each touch and touches made while the
 * view is disabled. Half the view's width is kept as padding at each end, both when reading
 * touches and when drawing.
 */
package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical equalizer slider, progress 0..max (bottom to top), filled from the middle. A touch
 * while disabled is reported instead of moving it.
 */
public class EffectVerticalSeekbar extends View {

    public interface Listener {
        void onProgressChanged(EffectVerticalSeekbar seekbar, int progress, boolean fromUser);

        void onStopTrackingTouch(EffectVerticalSeekbar seekbar);

        void onDisabledTouch();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int max = 3000;
    /**
     * Starts at the middle of 0..3000, the flat position.
     */
    private int progress = 1500;
    private int color = Color.parseColor("#FF5722");
    private Listener listener;

    public EffectVerticalSeekbar(Context context) {
        super(context);
    }

    public EffectVerticalSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    private void setProgress(int value, boolean fromUser) {
        value = Math.max(0, Math.min(max, value));
        // Equal values are dropped, so the listener is not called twice for the same position.
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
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
                // Falls through so the down point sets the value at once.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
                setProgress(progressAt(event.getY()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The lift position also counts here and is applied before the stop callback.
                setProgress(progressAt(event.getY()), true);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private int progressAt(float y) {
        float pad = getWidth() / 2f;
        // At least 1 px, so a view shorter than twice its half width never divides by zero or by a
        // negative length.
        float usable = Math.max(1f, getHeight() - 2 * pad);
        // Example: width 40 and height 340 give pad 20 and usable 300, so a touch at y 95 gives (1
        // - 75/300) * 3000 = 2250; touches beyond either end are clamped by setProgress.
        return Math.round((1f - (y - pad) / usable) * max);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float pad = cx;
        float usable = getHeight() - 2 * pad;
        float y = pad + (1f - progress / (float) max) * usable;
        float mid = pad + usable / 2f;
        paint.setStrokeWidth(Math.max(2f, cx / 4f));
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(cx, pad, cx, getHeight() - pad, paint);
        paint.setColor(isEnabled() ? color : Color.GRAY);
        // The filled part runs from the middle to the value, so it grows upward for a boost and
        // downward for a cut.
        canvas.drawLine(cx, mid, cx, y, paint);
        canvas.drawCircle(cx, y, cx * 0.6f, paint);
    }
}
