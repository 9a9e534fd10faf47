/*
 * Lets the user close an activity by dragging its whole content to the right. attachToActivity
 * moves the window's content into this layout. onInterceptTouchEvent takes over horizontal drags
 * from children and hands its coordinates to onTouchEvent, which scrolls the layout to negative X
 * as the finger moves. On release the Scroller animates either back to 0 or one full width to the
 * right. computeScroll drives that animation and finishes the activity once the content is fully
 * off screen, while dispatchDraw adds a shadow along the content's left edge.
 */
package com.pelnotra.bassbooster.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import multiPlayback.musicplayer.R;

import unnamed.AppLogger;

public class SlidingLayout extends FrameLayout {

    public Scroller scroller;
    public Drawable shadow;
    public int shadowWidth;
    /**
     * Set only by attachToActivity; computeScroll dereferences it when a close completes.
     */
    public Activity activity;

    public SlidingLayout(Context context) {
        this(context, null);
    }

    public SlidingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Reparents the decor view's first child into this layout and puts this layout in its
        // place, so all of the window's content moves when this layout scrolls; the decor must
        // already have a child.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        decor.removeView(decorChild);
        addView(decorChild);
        decor.addView(this);
    }

    public final void drawShadow(Canvas canvas) {
        shadow.setBounds(0, 0, shadowWidth, getHeight());
        canvas.save();
        // The canvas here follows this layout's scroll, so x 0 is the content's left edge;
        // shifting by shadowWidth draws the shadow just outside it, in the strip uncovered by the
        // drag.
        canvas.translate(-shadowWidth, 0);
        shadow.draw(canvas);
        canvas.restore();
    }

    public final void init(Context context) {
        scroller = new Scroller(context);
        shadow = getResources().getDrawable(R.drawable.left_shadow);
        float density = getResources().getDisplayMetrics().density;
        // The cast applies before the multiplication, so a density of 2.75 gives 2 × 16 = 32
        // pixels.
        shadowWidth = (int) density * 16; //阴影宽度为取整后的屏幕密度的16倍
    }

    public int lastX, lastY, downX;
    public boolean dragging = false;//拖动

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - lastX;
                int deltaY = y - lastY;
                if (!dragging && downX < getWidth() && Math.abs(deltaX) > Math.abs(deltaY)) {
                    dragging = true;
                }
                if (dragging) {
                    // Positive when the finger moves left; scroll X is clamped at 0, so the
                    // content can only sit at or to the right of its home position.
                    int moveDelta = lastX - (int) event.getX();
                    if (getScrollX() + moveDelta >= 0) {
                        scrollTo(0, 0);
                    } else {
                        scrollBy(moveDelta, 0);
                    }
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                dragging = false;
                lastX = 0;
                lastY = 0;
                downX = 0;
                // With a width of 1080, a release at scroll X -600 gives 600, not below 540, so
                // animateClose runs; at -400 animateBack returns the content to 0.
                if (-getScrollX() < getWidth() / 2) {
                    animateBack();
                } else {
                    animateClose();
                }
                break;
        }
        // Returning true consumes the whole gesture, so MOVE and UP keep arriving here even when
        // no child handled DOWN.
        return true;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidate();
        } else {
            // Checked on every computeScroll after the Scroller stops; the activity is finished
            // only when X is at or beyond minus the width, which a completed close leaves.
            if (-getScrollX() >= getWidth()) {
                activity.finish();
                AppLogger.debug("测试--", getClass().getSimpleName() + "#滑动关闭...#");
            }
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawShadow(canvas);
    }

    public final void animateBack() {
        int startX = getScrollX();
        int dx = -getScrollX();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    public final void animateClose() {
        int startX = getScrollX();
        // Targets X = -width: from -600 with a width of 1080, dx is 600 - 1080 = -480.
        int dx = -getScrollX() - getWidth();
        scroller.startScroll(startX, 0, dx, 0, 300);
        invalidate();
    }

    public int interceptLastX, interceptLastY, interceptDownX;

    /**
     * 拦截手势
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                interceptDownX = x;
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = x - interceptLastX;
                int deltaY = y - interceptLastY;
                // Once this returns true the rest of the gesture goes to onTouchEvent, so the
                // current point and down X are copied into its fields to continue the drag without
                // a jump.
                if (interceptDownX < getWidth() && Math.abs(deltaX) > Math.abs(deltaY)) {
                    intercept = true;
                    lastX = x;
                    lastY = y;
                    downX = interceptDownX;
                }
                interceptLastX = x;
                interceptLastY = y;
                break;
            case MotionEvent.ACTION_UP:
                interceptLastX = 0;
                interceptLastY = 0;
                interceptDownX = 0;
                break;
        }
        return intercept;
    }
}
