/*
 * Image view that pinch-zooms, double-tap-zooms and drags its image by editing one Matrix,
 * baseMatrix, and pushing it with setImageMatrix after every change. The first global layout fits
 * the drawable inside the view, centres it and records that fit as minScale; pinching is clamped
 * between minScale and 4x, and double taps animate to 2x, 4x or back to minScale in 16 ms steps.
 * Touch events go to the double-tap detector first, then the scale detector, then the drag code,
 * which pans by the movement of the fingers' average position and clamps the image against the
 * view edges.
 */
package com.fenvaro.musicwidget.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

public class ZoomImageView extends AppCompatImageView implements ScaleGestureDetector.OnScaleGestureListener, View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    public static final String SIMPLE_NAME = ZoomImageView.class.getSimpleName();

    /**
     * Scale at which the drawable fits the view; set once by onGlobalLayout and used as the lower
     * zoom limit.
     */
    public float minScale = 1.0F;
    public boolean firstLayout = true;
    public float downX;
    public final float[] matrixValues = new float[9];
    public ScaleGestureDetector scaleDetector = null;
    public final Matrix baseMatrix = new Matrix();
    public GestureDetector gestureDetector;
    public boolean doubleTapAnimating;
    /**
     * Set by the drag code: false on an axis where the image is smaller than the view, so
     * restrictBounds does not pin that axis to an edge.
     */
    public boolean allowVerticalScroll = true;
    public boolean allowHorizontalScroll = true;
    public float lastFocusX;
    public float lastFocusY;
    public float downY = 0.0F;
    /**
     * Pointer count of the previous event; a change resets the focus so adding or lifting a finger
     * does not make the image jump.
     */
    public int lastPointerCount;
    public boolean dragging;
    public int touchSlop;
    public OnTapListener tapListener;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setScaleType(ImageView.ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent event) {
                if (doubleTapAnimating) return true;

                float x = event.getX();
                float y = event.getY();
                // Zoom cycle: below 2x goes to 2x, from 2x up to below 4x goes to 4x, and 4x or
                // more returns to minScale, each centred on the tapped point.
                if (getScale() < 2.0f) {
                    postDelayed(new AnimateZoomRunnable(2.0F, x, y),
                            16L);
                    doubleTapAnimating = true;
                } else if (getScale() >= 2.0f && getScale() < 4.0f) {
                    postDelayed(new AnimateZoomRunnable(4.0F, x, y),
                            16L);
                    doubleTapAnimating = true;
                } else {
                    postDelayed(new AnimateZoomRunnable(minScale, x, y),
                            16L);
                    doubleTapAnimating = true;
                }
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    public final boolean isDragBeyondSlop(float divX, float divY) {
        // Euclidean length of the movement; a move of 3 px by 4 px is 5 px and counts as a drag
        // once touchSlop is 5 or less.
        double distance = Math.sqrt(divX * divX + divY * divY);
        return distance >= (double) touchSlop;
    }

    private RectF getMatrixRectF() {
        Matrix matrix = baseMatrix;
        RectF result = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            result.set(0.0F, 0.0F, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(result);
        }
        return result;
    }

    public final void centerImage() {
        RectF rect = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        // When the image is at least as large as the view on an axis, any gap at an edge is closed
        // by moving that edge back to the view border.
        if (rect.width() >= width) {
            if (rect.left > 0.0F) {
                deltaX = -rect.left;
            }

            if (rect.right < width) {
                deltaX = width - rect.right;
            }
        }

        if (rect.height() >= height) {
            if (rect.top > 0.0F) {
                deltaY = -rect.top;
            }

            if (rect.bottom < height) {
                deltaY = height - rect.bottom;
            }
        }

        // When the image is smaller than the view on an axis it is centred instead: view width
        // 400, image width 200 with right at 250 gives deltaX 200 - 250 + 100 = 50, so the image
        // spans 100 to 300.
        if (rect.width() < width) {
            deltaX = width * 0.5F - rect.right + 0.5F * rect.width();
        }

        if (rect.height() < height) {
            deltaY = height * 0.5F - rect.bottom + 0.5F * rect.height();
        }
        baseMatrix.postTranslate(deltaX, deltaY);
    }

    public final void restrictBounds() {
        RectF rect = getMatrixRectF();
        float width = getWidth();
        float height = getHeight();
        float deltaX = 0.0F;
        float deltaY = 0.0F;
        // Unlike centerImage this only closes edge gaps, and only on axes where dragging is
        // allowed, so a smaller image keeps its centred position on that axis.
        if (rect.top > 0.0F && allowVerticalScroll) {
            deltaY = -rect.top;
        }

        if (rect.bottom < height && allowVerticalScroll) {
            deltaY = height - rect.bottom;
        }

        if (rect.left > 0.0F && allowHorizontalScroll) {
            deltaX = -rect.left;
        }

        if (rect.right < width && allowHorizontalScroll) {
            deltaX = width - rect.right;
        }

        baseMatrix.postTranslate(deltaX, deltaY);
    }

    public final float getScale() {
        Matrix matrix = baseMatrix;
        // Usable as the zoom factor because baseMatrix only ever receives translations and equal x
        // and y scales here, never rotation or skew.
        matrix.getValues(matrixValues);
        return matrixValues[0];
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The initial fit needs the laid-out size, so it waits for a global layout pass; the
        // listener is removed again on detach.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        if(firstLayout){
            Drawable d = getDrawable();
            // Without a drawable firstLayout stays true, so the fit is retried on a later layout
            // pass.
            if (null == d) return;

            int width = getWidth();
            int height = getHeight();
            int dwidth = d.getIntrinsicWidth();
            int dheight = d.getIntrinsicHeight();
            float scale=1;
            // Only images that overflow are shrunk: an 800 x 600 drawable in a 400 x 600 view
            // overflows only in width, so scale is 400 / 800 = 0.5. Images that already fit keep
            // scale 1.
            if(dwidth>width&&dheight<=height)
                scale=width*1.0f/dwidth;
            if(dheight>height&&dwidth<=width)
                scale=height*1.0f/dheight;
            if(dwidth>width&&dheight>height)
                scale=Math.min(width*1.0f/dwidth,height*1.0f/dheight);
            minScale=scale;
            // Centre the unscaled drawable, then scale about the view centre: for the 800 x 600
            // example the shift is (-200, 0), and scaling by 0.5 around (200, 300) leaves the
            // image at 0..400 by 150..450.
            baseMatrix.postTranslate((width - dwidth) / 2, (height - dheight) / 2);
            baseMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(baseMatrix);
            firstLayout=false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() == null)
            return true;

        // Zoom in only below 4x and zoom out only above minScale; the factor is then trimmed so
        // the result lands exactly on a limit, e.g. scale 3.8 with factor 1.1 would give 4.18, so
        // the factor becomes 4 / 3.8.
        if (scale < 4.0F && scaleFactor > 1.0F
                || scale > minScale && scaleFactor < 1.0F) {
            if (scaleFactor * scale < minScale) {
                scaleFactor = minScale / scale;
            }

            if (scaleFactor * scale > 4.0F) {
                scaleFactor = 4.0F / scale;
            }

            baseMatrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            centerImage();
            setImageMatrix(baseMatrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A consumed double tap ends handling here, so the scale and drag code never see that
        // event.
        if (gestureDetector.onTouchEvent(event))
            return true;
        scaleDetector.onTouchEvent(event);
        int pointerCount = event.getPointerCount();
        float x = 0.0F;
        float y = 0.0F;

        int i;
        for (i = 0; i < pointerCount; ++i) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x /= pointerCount;
        y /= pointerCount;
        if (pointerCount != lastPointerCount) {
            dragging = false;
            lastFocusX = x;
            lastFocusY = y;
        }

        lastPointerCount = pointerCount;
        RectF rect = getMatrixRectF();
        float deltaX, deltaY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // When the image overflows the view, the parent, such as the ViewPager in the step
                // dialog, is asked not to take over the gesture so the user can pan.
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    ViewParent parent = getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                deltaX = Math.abs(event.getX() - downX);
                deltaY = Math.abs(event.getY() - downY);
                // A release less than 5 px from the down point on both axes counts as a tap.
                if (deltaX < 5.0F && deltaY < 5.0F) {
                    if (tapListener != null) {
                        tapListener.onTap();
                    }
                }
                // Reset so the next gesture starts from a fresh focus instead of a delta measured
                // from this one.
                lastPointerCount = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (rect.width() > getWidth() || rect.height() > getHeight()) {
                    ViewParent parent2 = getParent();
                    parent2.requestDisallowInterceptTouchEvent(true);
                }

                deltaX = x - lastFocusX;
                deltaY = y - lastFocusY;
                if (!dragging) {
                    dragging = isDragBeyondSlop(deltaX, deltaY);
                }
                if (dragging) {
                    if (getDrawable() != null) {
                        allowVerticalScroll = true;
                        allowHorizontalScroll = true;
                        // An axis where the image is narrower or shorter than the view does not
                        // pan and is left out of edge clamping.
                        if (rect.width() < (float) getWidth()) {
                            allowHorizontalScroll = false;
                            deltaX = 0.0F;
                        }

                        if (rect.height() < (float) getHeight()) {
                            allowVerticalScroll = false;
                            deltaY = 0.0F;
                        }

                        baseMatrix.postTranslate(deltaX, deltaY);
                        restrictBounds();
                        setImageMatrix(baseMatrix);
                    }
                }

                lastFocusX = x;
                lastFocusY = y;
        }

        return true;
    }

    /**
     * Animates a double-tap zoom by multiplying the scale by 1.07 or 0.93 every 16 ms around the
     * tap point until the target is reached or passed.
     */
    public class AnimateZoomRunnable implements Runnable {

        public float targetScale;
        public float focusX;
        public float focusY;
        public float scaleStep;

        public AnimateZoomRunnable(float targetScale, float focusX, float focusY) {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            if (ZoomImageView.this.getScale() < this.targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            Matrix matrix = baseMatrix;
            matrix.postScale(scaleStep, scaleStep, focusX, focusY);
            centerImage();
            ZoomImageView.this.setImageMatrix(baseMatrix);

            float currentScale = ZoomImageView.this.getScale();
            // Stops once the step has reached or overshot the target in its direction, then
            // applies a correcting scale: going from 1x to 2x, eleven steps of 1.07 give about
            // 2.105, so the correction is about 0.95.
            if ((scaleStep <= 1f || currentScale >= targetScale) && (scaleStep >= 1f || targetScale >= currentScale)) {
                matrix = baseMatrix;
                float correction = targetScale / currentScale;
                matrix.postScale(correction, correction, focusX, focusY);

                centerImage();
                ZoomImageView.this.setImageMatrix(baseMatrix);
                doubleTapAnimating = false;
            } else {
                postDelayed(this, 16L);
            }
        }
    }

    public interface OnTapListener {
        public void onTap();
    }

    public void setZoomImageViewListener(OnTapListener listener) {
        this.tapListener = listener;
    }
}
