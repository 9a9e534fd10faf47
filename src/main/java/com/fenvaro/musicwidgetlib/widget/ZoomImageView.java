/*
 * An ImageView that draws its drawable through one Matrix, so the image can be fitted,
 * pinch-zoomed, double-tap zoomed and dragged. On the first global layout with a drawable,
 * onGlobalLayout shrinks the image to fit and centers it; that fit scale becomes the lower zoom
 * limit and 4 the upper one. onTouch passes each event to a double-tap detector, then a pinch
 * detector, then its own pan logic. Every change posts to the shared matrix, re-centers or bounds
 * it, and pushes it with setImageMatrix. The animating flag lets only one double-tap animation run
 * at a time.
 */
package com.fenvaro.musicwidgetlib.widget;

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
import android.view.ViewTreeObserver;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener
{
    // 图片初次适配控件时的缩放比例
    private float baseScale = 1F;
    /**
     * While true, the next layout pass fits the drawable; it is cleared after the fit, so the fit
     * happens once.
     */
    public boolean needsFit = true;
    //存放长度为9的float数组
    public final float[] matrixValues = new float[9];
    private ScaleGestureDetector scaleDetector = null;
    private final Matrix matrix = new Matrix();
    private float lastCenterX, lastCenterY;
    /**
     * Pointer count of the previous event. A change resets the drag anchor, and ACTION_UP or
     * ACTION_CANCEL sets it to 0 so the next touch starts fresh.
     */
    private int lastPointerCount;
    /**
     * constrainX and constrainY say whether constrainToBounds may pull that axis to the view
     * edges; a pan clears one when the image is smaller than the view on that axis.
     */
    private boolean dragging, constrainY = true, constrainX = true;
    private boolean animating;
    /**
     * Not assigned in this class, so it holds 0.
     */
    private int touchSlop;
    private GestureDetector gestureDetector;

    public ZoomImageView(Context context)
    {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        // The matrix scale type makes the view draw through setImageMatrix, which every zoom and
        // pan relies on.
        super.setScaleType(ScaleType.MATRIX);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener()
        {
            @Override
            public boolean onDoubleTap(MotionEvent e)
            {
                // Taps during a running animation are consumed but ignored, so two animators never
                // post onto the matrix at once.
                if (animating)
                    return true;
                float x = e.getX();
                float y = e.getY();
                // Double tap cycles the zoom: below 2 goes to 2, from 2 up to 4 goes to 4, and 4
                // or more returns to the fitted baseScale. Each animation zooms about the tap
                // point.
                if (getScale() < 2F)
                {
                    postDelayed(new ZoomAnimator(2F, x, y), 16);
                    animating = true;
                } else if (getScale() >= 2F && getScale() < 4F)
                {
                    postDelayed(new ZoomAnimator(4F, x, y), 16);
                    animating = true;
                } else
                {
                    postDelayed(new ZoomAnimator(baseScale, x, y), 16);
                    animating = true;
                }
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(context, this);
        setOnTouchListener(this);
    }

    //缩放动画播放类实现
    private class ZoomAnimator implements Runnable
    {
        private float targetScale;
        private float focusX, focusY;
        private float stepFactor;

        public ZoomAnimator(float targetScale, float focusX, float focusY)
        {
            this.targetScale = targetScale;
            this.focusX = focusX;
            this.focusY = focusY;
            // Picks a per-frame factor: 7% growth when zooming in, and 7% shrink otherwise,
            // including when the scale already equals the target.
            if (getScale() < targetScale)
                stepFactor = 1.07F;
            else
                stepFactor = 0.93F;
        }

        @Override
        public void run()
        {
            // Runs one frame every 16 ms, scaling about the focus and re-centering. Stepping
            // continues while the scale is short of the target. Once a step overshoots, a final
            // postScale by target / current lands exactly on it; e.g. from 1 to 2, eleven steps
            // reach about 2.105 and the correction multiplies by about 0.950.
            matrix.postScale(stepFactor, stepFactor, focusX, focusY);
            centerImage();
            setImageMatrix(matrix);
            if ((stepFactor > 1F && getScale() < targetScale) || (stepFactor < 1F && targetScale < getScale()))
                postDelayed(this, 16);
            else
            {
                float deltaScale = targetScale / getScale();
                matrix.postScale(deltaScale, deltaScale, focusX, focusY);
                centerImage();
                setImageMatrix(matrix);
                animating = false;
            }
        }

    }

    // 获取当前图片的缩放值
    public final float getScale()
    {
        // Reads only the X scale; every postScale here uses equal X and Y factors, so it stands
        // for both.
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * Get the bounds of the drawable after the current matrix is applied.
     */
    private RectF getMatrixRectF()
    {
        Matrix matrix = this.matrix;
        RectF rectF = new RectF();
        Drawable drawable = getDrawable();
        if (drawable != null)
        {
            // Maps the drawable's intrinsic bounds through the matrix to get its on-screen
            // rectangle; with no drawable an empty rectangle is returned.
            rectF.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // matrix.mapRect(rectF);获取到的是当前图片在控件的大小
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    /**
     * Corrects the matrix after a zoom. On an axis where the image is at least as large as the
     * view, any gap at an edge is closed; where it is smaller, the image is centered. E.g. view
     * width 1000 and image spanning 100 to 500: deltaX = 500 - 500 + 200 = 200, moving it to 300
     * to 700.
     */
    private void centerImage()
    {
        float deltaX = 0, deltaY = 0;
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        if (rectF.width() >= width)
        {
            // 如果左边大于0，说明左边还有缝隙，直接拉到最左边
            if (rectF.left > 0)
                deltaX = -rectF.left;
            // 如果右边小于控件宽度，说明右边还有缝隙，直接拉到右边
            if (rectF.right < width)
                deltaX = width - rectF.right;
        }
        // 同上
        if (rectF.height() >= height)
        {
            if (rectF.top > 0)
                deltaY = -rectF.top;
            if (rectF.bottom < height)
                deltaY = height - rectF.bottom;
        }
        if (rectF.width() < width)
            deltaX = width * 0.5F - rectF.right + 0.5F * rectF.width();
        if (rectF.height() < height)
            deltaY = height * 0.5F - rectF.bottom + 0.5F * rectF.height();
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Pulls edges back to the view after a pan, but only on axes whose constrain flag is set.
     * Without clearing the flag, an image narrower than the view would be snapped against an edge
     * instead of staying where it is.
     */
    private void constrainToBounds()
    {
        float deltaX = 0, deltaY = 0;
        RectF rectF = getMatrixRectF();
        float width = getWidth();
        float height = getHeight();
        if (rectF.top > 0 && constrainY)
        {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < height && constrainY)
        {
            deltaY = height - rectF.bottom;
        }
        if (rectF.left > 0 && constrainX)
        {
            deltaX = -rectF.left;
        }
        if (rectF.right < width && constrainX)
        {
            deltaX = width - rectF.right;
        }
        matrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Compares the Euclidean length of the move to touchSlop; e.g. deltas of 3 and 4 give 5, which
     * counts as a drag whenever touchSlop is 5 or less.
     */
    private boolean exceedsTouchSlop(float deltaX, float deltaY)
    {
        return Math.sqrt(deltaX * deltaX + deltaY * deltaY) >= touchSlop;
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // when the drawable is loaded, it is possible that the view has not been created
        // therefore we should register a callback
        // to trigger the callback when the view layout has been done and then get the size
        // the view drawable for example
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // removing the observer
        getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }

    /**
     * Waits for layout so that getWidth and getHeight are real. The image is first translated so
     * its center sits at the view center, then scaled about that center.
     */
    @Override
    public void onGlobalLayout()
    {
        // ok - the view has been created and we have the new size
        if (needsFit)
        {
            Drawable d = getDrawable();
            // Without a drawable needsFit stays true, so a later layout can still do the fit.
            if (d == null)
                return;
            // Get current dimensions
            int width = getWidth();
            int height = getHeight();
            // Get image dimensions
            int diw = d.getIntrinsicWidth();
            int dih = d.getIntrinsicHeight();
            float scale = 1F;
            // The fit only shrinks. An image that fits both ways keeps scale 1. One too big on a
            // single axis is fitted on that axis. One too big on both takes the smaller ratio;
            // e.g. 2000x1000 in a 1000x800 view gets min(0.5, 0.8) = 0.5. So baseScale is never
            // above 1.
            if (diw > width && dih <= height)
                scale = (width * 1F) / diw;
            if (dih > height && diw <= width)
                scale = (height * 1F) / dih;
            if (diw > width && dih > height)
                scale = Math.min((width * 1F) / diw, (height * 1F) / dih);
            baseScale = scale;
            matrix.postTranslate((width - diw) / 2, (height - dih) / 2);
            matrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
            setImageMatrix(matrix);
            needsFit = false;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        // detector 一直为受影响，必须用detector的getScaleFactor()方法获取受影响的值
        // 获取当前图片的缩放的值
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        // 没有图片时无需缩放
        if (getDrawable() == null)
            return true;
        // Zooming in is allowed below 4 and zooming out above baseScale. The factor is then
        // clamped so the result stays in that range; e.g. scale 3.5 with factor 1.3 would give
        // 4.55, so the factor becomes 4 / 3.5, about 1.143.
        if ((scale < 4F && scaleFactor > 1F) || (scale > baseScale && scaleFactor < 1F))
        {
            if (scale * scaleFactor < baseScale)
                scaleFactor = baseScale / scale;
            if (scale * scaleFactor > 4F)
                scaleFactor = 4F / scale;
            // 进行缩放 和平移
            matrix.postScale(scaleFactor, scaleFactor, detector.getFocusX(), detector.getFocusY());
            // 在缩放时，进行图片显示范围的控制
            centerImage();
            // 重置matrix
            setImageMatrix(matrix);
        }
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector)
    {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // A double tap consumes the event so it never also pans; every other event reaches the
        // pinch detector before the pan logic below.
        if (gestureDetector.onTouchEvent(event))
            return true;
        scaleDetector.onTouchEvent(event);
        int touchCount = event.getPointerCount();
        float x = 0F, y = 0F;
        // The pan follows the average of all pointer positions, so a two-finger drag moves the
        // image by the shift of their midpoint.
        for (int i = 0; i < touchCount; i++)
        {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / touchCount;
        y = y / touchCount;
        // Adding or lifting a finger makes the midpoint jump; re-anchoring here and clearing
        // dragging keeps that jump from moving the image.
        if (touchCount != lastPointerCount)
        {
            dragging = false;
            lastCenterX = x;
            lastCenterY = y;
        }
        lastPointerCount = touchCount;
        float deltaX, deltaY;
        RectF rectF = getMatrixRectF();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                // When the image overflows the view, the parent is asked not to intercept, so a
                // scrolling container does not take the drag.
                if (rectF.width() > getWidth() || rectF.height() > getHeight())
                    getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:
                if (rectF.width() > getWidth() || rectF.height() > getHeight())
                {
                    // 当图片的宽/高大于控件的宽/高  就要拦截touch事件
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                deltaX = x - lastCenterX;
                deltaY = y - lastCenterY;
                if (!dragging)
                    dragging = exceedsTouchSlop(deltaX, deltaY);
                if (dragging && getDrawable() != null)
                {
                    // On an axis where the image is smaller than the view, movement is dropped and
                    // bounding is switched off, so only an overflowing axis pans.
                    constrainX = constrainY = true;
                    if (rectF.width() < getWidth())
                    {
                        constrainX = false;
                        deltaX = 0;
                    }
                    if (rectF.height() < getHeight())
                    {
                        constrainY = false;
                        deltaY = 0;
                    }
                    matrix.postTranslate(deltaX, deltaY);
                    constrainToBounds();
                    setImageMatrix(matrix);
                }
                // update to current mX and mY
                lastCenterX = x;
                lastCenterY = y;
                break;

            case MotionEvent.ACTION_UP:
                // Resetting to 0 makes the next gesture's first event differ from the stored
                // count, so it re-anchors.
                lastPointerCount = 0;
                break;

            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
        }
        return true;
    }

}
