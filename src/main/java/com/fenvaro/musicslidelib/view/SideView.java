/*
 * Turns touches on a narrow window-hosted strip into either vertical window drags or horizontal
 * edge slides, and reports the slides to an EdgeSlidingListener. attachWindow must supply the
 * window params and WindowManager before touches arrive, because the move and release handling
 * reads both. onTouchEvent drives everything. ACTION_DOWN records the start point and time,
 * ACTION_MOVE chooses between dragging the window and reporting slide progress, and ACTION_UP
 * classifies the fling, settles the FloatingRemoveView, restores the paint and notifies the
 * release. When the remove view's animation ends, the view is hidden, the listener is told to
 * settle, and the window returns to y 0.
 */
package com.fenvaro.musicslidelib.view;

import multiPlayback.musicplayer.R;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;


import unnamed.AppLogger;
import unnamed.RemoveHelper;

public class SideView extends LinearLayout implements FloatingRemoveView.RemoveListener {
    public int color;
    public int touchColor;
    public Rect rect = new Rect();
    public Paint paint;
    public int touchSlop;// 触发事件所需的最小距离
    public int maxFlingVelocity;// 最大滑动速度
    /**
     * Starts at 2 and is set to 0 on each ACTION_UP.
     */
    public int slideState = 2;
    public EdgeSlidingListener edgeListener = null;
    public Context context;
    public Vibrator vibrator;
    public FloatingRemoveView removeView;//悬浮删除按钮
    public long downTime = 0;//ACTION_DOWN时间戳
    public float touchDownX;//ACTION_DOWN的X坐标
    public float touchDownY;//ACTION_DOWN的Y坐标
    public WindowManager.LayoutParams layoutParams;
    public WindowManager windowManager;
    /**
     * The last rawY passed to moveWindow; updateWindowLayout rebuilds the window's y from it when
     * backHome is false.
     */
    public float lastRawY = 0;
    /**
     * The window's y saved on each ACTION_UP and added to later drag positions, so the next drag
     * continues from where the window was left.
     */
    public int yOffset = 0;
    public boolean isDragging;//是否在进行拖动操作
    public RemoveHelper removeHelper;
    public boolean isPortrait = true;
    public VelocityTracker velocityTracker;
    /**
     * When this is true at ACTION_UP, releasing over the remove view plays its animation instead
     * of hiding it; ACTION_UP always clears the flag.
     */
    public boolean removeAreaActive = false;
    /**
     * Set when onSlideStart fires in a gesture; it also keeps the long-press drag branch from
     * taking over for the rest of that gesture.
     */
    public boolean edgeTriggered = false;

    public SideView(Context context) {
        this(context, null);
    }

    public SideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setWillNotDraw(false);
        paint = new Paint();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        getResources().getDimensionPixelSize(R.dimen.angleview_size);

        // This view is the remove view's listener, so the end or cancel of its animation comes
        // back to onRemoveEnd or onRemoveCancel.
        removeView = new FloatingRemoveView(this.context);
        removeHelper = new RemoveHelper(this.context);
        removeView.setFloatingRemoveListener(this);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Looks up the framework's status_bar_height dimension by reflection and converts it to
     * pixels. Any failure prints the error and returns 0, so touch positions are then used without
     * a status bar shift.
     */
    private int getStatusBarHeight() {
        Class<?> c = null;
        Object obj = null;
        java.lang.reflect.Field field = null;
        int x = 0;
        int statusBarHeight = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            obj = c.newInstance();
            field = c.getField("status_bar_height");
            x = (Integer) field.get(obj);
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    @Override
    public void onRemoveEnd() {
        if (removeHelper != null && removeView != null) {
            removeHelper.hide(removeView);
            if (edgeListener != null) {
                edgeListener.onSlideSettle();
                updateWindowLayout(0, true);
            }
        }
    }

    @Override
    public void onRemoveCancel() {
        removeHelper.hide(removeView);
    }


    /**
     * Hit-tests a 200 by 200 px square around the remove view's on-screen centre, with strict
     * bounds. For example, a centre at (540, 1800) accepts x strictly between 440 and 640.
     */
    public final boolean isOverRemoveView(float x, float y) {
        boolean xOk = false, yOk = false;
        int[] location = new int[2];
        removeView.getLocationOnScreen(location);
        int targetCenterX = location[0] + removeView.getWidth() / 2;
        int targetCenterY = location[1] + removeView.getHeight() / 2;
        int space = 100;
        if (x > targetCenterX - space && x < (targetCenterX + space)) xOk = true;
        if (y > targetCenterY - space && y < (targetCenterY + space)) yOk = true;
        return xOk && yOk;
    }

    public final void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * touchColor is shown from ACTION_DOWN and color is restored on release in portrait; alpha is
     * forced to 125 after setColor, replacing any alpha in the given colour.
     */
    public void setColors(int color, int touchColor) {
        this.color = color;
        this.touchColor = touchColor;
        paint.setColor(color);
        paint.setAlpha(125);
        invalidate();
    }

    /**
     * Call this before the view can receive touches, since the touch handling and moveWindow read
     * both fields directly.
     */
    public void attachWindow(WindowManager.LayoutParams layoutParams, WindowManager windowManager) {
        this.layoutParams = layoutParams;
        this.windowManager = windowManager;
    }

    /**
     * When backHome is true, y becomes 0, which is the vertical centre under CENTER_VERTICAL
     * gravity; otherwise y is the last drag position, lastRawY minus touchDownY. In both cases x
     * is set to the full display width.
     */
    public final void updateWindowLayout(float offsetY, boolean backHome) {
        if (windowManager == null) {
            return;
        }
        this.layoutParams.x = windowManager.getDefaultDisplay().getWidth();
        if (backHome) {
            this.layoutParams.y = 0;
        } else {
            this.layoutParams.y = (int) (lastRawY - touchDownY);
        }
        this.layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        windowManager.updateViewLayout(this, layoutParams);
    }

    /**
     * Only the right third of the span up to right is filled, and left is ignored; for right 90,
     * the rectangle runs from x 60 to 90.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        rect.set(right * 2 / 3, top, right, bottom);
        invalidate();
    }

    /**
     * rawY arrives already shifted by the status bar and yOffset, so y becomes yOffset plus the
     * finger's vertical travel since ACTION_DOWN. For example, yOffset 200 and a move from raw 500
     * to 560 gives y 260.
     */
    public final void moveWindow(float rawX, float rawY) {
        this.layoutParams.gravity = Gravity.LEFT;
        this.layoutParams.x = windowManager.getDefaultDisplay().getWidth();
        this.layoutParams.y = (int) (rawY - touchDownY);
        windowManager.updateViewLayout(this, layoutParams);
        lastRawY = rawY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            AppLogger.log(getClass().getSimpleName(), "这里是竖屏了#");
            isPortrait = true;
            // White replaces the stored colour in the paint until the next touch colour or
            // setColor is applied.
            paint.setColor(getResources().getColor(R.color.white));
            paint.setAlpha(125);
            invalidate();
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            AppLogger.log(getClass().getSimpleName(), "这里是横屏了#");
            isPortrait = false;
            // Only the paint turns transparent; color is kept so ACTION_UP can restore it back in
            // portrait.
            paint.setColor(getResources().getColor(R.color.transparent));
            paint.setAlpha(125);
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draws only the setBounds rectangle, which stays empty, so nothing is drawn, until
        // setBounds is called.
        canvas.drawRect(rect, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // One tracker per gesture: it is obtained on the first event after a recycle and recycled
        // on ACTION_UP or ACTION_CANCEL.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        long duration;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = event.getRawX();
                // The status bar height is removed so that touchDownY is in the same space as the
                // y that moveWindow receives.
                touchDownY = event.getRawY() - getStatusBarHeight();
                if (touchColor != 0) {
                    setTouchColor(touchColor);
                }
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                isDragging = false;
                edgeTriggered = false;
                // Velocity is in pixels per second, capped at the system's maximum fling speed;
                // more than 2500 in either direction counts as a fling.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float velocityX = velocityTracker.getXVelocity();
                if ( edgeListener != null) {
                    if (Math.abs(velocityX) > 2500) {
                        edgeListener.onSlideFinish(SideView.this, true);
                    } else {
                        edgeListener.onSlideFinish(SideView.this, false);
                    }
                }
                recycleVelocityTracker();
                if (removeAreaActive) {
                    removeAreaActive = false;
                    // The release point is tested in raw screen coordinates against the remove
                    // view's location on screen.
                    if (isOverRemoveView(event.getRawX(), event.getRawY())) {
                        if (removeView != null) {
                            removeView.startAnimation();
                        }
                    } else {
                        if (removeHelper != null && removeView != null) {
                            removeHelper.hide(removeView);
                        }
                    }
                } else {
                    if (removeHelper != null && removeView != null) {
                        removeHelper.hide(removeView);
                    }
                    float diffMoveX2 = event.getRawX() - touchDownX;
                    if (Math.abs(diffMoveX2) < touchSlop) {
                    }
                }
                // Landscape keeps the paint transparent instead of restoring color; in portrait, a
                // zero color leaves the touch colour on the strip.
                if (!isPortrait) {
                    paint.setColor(getResources().getColor(R.color.transparent));
                    paint.setAlpha(125);
                    invalidate();
                } else if (color != 0) {
                    setColor(color);
                }
                // Saving the window's y here keeps the next drag from jumping back to the old
                // position.
                slideState = 0;
                yOffset = layoutParams.y;
                if (edgeListener != null) {
                    edgeListener.onSlideRelease(event.getRawX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                duration = System.currentTimeMillis() - downTime;
                float rawX = event.getRawX();
                float edgeDistance = windowManager.getDefaultDisplay().getWidth() - rawX;
                // In landscape, moves are ignored, so neither a drag nor a slide can start.
                if (!isPortrait) {
                    break;
                }

                // Once the finger has been held for more than 800 ms without an edge slide, every
                // later move drags the window, whatever its direction.
                if (duration > 800 && !edgeTriggered) {
                    isDragging = true;
                    moveWindow(event.getRawX(), event.getRawY() - getStatusBarHeight() + yOffset);
                } else if (edgeDistance > 80 && !isDragging) {//代表滑动到侧面边缘
                    // onSlideStart fires once per gesture; edgeTriggered is only reset on
                    // ACTION_UP and ACTION_CANCEL.
                    if (edgeListener != null && !edgeTriggered) {
                        edgeListener.onSlideStart();
                        edgeTriggered = true;
                    }
                    if (edgeListener != null) {
                        // Progress is the signed horizontal travel since ACTION_DOWN, negative
                        // when the finger moves left.
                        edgeListener.onSlideProgress(event.getRawX() - touchDownX);
                    }
                } else if (Math.abs(rawX - touchDownX) < touchSlop) {
                    // Reached while the finger is within 80 px of the display's right edge. On a
                    // 1080 px display, a finger at x 1050 gives edgeDistance 30, so a small
                    // sideways wobble under touchSlop still moves the window.
                    moveWindow(event.getRawX(), event.getRawY() - getStatusBarHeight() + yOffset);
                }
                break;
            // Unlike ACTION_UP, cancel reports a non-fling finish and leaves the colours, the
            // remove view and yOffset untouched.
            case MotionEvent.ACTION_CANCEL:
                isDragging = false;
                edgeTriggered = false;
                edgeListener.onSlideFinish(this, false);
                recycleVelocityTracker();
                vibrator.cancel();
                break;
        }
        // Whether the later events of a gesture arrive depends on what the base class returns for
        // ACTION_DOWN.
        return super.onTouchEvent(event);
    }

    /**
     * Also stores the colour so that ACTION_UP can restore it in portrait.
     */
    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
        paint.setAlpha(125);
        invalidate();
    }

    /**
     * Called in gesture order: onSlideStart once, onSlideProgress on each later edge move, then
     * onSlideFinish before onSlideRelease on ACTION_UP. Cancel sends only onSlideFinish, and
     * onSlideSettle comes only after the remove animation ends.
     */
    public interface EdgeSlidingListener {
        void onSlideStart();

        void onSlideProgress(float translation);

        void onSlideRelease(float eventX);

        void onSlideFinish(View view, boolean fling);

        void onSlideSettle();
    }

    public void setOnEdgeSlidingListener(EdgeSlidingListener listener) {
        this.edgeListener = listener;
    }

    public void setTouchColor(int touchColor) {
        this.touchColor = touchColor;
        paint.setColor(touchColor);
        paint.setAlpha(125);
        invalidate();
    }
}
