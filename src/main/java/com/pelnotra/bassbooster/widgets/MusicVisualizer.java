/*
 * Draws three thin bars of random height along the bottom of the view and redraws them every 150
 * ms, giving a flickering level-meter look. A self-reposting Runnable drives the loop, and each
 * run makes onDraw pick fresh random heights. Window visibility starts and stops the loop, and
 * setColor changes the fill of the shared Paint.
 */
package com.pelnotra.bassbooster.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.Random;

/**
 * 迷你音乐播放控制器光柱动画
 */

public class MusicVisualizer extends View {
    public Random random;
    public Paint paint;
    /**
     * Reposts itself before invalidating, so once posted it keeps running until removeCallbacks
     * takes it off the queue.
     */
    public Runnable refreshTask;

    public MusicVisualizer(Context context) {
        super(context);
        random = new Random();
        paint = new Paint();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                postDelayed(this, 150);
                invalidate();
            }
        };
        new MusicVisualizer(context, null);
    }

    public MusicVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        random = new Random();
        paint = new Paint();
        refreshTask = new Runnable() {
            @Override
            public void run() {
                postDelayed(this, 150);
                invalidate();
            }
        };
        // Removing first keeps a single chain of the task queued.
        removeCallbacks(refreshTask);
        post(refreshTask);
    }

    public final int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Each bar height is nextInt(bound) + 20, so it runs from 20 up to (int)(height / 1.5) px;
        // with height 150 that is 20 to 100. A height under 30 px makes the bound zero or
        // negative, which Random.nextInt rejects with an exception.
        canvas.drawRect(dpToPx(0), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(7), getHeight(), paint);
        canvas.drawRect(dpToPx(10), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(17), getHeight(), paint);
        canvas.drawRect(dpToPx(20), getHeight() - (random.nextInt((int) (getHeight() / 1.5f) - 19) + 20), dpToPx(27), getHeight(), paint);
    }

    @Override
    public void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == View.VISIBLE) {
            removeCallbacks(refreshTask);
            post(refreshTask);
        } else if (visibility == View.GONE) {
            removeCallbacks(refreshTask);
        }
    }

    public void setColor(int mStatusBarColor) {
        paint.setColor(mStatusBarColor);
        invalidate();
    }
}
