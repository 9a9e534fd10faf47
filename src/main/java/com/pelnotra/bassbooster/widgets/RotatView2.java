/*
 * Rotary knob drawn from plain drawable resources, with separate normal, pressed and disabled
 * images chosen through layout attributes. Touch points become angles around the bitmap centre,
 * and addDegree clamps the accumulated change to 0..280 and reports it. onDraw rotates the image
 * about the view centre. When the view is narrow compared with the density value, onDraw draws a
 * 1.35x scaled eq_rotation image instead, while the measured size still comes from rotatBitmap.
 * The listener receives only degree changes.
 */
package com.pelnotra.bassbooster.widgets;

import com.pelnotra.bassbooster.CooApplication;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import multiPlayback.musicplayer.R;

import unnamed.DensityUtils;
import unnamed.AppLogger;

public class RotatView2 extends View {

    public PaintFlagsDrawFilter  drawFilter;
    public Matrix                matrix;
    public Paint                 paint;
    public RotatView2ChangeListener changeListener;
    public Bitmap                rotatBitmap;

    public int     bitmapWidth;
    public int     bitmapHeight;
    public double  diameter;

    public int lastStep = 0;

    public float degree = 0;
    public float touchStartX;

    public float touchStartY;
    public float touchX;
    public float touchY;
    public float centerX;
    public float centerY;
    public boolean enabled = true;

    public float   lastAngle;
    public boolean     vibrationEnabled = true;
    public Vibrator    vibrator;
    /**
     * Image while enabled and idle; bgOnResId is shown while pressed and closeResId while
     * disabled.
     */
    public int         bgResId;
    public int         bgOnResId;
    public int         closeResId;

    /**
     * Copy of eq_rotation scaled 1.35x once in init, drawn on narrow views; null if scaling
     * failed.
     */
    public Bitmap scaledBitmap;
    /**
     * DensityUtils.getDensity times DENSITY_DEFAULT (160), so 2.0 gives 320; onDraw compares the
     * view width with it.
     */
    public int    density;

    public RotatView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        matrix = new Matrix();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // Index 0 is the disabled image, 1 normal, 2 pressed, each with a built-in fallback.
        TypedArray rotatTypedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateView);
        bgResId = rotatTypedArray.getResourceId(1, R.drawable.eq_rotation_bg);
        bgOnResId = rotatTypedArray.getResourceId(2, R.drawable.eq_rotation_bg_on);
        closeResId = rotatTypedArray.getResourceId(0, R.drawable.eq_rotation_bg_close);
        rotatTypedArray.recycle();
    }

    /**
     * Clamps the sum, e.g. 270 plus 25 gives 280, then reports the degree and its 0..1 fraction.
     */
    public final void addDegree(float f) {
        this.degree += f;
        if (this.degree > 280) {
            this.degree = 280;
        }
        if (this.degree < 0) {
            this.degree = 0;
        }
        if (this.changeListener != null) {
            this.changeListener.onDegreeChanged(this.degree, getDeta_degree());
        }
    }

    /**
     * Clockwise screen angle in degrees from the first point to the second: centre (50, 50) to
     * (100, 0) gives 315. A vertical direction yields 90 downward and -90 upward or for coincident
     * points.
     */
    public float computeAngle(float x1, float y1, float x2, float y2) {
        float diffX = x2 - x1;
        float diffY = y2 - y1;

        double angle;
        if (diffX != 0) {
            float ratio = Math.abs(diffY / diffX);
            if (diffX > 0) {
                if (diffY >= 0) {
                    angle = Math.atan(ratio);
                } else {
                    angle = 2 * Math.PI - Math.atan(ratio);
                }
            } else {
                if (diffY >= 0) {
                    angle = Math.PI - Math.atan(ratio);
                } else {
                    angle = Math.PI + Math.atan(ratio);
                }
            }
        } else {
            if (diffY > 0) {
                angle = Math.PI / 2;
            } else {
                angle = -Math.PI / 2;
            }
        }

        return (float) (angle * 180 / Math.PI);
    }

    public final void init() {
        this.drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.density = (int) (DensityUtils.getDensity(CooApplication.getInstance()) * DisplayMetrics.DENSITY_DEFAULT);
        // The scaled image is built once here, so later resource or density changes do not affect
        // it.
        this.scaledBitmap = scaleBitmap(((BitmapDrawable) getContext().getResources().getDrawable(R.drawable.eq_rotation)).getBitmap(), 1.35f);
    }

    public final void updateSize() {
        if (this.rotatBitmap == null) {
            return;
        }
        this.bitmapWidth = this.rotatBitmap.getWidth();
        this.bitmapHeight = this.rotatBitmap.getHeight();
        // Diagonal of the bitmap, so any rotation fits: 100 x 100 gives about 141.4, centre about
        // 70.7.
        this.diameter = Math.sqrt((double) ((this.bitmapWidth * this.bitmapWidth) + (this.bitmapHeight * this.bitmapHeight)));
        this.centerY = (float) (this.diameter / 2);
        this.centerX = (float) (this.diameter / 2);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        // Claims the gesture from parent containers and reports every event handled.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Drops only the reference; onAttachedToWindow reloads an image from resources.
     */
    public void releaseBitmap() {
        if (this.rotatBitmap != null) {
            this.rotatBitmap = null;
        }
    }

    /**
     * Returns a filtered copy scaled on both axes, e.g. 100 x 100 at 1.35 becomes 135 x 135. A
     * null input or a failed creation returns null, the latter after logging.
     */
    public Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            try {
                return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            } catch (Throwable e) {
                AppLogger.error("", "异常##" + e.getMessage());
            }
        }
        return null;
    }

    public float getDegree() {
        return this.degree;
    }

    public float getDeta_degree() {
        return this.degree / 280;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBitmap();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reloads the idle or disabled image, chosen by enabled, after detaching cleared it.
        if (this.rotatBitmap == null && bgResId != 0) {
            setRotatDrawableResource(enabled ? bgResId : closeResId);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.matrix.setTranslate(0, 0);
        this.matrix.preRotate(this.degree, (float) (getWidth() / 2), (float) (getWidth() / 2));
        canvas.setDrawFilter(this.drawFilter);

        // choose which bitmap to draw from the view width relative to the density value
        if (getWidth() / (density * 1D) > 0.39f) {
            // With density 320, width 141 gives about 0.44 and draws rotatBitmap, while width 100
            // gives about 0.31 and draws scaledBitmap; the pre-translation centres whichever image
            // is drawn before rotation.
            this.matrix.preTranslate((float) ((getWidth() / 2) - (this.rotatBitmap.getWidth() / 2)), (float) ((getHeight() / 2) - (this.rotatBitmap.getHeight() / 2)));
            canvas.drawBitmap(this.rotatBitmap, this.matrix, this.paint);
        } else {
            this.matrix.preTranslate((float) ((getWidth() / 2) - (this.scaledBitmap.getWidth() / 2)), (float) ((getHeight() / 2) - (this.scaledBitmap.getHeight() / 2)));
            canvas.drawBitmap(this.scaledBitmap, this.matrix, this.paint);
        }
        canvas.setDrawFilter(null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (bgResId != 0) {
            // The first image is the disabled one; onAttachedToWindow keeps it because a bitmap is
            // now set, so it stays until setEnabled or a touch replaces it.
            setRotatDrawableResource(closeResId);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square of the truncated diagonal; 0 x 0 before any image is set.
        setMeasuredDimension((int) this.diameter, (int) this.diameter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Disabled or image-less knobs still consume every touch.
        if (!enabled) {
            return true;
        }
        if (this.rotatBitmap == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!enabled) {
                    return false;
                }
                this.touchStartX = event.getX();
                this.touchStartY = event.getY();
                this.lastAngle = computeAngle(this.centerX, this.centerY, this.touchStartX, this.touchStartY);
                // The pressed image feeds updateSize, so if it differs in size from the idle
                // image, the centre used for angles moves too.
                setRotatDrawableResource(bgOnResId);
                break;
            case MotionEvent.ACTION_MOVE:
                if (enabled) {
                    // Twelve steps across 280 degrees, about 23.3 each; entering a new step ticks
                    // for 10 ms.
                    int vibrationStep = (int) (12 * getDeta_degree());
                    if (lastStep != vibrationStep) {
                        if (vibrationEnabled) {
                            vibrator.vibrate(new long[]{0, 10}, -1);
                        }
                        lastStep = vibrationStep;
                    }

                    // Extra tick at truncated multiples of 22 such as 66; resting at 0 ticks on
                    // each move.
                    if ((int) getDegree() % 22 == 0) {
                        if (vibrationEnabled) {
                            vibrator.vibrate(new long[]{0, 10}, -1);
                        }
                    }

                    this.touchStartX = event.getX();
                    this.touchX = this.touchStartX;
                    this.touchStartY = event.getY();
                    this.touchY = this.touchStartY;
                    float angle = computeAngle(this.centerX, this.centerY, this.touchX, this.touchY);
                    // Undoes wraparound: 350 to 10 gives -340, corrected to +20; 10 to 350 becomes
                    // -20.
                    float f = angle - this.lastAngle;
                    if (f < -270.0f) {
                        f += 360.0f;
                    } else if (f > 270.0f) {
                        f -= 360.0f;
                    }
                    addDegree(f);
                    // Updated after addDegree so each move measures only its own motion.
                    this.lastAngle = angle;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // No listener call happens on release or cancel.
                setRotatDrawableResource(this.bgResId);
                break;
        }
        return true;
    }

    /**
     * Stores any value unclamped and notifies the listener.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        if (changeListener != null) {
            changeListener.onDegreeChanged(degree, getDeta_degree());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            setRotatDrawableResource(bgResId);
        } else {
            setRotatDrawableResource(closeResId);
        }
    }

    public void setOnChangeListener(RotatView2ChangeListener rotatViewChangeListener) {
        this.changeListener = rotatViewChangeListener;
    }

    public void setRotatBitmap(Bitmap bitmap) {
        this.rotatBitmap = bitmap;
        updateSize();
        postInvalidate();
    }

    public void setRotatDrawableResource(int drawableResId) {
        setRotatBitmap(((BitmapDrawable) getContext().getResources().getDrawable(drawableResId)).getBitmap());
    }

    public void setVibration(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    /**
     * Receives the degree and its 0..1 fraction of the 280-degree travel.
     */
    public interface RotatView2ChangeListener {
        void onDegreeChanged(float degree, float detaDegree);
    }
}
