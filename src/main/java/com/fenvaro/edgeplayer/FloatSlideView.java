/*
 * Draws a small handle bitmap scaled to fit the view and turns drags on it into either a
 * horizontal slide reported to a SlideListener or a vertical drag that moves the handle's own
 * window through the WindowManager. The first movement beyond the touch slop fixes the direction,
 * and it stays fixed until the finger lifts. In landscape the handle is transparent and ignores
 * touches and clicks, and portrait restores it. setWindowParams must be called before any drag
 * works, and taps that never move reach the click listener, which calls onClick2.
 */
package com.fenvaro.edgeplayer;

import multiPlayback.musicplayer.R;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;


public class FloatSlideView extends View {

    /**
     * Raw X from ACTION_DOWN. Moves are measured from it, so onSlide gets the total distance, not
     * a step.
     */
    public float downX;

    public int touchSlop;
    public Bitmap skidBitmap;
    public Matrix skidMatrix;

    public WindowManager.LayoutParams windowParams;
    public WindowManager windowManager;
    public float downY;

    public SlideListener slidingListener;

    public PaintFlagsDrawFilter drawFilter;


    public FloatSlideView(Context context) {
        super(context);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decoded at its pixel size without density scaling. The matrix does all scaling in
        // onSizeChanged.
        options.inScaled = false;
        this.skidBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.desktop_skid_button, options);
        this.skidMatrix = new Matrix();
        // Adds the anti-aliasing and bitmap-filtering flags (1 | 2) to every draw, which smooths
        // the scaled bitmap.
        this.drawFilter = new PaintFlagsDrawFilter(0, 3);
        // Starts disabled and transparent when created in landscape, matching what
        // onConfigurationChanged does later.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.enabledInPortrait = false;
            setAlpha(0.0f);
        }
        setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (getSlidingListener(FloatSlideView.this) != null && isEnabledInPortrait(FloatSlideView.this)) {
                    getSlidingListener(FloatSlideView.this).onClick2();
                }
            }
        });
    }

    public static SlideListener getSlidingListener(FloatSlideView slideView) {
        return slideView.slidingListener;
    }

    public static boolean isEnabledInPortrait(FloatSlideView slideView) {
        return slideView.enabledInPortrait;
    }


    /**
     * Makes sure onSlideStart fires only once per horizontal gesture.
     */
    public boolean dragStarted = false;
    public boolean enabledInPortrait = true;

    public void setWindowParams(WindowManager.LayoutParams params, WindowManager windowManager) {
        this.windowParams = params;
        this.windowManager = windowManager;
    }

    /**
     * Set once a move passes the slop and reset on down. The up event of a drag is therefore
     * consumed too, and no click fires.
     */
    public boolean touchMoved = false;
    /**
     * Direction lock for the current gesture, cleared on up or cancel.
     */
    public boolean horizontalDrag = false;
    public boolean verticalDrag = false;

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        switch (newConfig.orientation) {
            case 1:
                this.enabledInPortrait = true;
                setAlpha(1.0f);
                return;
            case 2:
                this.enabledInPortrait = false;
                setAlpha(0.0f);
                return;
            default:
                return;
        }
    }

    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.setDrawFilter(this.drawFilter);
        canvas.drawBitmap(this.skidBitmap, this.skidMatrix, null);
    }

    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w > 0 && h > 0) {
            // CENTER keeps the aspect ratio and centers the image. For example, a 40x120 bitmap in
            // a 60x120 view keeps scale 1 and shifts right by 10.
            this.skidMatrix.setRectToRect(new RectF(0.0f, 0.0f, (float) this.skidBitmap.getWidth(), (float) this.skidBitmap.getHeight()), new RectF(0.0f, 0.0f, (float) w, (float) h), Matrix.ScaleToFit.CENTER);
        }
    }


    public boolean onTouchEvent(MotionEvent event) {
        if (!this.enabledInPortrait) {
            return false;
        }
        // Without window params nothing can be moved, so the touch is left unhandled.
        if (this.windowParams == null || this.windowManager == null) {
            return false;
        }
        switch (event.getAction()) {
            case 0:
                this.touchMoved = false;
                this.downX = event.getRawX();
                this.downY = event.getRawY();
                break;
            case 1:
            case 3:
                this.dragStarted = false;
                this.horizontalDrag = false;
                this.verticalDrag = false;
                if (this.slidingListener != null) {
                    // Passes the absolute raw X of the release, not the drag distance.
                    this.slidingListener.onRelease(event.getRawX());
                    break;
                }
                break;
            case 2:
                float horizontal = event.getRawX() - this.downX;
                float vertical = event.getRawY() - this.downY;
                // Once a direction is locked, the slop test is skipped. For example, with slop 16,
                // a down at (100, 400) and a move to (140, 410) lock horizontal and report
                // onSlide(40).
                if (Math.abs(horizontal) > ((float) this.touchSlop) || Math.abs(vertical) > ((float) this.touchSlop) || this.horizontalDrag || this.verticalDrag) {
                    this.touchMoved = true;
                    if ((Math.abs(horizontal) > Math.abs(vertical) && !this.verticalDrag) || this.horizontalDrag) {
                        this.horizontalDrag = true;
                        if (this.slidingListener != null) {
                            if (!this.dragStarted) {
                                this.dragStarted = true;
                                this.slidingListener.onSlideStart();
                            }
                            this.slidingListener.onSlide(horizontal);
                            break;
                        }
                    } else if (!this.horizontalDrag) {
                        // Vertical drag moves the floating window itself
                        this.verticalDrag = true;
                        // Sets the window's y to the raw finger Y minus half the display height,
                        // for example 500 - 1920/2 = -460.
                        this.windowParams.y = (int) (event.getRawY() - ((float) (this.windowManager.getDefaultDisplay().getHeight() / 2)));
                        this.windowManager.updateViewLayout(this, this.windowParams);
                        break;
                    }
                }
                break;
        }
        if (this.touchMoved) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setOnFloatSlidingListener(SlideListener slideListener) {
        this.slidingListener = slideListener;
    }

    public interface SlideListener {
        void onClick2();

        void onRelease(float rawX);

        void onSlide(float moveDistance);

        void onSlideStart();
    }
}
