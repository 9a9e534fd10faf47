/*
 * Rotary knob that turns a tinted bitmap with the user's finger and keeps a position between 0 and
 * 280 degrees. Each touch point becomes an angle around the bitmap centre through computeAngle.
 * The change since the previous event goes to addDegree, which clamps the position and notifies
 * the listener. onDraw then rotates the bitmap by the stored degree. rotatBitmap also sets the
 * measured size, so onFinishInflate and onAttachedToWindow must supply it before measuring and
 * drawing.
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
import unnamed.AppLogger;
public class RotatView extends View {

    public PaintFlagsDrawFilter drawFilter;
    public Paint paint;
    public RotatViewChangeListener changeListener;

    public Matrix matrix;
    public Bitmap normalBitmap;
    public Bitmap pressedBitmap;
    public Bitmap rotatBitmap;
    public double diameter;
    public int bitmapWidth;
    public int bitmapHeight;


    public int lastStep = 0;

    /**
     * Knob position in degrees; addDegree keeps it within 0..280, while setDegree and setValue
     * store what they are given.
     */
    public float degree = 0;

    public float touchStartX;

    public float touchStartY;

    public float touchX;
    public float touchY;

    public float centerX;
    public float centerY;

    public boolean enabled = true;
    /**
     * Disabled-state drawable, read from attribute index 0 of RotateView with eq_rotation_bg_close
     * as the fallback.
     */
    public int      closeResId;

    /**
     * Angle of the previous touch point around the centre, as returned by computeAngle; each move
     * measures its delta from it.
     */
    public float lastAngle;
    public boolean vibrationEnabled = true;
    public Vibrator vibrator;

    public RotatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.initPaint();
        matrix = new Matrix();
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RotateView);
        typedArray.getResourceId(1, R.drawable.eq_rotation_bg);
        typedArray.getResourceId(2, R.drawable.eq_rotation_bg_on);
        closeResId = typedArray.getResourceId(0, R.drawable.eq_rotation_bg_close);
        // The TypedArray must be recycled once its values are read.
        typedArray.recycle();

        // The accent colour comes from the stored "acccent_color" preference, with the theme
        // accent as the default; the key is used exactly as spelled.
        int accentColor = (int) SharePareUtils.getParam(context, "acccent_color",
                                          ThemePreferences.getAccentColor(context, AteKeyHelper.getAteKey(context)));
        Drawable drawable = DrawableTinter.tint(getResources().getDrawable(R.drawable.eq_rotation_icon1), ColorStateList.valueOf(accentColor));
        // Normal and pressed states share one tinted bitmap, so pressing does not change the
        // knob's look.
        normalBitmap = pressedBitmap = BitmapUtils.toBitmap(drawable);
    }

    /**
     * Swaps the bitmap like setEnabled but leaves the base View state alone; onAttachedToWindow
     * uses it to rebuild the bitmap that detaching cleared.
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
     * Applies a drag delta and clamps it: 270 plus 25 gives 280, 10 minus 15 gives 0. During a
     * drag touching is true, so only onDegreeChanged fires; outside a drag onTouchEnd follows.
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
            if (!touching) {
                changeListener.onTouchEnd(this);
            }
        }
    }

    /**
     * Direction from (x1, y1) to (x2, y2) in degrees, clockwise on screen since y grows downward:
     * from (50, 50), point (100, 50) gives 0, (0, 50) gives 180 and (100, 0) gives 315. A vertical
     * direction gives 90 downward and -90 upward or when the points coincide.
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
        // Anti-aliasing and bitmap filtering apply only while onDraw paints, smoothing the rotated
        // image's edges.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        this.paint.setAntiAlias(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        super.dispatchTouchEvent(event);
        // Keeps parent containers, such as scrolling ones, from taking over the drag; the event is
        // reported handled whatever the base class returned.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /**
     * Size is the bitmap diagonal, so the image fits at any angle: 100 x 100 gives about 141.4 and
     * a centre of about 70.7.
     */
    public final void updateSize() {
        if (rotatBitmap == null) {
            return;
        }
        bitmapWidth = rotatBitmap.getWidth();
        bitmapHeight = rotatBitmap.getHeight();
        diameter = Math.sqrt(bitmapWidth * bitmapWidth + bitmapHeight * bitmapHeight);
        centerY = centerX = (float) (diameter / 2);
    }

    /**
     * Only drops the reference without recycling, so normalBitmap stays usable for
     * onAttachedToWindow.
     */
    public void releaseBitmap() {
        if (rotatBitmap != null) {
            rotatBitmap = null;
        }
    }

    public float getDegree() {
        return degree;
    }

    /**
     * Position as a 0..1 fraction of the 280-degree travel; 140 gives 0.5.
     */
    public float getDeta_degree() {
        return degree / 280;
    }

    /**
     * Maps travel to 0..1000: 140 degrees gives 500; setValue is the inverse.
     */
    public float getValue() {
        return degree * 1000 / 280;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseBitmap();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotatBitmap == null) {
            updateBitmapState(enabled);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Pre-translations apply to points first, so the bitmap is centred and then rotated about
        // the view centre; width serves both pivot axes because onMeasure makes the view square.
        // Needs a non-null rotatBitmap.
        matrix.setTranslate(0, 0);
        matrix.preRotate(degree, getWidth() / 2, getWidth() / 2);

        // 在图像旋转后，我们需要将图像平移至当前View的中央。
        matrix.preTranslate(getWidth() / 2 - rotatBitmap.getWidth() / 2, getHeight() / 2 - rotatBitmap.getHeight() / 2);
        canvas.setDrawFilter(drawFilter);
        canvas.drawBitmap(rotatBitmap, matrix, paint);
        canvas.setDrawFilter(null);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        if (normalBitmap != null) {
            setRotatBitmap(normalBitmap);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores parent constraints and reports the truncated diagonal squared, e.g. 141 x 141;
        // with no bitmap yet it is 0 x 0.
        setMeasuredDimension((int) diameter, (int) diameter);
    }

    /**
     * True from the first move of a drag until release; holds back onTouchEnd inside addDegree and
     * setDegree.
     */
    public boolean touching = false;

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Disabled or bitmap-less knobs still consume events, so touches never fall through.
        if (!enabled) {
            return true;
        }
        if (rotatBitmap == null) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touching = false;
                if (enabled) {
                    touchStartX = event.getX();
                    touchStartY = event.getY();
                    lastAngle = computeAngle(centerX, centerY, touchStartX, touchStartY);
                    if (pressedBitmap != null) {
                        setRotatBitmap(pressedBitmap);
                    }
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                touching = true;
                if (enabled) {
                    // The travel splits into 12 steps of about 23.3 degrees; entering a new step
                    // gives a 10 ms tick. The step uses the degree before this event's delta.
                    int vibrationStep = (int) (12 * getDeta_degree());
                    if (lastStep != vibrationStep) {
                        if (vibrationEnabled) {
                            vibrator.vibrate(new long[]{0, 10}, -1);
                        }
                        lastStep = vibrationStep;
                    }

                    // Extra tick when the truncated degree is a multiple of 22, such as 44;
                    // resting at 0 ticks on every move.
                    if ((int) getDegree() % 22 == 0) {
                        if (vibrationEnabled) {
                            vibrator.vibrate(new long[]{0, 10}, -1);
                        }
                    }

                    touchX = event.getX();
                    touchStartX = touchX;
                    touchY = event.getY();
                    touchStartY = touchY;
                    float angle = computeAngle(centerX, centerY, touchX, touchY);
                    // Corrects jumps across 0/360: 350 to 10 gives -340, corrected to +20; 315 to
                    // the upward -90 gives -405, corrected to -45.
                    float delta = angle - lastAngle;
                    if (delta < -270) {
                        delta += 360;
                    } else if (delta > 270) {
                        delta -= 360;
                    }
                    addDegree(delta);
                    // Must follow addDegree so the next move measures only its own motion.
                    lastAngle = angle;
                    postInvalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                if (normalBitmap != null) {
                    setRotatBitmap(normalBitmap);
                }
                // onTouchEnd fires on every release or cancel, even after a tap with no move.
                if (changeListener != null) {
                    changeListener.onTouchEnd(this);
                }
                break;
        }
        return true;
    }

    /**
     * Stores the degree unclamped and notifies the listener, adding onTouchEnd outside a drag.
     */
    public void setDegree(float degree) {
        this.degree = degree;
        if (changeListener != null) {
            changeListener.onDegreeChanged(degree, getDeta_degree());
            if (!touching) {
                changeListener.onTouchEnd(this);
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Also updates the base View; if closeResId is not a BitmapDrawable, the cast throws
        // ClassCastException.
        super.setEnabled(enabled);
        this.enabled = enabled;
        if (enabled) {
            if (normalBitmap != null)
                setRotatBitmap(normalBitmap);
        } else {
            setRotatDrawableResource(closeResId);
        }
    }

    public void setOnChangeListener(RotatViewChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Every bitmap change goes through updateSize so the touch centre and size match the new
     * image.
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
     * Any failure, such as a resource that is not a BitmapDrawable, is logged and leaves the
     * current bitmap in place.
     */
    public void setRotatDrawableResource2(int drawableResId) {
        try {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) getContext().getResources().getDrawable(drawableResId);
            this.setRotatBitmap2(bitmapDrawable.getBitmap());
        } catch (Throwable e) {
            AppLogger.error("", "异常##" + e.getMessage());
        }

    }

    /**
     * 500 becomes 140 degrees; values outside 0..1000 are not clamped.
     */
    public void setValue(float value) {
        setDegree(value * 280 / 1000);
    }

    public void setVibration(boolean vibrationEnabled) {
        this.vibrationEnabled = vibrationEnabled;
    }

    /**
     * onDegreeChanged gets the degree and its 0..1 fraction; onTouchEnd marks the end of a change.
     */
    public interface RotatViewChangeListener {
        void onDegreeChanged(float degree, float detaDegree);

        void onTouchEnd(RotatView rotatView);
    }
}
