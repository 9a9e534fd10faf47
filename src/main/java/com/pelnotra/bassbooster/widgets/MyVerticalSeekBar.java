/*
 * A SeekBar turned vertical with its maximum at the top: measuring and sizing swap width and
 * height for the superclass, and drawing rotates the canvas. dispatchTouchEvent drops gestures
 * that start away from the thumb, and onTouchEvent maps the finger's y to progress and decides
 * whether a sideways drag goes to the parent. Progress can also be animated, with each frame
 * pushed to a CmEQView band. The touching, touchInRange and displayProgress fields are shared
 * across these paths.
 */
package com.pelnotra.bassbooster.widgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatSeekBar;

import multiPlayback.musicplayer.R;

import unnamed.DensityUtils;
import android.animation.IntEvaluator;

public class MyVerticalSeekBar extends AppCompatSeekBar {
    /**
     * Last value passed to setProgress; animations start from it, and because each frame calls
     * setProgress it follows a running animation.
     */
    public float displayProgress = 0;
    /**
     * Copy of the listener so onTouchEvent can report the start and stop of tracking itself.
     */
    public OnSeekBarChangeListener seekListener;
    /**
     * True from ACTION_DOWN until ACTION_UP or ACTION_CANCEL; animations and setTouchSetData also
     * reset it.
     */
    public boolean touching;
    /**
     * Raw screen coordinates of the touch-down, compared with each move to tell sideways drags
     * from vertical ones.
     */
    public int touchStartX;
    public int touchStartY;
    public boolean touchInRange = false;

    public MyVerticalSeekBar(Context context) {
        this(context, null);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyVerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void onAnimationUpdate(CmEQView cmEQView, int index, ValueAnimator animation) {
        showProgress(cmEQView, index, (Integer) animation.getAnimatedValue());
    }

    private void showProgress(CmEQView cmEQView, int index, int progress) {
        setProgress(progress);
        if (cmEQView != null) {
            // Integer division: progress 95 gives band value 3, and anything below 30 gives 0.
            cmEQView.setBandValue(index, progress / 30);
        }
    }

    public void animateProgress(int to, int duration, CmEQView cmEQView, int index) {
        touching = false;
        startAnimation((int) displayProgress, to, duration, cmEQView, index);
    }

    public final void init(Context context, AttributeSet attrs) {
        // setSplitTrack exists from API 21; false draws the track continuously under the thumb.
        if (Build.VERSION.SDK_INT >= 21) {
            setSplitTrack(false);
        }
        setThumbOffset((int) context.getResources().getDimension(R.dimen.eq_seek_bar_padding));
    }

    public boolean isTouching() {
        return touching;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        try {
            // Any exception in this block is swallowed and the event still goes on to
            // super.dispatchTouchEvent.
            getParent().requestDisallowInterceptTouchEvent(true);
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                // offset is the distance from the top in progress units. With height 300, max 100
                // and progress 75, progressY is 75 px.
                int offset = Math.abs(getProgress() - getMax());
                float progressY = ((float) (getHeight() * offset)) / ((float) getMax());
                float y = motionEvent.getY();
                // only accept touches near the current thumb position
                if (y < progressY - DensityUtils.dpToPx(getContext(), 50.0F)
                        || y > progressY + DensityUtils.dpToPx(getContext(), 30.0F)) {
                    return false;
                }
                touchInRange = true;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touchInRange = false;
            }
        } catch (Exception e) {
        }
        return super.dispatchTouchEvent(motionEvent);
    }

    public void setProgressAnimated(int progress, boolean animate, int duration, CmEQView cmEQView, int index) {
        touching = false;
        if (animate) {
            startAnimation((int) displayProgress, progress, duration, cmEQView, index);
            return;
        }
        // Without animation the progress and the EQ band are set at once, as the last frame would.
        showProgress(cmEQView, index, progress);
    }

    public void startAnimation(int from, int to, int duration, final CmEQView cmEQView, final int index) {
        // IntEvaluator yields whole-number steps between from and to, and each step goes through
        // onAnimationUpdate to setProgress and the EQ band.
        ValueAnimator animator = ValueAnimator.ofObject(new IntEvaluator(), new Object[]{Integer.valueOf(from), Integer.valueOf(to)});
        animator.setDuration((long) duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                MyVerticalSeekBar.this.onAnimationUpdate(cmEQView, index, valueAnimator);
            }
        });
        animator.start();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw the horizontal seek bar rotated into a vertical one
        canvas.rotate(-90.0f);
        // After the -90 degree rotation, shifting by -height puts drawing x = 0 at the bottom edge
        // and x = height at the top, so the minimum sits at the bottom.
        canvas.translate((float) (-getHeight()), 0.0f);
        super.onDraw(canvas);
    }

    @Override
    public synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures as if horizontal with the specs swapped, and the result is
        // swapped back, so the track runs along the view's height.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Passing height as width keeps the superclass laying out the track in the rotated frame.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!isEnabled()) {
                return false;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The parent may intercept again until a move decides who owns the drag.
                    getParent().requestDisallowInterceptTouchEvent(false);
                    touching = true;
                    touchStartX = (int) event.getRawX();
                    int rawY = (int) event.getRawY();
                    touchStartY = rawY;
                    if (seekListener != null) {
                        seekListener.onStartTrackingTouch(this);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    touching = false;
                    // Maps y to progress counted from the top: max 100, height 300 and y 60 give
                    // 100 - 20 = 80.
                    setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                    onSizeChanged(getWidth(), getHeight(), 0, 0);
                    if (seekListener != null) {
                        seekListener.onStopTrackingTouch(this);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    touching = false;
                    if (seekListener != null) {
                        seekListener.onStopTrackingTouch(this);
                        break;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int mx = (int) event.getRawX();
                    int my = (int) event.getRawY();
                    // A drag more than 100 px wider than it is tall, while touchInRange is false,
                    // is handed to the parent; any other move sets progress from y.
                    if (Math.abs(mx - touchStartX) - Math.abs(my - touchStartY) > 100 && !touchInRange) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(true);
                        setProgress(getMax() - (int) (getMax() * event.getY() / getHeight()));
                        onSizeChanged(getWidth(), getHeight(), 0, 0);
                        break;
                    }
            }
        } catch (Exception ex) {

        }
        // Every event that reaches the switch is reported as consumed, even when an exception was
        // swallowed.
        return true;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener onSeekBarChangeListener) {
        seekListener = onSeekBarChangeListener;
        super.setOnSeekBarChangeListener(onSeekBarChangeListener);
    }

    @Override
    public synchronized void setProgress(int progress) {
        super.setProgress(progress);
        // Re-running size handling with the current size makes the superclass reposition thumb and
        // track for the new value.
        displayProgress = (float) progress;
        onSizeChanged(getWidth(), getHeight(), 0, 0);
    }

    public void setTouchSetData(boolean touching) {
        this.touching = touching;
    }
}
