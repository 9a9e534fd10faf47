/*
 * Knob view sharing RotatView's touch, clamping and vibration logic, using the tinted
 * eq_rotation_shadow image for normal and pressed states and the closeResId drawable when
 * disabled. Moves are turned into angles around the bitmap centre and summed by addDegree into a
 * 0..280 position reported to the listener. The bitmap's diagonal sets a square measured size.
 * Detaching clears the bitmap, and reattaching rebuilds it through updateBitmapState.
 */
package com.pelnotra.bassbooster.widgets;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.AteKeyHelper;

import unnamed.ThemePreferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import multiPlayback.musicplayer.R;

import unnamed.BitmapUtils;
import unnamed.DrawableTinter;
public class RotatView3 extends View {

    public PaintFlagsDrawFilter drawFilter;
    public Paint paint;
    public RotatView3ChangeListener changeListener;

    public Matrix matrix;
    public Bitmap normalBitmap;
    public Bitmap pressedBitmap;
    public Bitmap rotatBitmap;
    public double diameter;
    public int bitmapWidth;
    public int bitmapHeight;


    /**
     * Last of 12 vibration steps reached; a change triggers a tick.
     */
    public int lastStep = 0;

    public float degree = 0;

    public float touchStartX;

    public float touchStartY;

    public float touchX;
    public float touchY;

    public float centerX;
    public float centerY;

    public boolean enabled = true;
    /**
     * Disabled image from attribute index 0, falling back to eq_rotation_bg_close.
     */
    public int      closeResId;

    /**
     * Angle of the previous touch point; each move's delta is measured from it.
     */
    public float lastAngle;
    public boolean vibrationEnabled = true;
    public Vibrator vibrator;

    public RotatView3(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.initPaint();
        matrix = new Matrix();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateView);
        typedArray.getResourceId(1, R.drawable.eq_rotation_bg);
        typedArray.getResourceId(2, R.drawable.eq_rotation_bg_on);
        closeResId = typedArray.getResourceId(0, R.drawable.eq_rotation_bg_close);
        typedArray.recycle();

        // Accent colour from the "acccent_color" preference, defaulting to the theme's accent; the
        // key is used exactly as spelled.
        int accentColor = (int) SharePareUtils.getParam(context, "acccent_color",
                                          ThemePreferences.getAccentColor(context, AteKeyHelper.getAteKey(context)));
        Drawable drawable = DrawableTinter.tint(getResources().getDrawable(R.drawable.eq_rotation_shadow), ColorStateList.valueOf(accentColor));
        // One tinted bitmap serves both normal and pressed states.
        normalBitmap = pressedBitmap = BitmapUtils.toBitmap(drawable);
    }

    /**
     * Changes the image without updating the base View state; onAttachedToWindow relies on it
     * after detaching cleared the bitmap.
     */
    public void updateBitmapState(boolean enabled) {
        this.enabled = enabled;
        if (enabled) {
            if (normalBitmap != null) {
                setRotatBitmap2(normalBitmap);
            }
        } else {
            setRotatDrawableResource2(closeResId);
        }
    }

    /**
     * Clamps the sum to 0..280, e.g. 10 minus 15 gives 0, then reports degree and fraction.
     */
    public final void addDegree(float delta) {
        degree += delta;
        if (degree > 280)
            degree = 280;
        if (degree < 0) {
            degree = 0;
        }
        if (changeListener != null) {
            changeListener.onDegreeChanged(degree, getDeta_degree());
        }
    }

    /**
     * Clockwise screen angle in degrees: from (50, 50), (0, 50) gives 180 and (100, 50) gives 0;
     * vertical directions give 90 downward and -90 upward or for coincident points.
     */
    public float computeAngle(float x1, float y1, float x2, float y2) {
        float diffX = x2 - x1;
        float diffY = y2 - y1;

        double angle;
        if (diffX != 0) {
            float ratio = Math.abs(diffY / diffX);
            if (diffX > 0) {
                if (diffY >= 0) {
                    //Quadrant 4
                    angle = Math.atan(ratio);
                } else {
                    //Quadrant 1
                    angle = 2 * Math.PI - Math.atan(ratio);
                }

            } else {
                if (diffY >= 0) {
                    //Quadrant 3
                    angle = Math.PI - Math.atan(ratio);
                } else {
                    //Quadrant 2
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

    public final void initPaint() {
        // Smooths bitmap edges only during onDraw.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        // Blocks parent interception so dragging is not taken over; always reports handled.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public final void updateSize() {
        if (rotatBitmap == null) {
            return;
        }
        bitmapWidth = rotatBitmap.getWidth();
        bitmapHeight = rotatBitmap.getHeight();
        // The diagonal fits every rotation; 100 x 100 gives about 141.4, centre about 70.7.
        diameter = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
        centerY = centerX = (float) (diameter / 2);
    }

    public void releaseBitmap() {
        // Clears the reference without recycling, so normalBitmap can be reused.
        if (rotatBitmap != null) {
            rotatBitmap = null;
        }
    }

    public float getDegree() {
        return degree;
    }

    public float getDeta_degree() {
        // Fraction of the 280-degree travel, 0..1 after clamping; 70 gives 0.25.
        return degree / 280;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBitmap();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the image that onDetachedFromWindow cleared.
        if (rotatBitmap == null) {
            updateBitmapState(enabled);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // the rotation matrix is updated, but the bitmap itself is drawn unrotated at the view center
        matrix.setTranslate(getWidth() / 2.0F, getHeight() / 2.0F);

        matrix.preRotate(degree);
        matrix.preTranslate(-(float) getWidth() / 2.0F, -(float) getHeight() / 2.0F);

        matrix.postTranslate((float) (diameter - bitmapWidth) / 2.0F, (float) (diameter - bitmapHeight) / 2.0F);
        canvas.setDrawFilter(drawFilter);
        // Integer offsets centre the bitmap: a 141-pixel view and 100-pixel bitmap give 70 - 50 =
        // 20 on each axis.
        canvas.drawBitmap(rotatBitmap, getWidth() / 2 - rotatBitmap.getWidth() / 2, getHeight() / 2 - rotatBitmap.getHeight() / 2, paint);
        canvas.setDrawFilter(null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Sets the first image so onMeasure gets a non-zero diameter.
        if (normalBitmap != null) {
            setRotatBitmap(normalBitmap);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Square of the truncated diagonal regardless of parent constraints; 0 x 0 without a
        // bitmap.
        setMeasuredDimension((int) diameter, (int) diameter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Disabled or bitmap-less views still consume touches.
        if (!enabled) {
            return true;
        }
        if (rotatBitmap == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (enabled) {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    // Reference angle for the first move.
                    lastAngle = computeAngle(centerX, centerY, touchStartX, touchStartY);
                    if (pressedBitmap != null) {
                        setRotatBitmap(pressedBitmap);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (enabled) {
                    // Twelve steps of about 23.3 degrees; entering a new one ticks for 10 ms,
                    // using the degree before this move.
                    int vibrationStep = (int) (12 * getDeta_degree());
                    if (lastStep != vibrationStep) {
                        if (vibrationEnabled) {
                            vibrator.vibrate(new long[]{0, 10}, -1);
                        }
                        lastStep = vibrationStep;
                    }
                    // Extra tick at truncated multiples of 22; resting at 0 ticks on each move.
                    if ((int) getDegree() % 22 == 0) {
                        if (vibrationEnabled) {
                            vibrator.vibrate(new long[]{0, 10}, -1);
                        }
                    }
                    touchStartX = event.getX();
                    touchX = touchStartX;
                    touchStartY = event.getY();
                    touchY = touchStartY;
                    float angle = computeAngle(centerX, centerY, touchX, touchY);
                    // Corrects jumps across 0/360: 10 to 350 gives 340, corrected to -20.
                    float f = angle - lastAngle;
                    if (f < -270.0f) {
                        f += 360.0f;
                    } else if (f > 270.0f) {
                        f -= 360.0f;
                    }
                    addDegree(f);
                    // Must come after addDegree so deltas do not accumulate twice.
                    lastAngle = angle;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release or cancel restores the normal image without calling the listener.
                if (normalBitmap != null) {
                    setRotatBitmap(normalBitmap);
                }
                break;
        }
        return true;
    }

    /**
     * Stores the degree unclamped and notifies the listener.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        if (changeListener != null) {
            changeListener.onDegreeChanged(degree, getDeta_degree());
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Updates the base View too; a closeResId that is not a BitmapDrawable throws
        // ClassCastException here.
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            if (normalBitmap != null)
                setRotatBitmap(normalBitmap);
        } else {
            setRotatDrawableResource(closeResId);
        }
    }

    public void setOnChangeListener(RotatView3ChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Recomputes size and centre before scheduling the redraw.
     */
    public void setRotatBitmap(Bitmap bitmap) {
        rotatBitmap = bitmap;
        this.updateSize();
        this.postInvalidate();
    }

    public void setRotatBitmap2(Bitmap bitmap) {
        rotatBitmap = bitmap;
        this.updateSize();
        this.postInvalidate();
    }

    public void setRotatDrawableResource(int drawableResId) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(drawableResId);
        this.setRotatBitmap(bitmapDrawable.getBitmap());
    }

    /**
     * Unlike the RotatView version, a failed cast is not caught and propagates.
     */
    public void setRotatDrawableResource2(int drawableResId) {
        BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(drawableResId);
        this.setRotatBitmap2(bitmapDrawable.getBitmap());
    }

    public void setVibration(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    /**
     * Gets the degree and its 0..1 fraction on each change.
     */
    public interface RotatView3ChangeListener {
        void onDegreeChanged(float degree, float detaDegree);
    }
}
