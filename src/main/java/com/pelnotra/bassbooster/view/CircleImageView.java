/*
 * An ImageView that draws its image clipped to a circle, with an optional ring border. Every image
 * setter turns the new content into a Bitmap and calls updateShader, which sizes the border and
 * image circles from the view bounds. updateMatrix then scales and centres the bitmap to crop it,
 * and onDraw paints the two circles. The ready and setupPending flags postpone shader work
 * requested before setup() has run. The scale type is locked to CENTER_CROP.
 */
package com.pelnotra.bassbooster.view;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorRes;

import multiPlayback.musicplayer.R;

public class CircleImageView extends ImageView {

    public static final ScaleType DEFAULT_SCALE_TYPE = ScaleType.CENTER_CROP;
    public static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;
    /**
     * imageBounds is the area the image circle fits in: viewBounds inset by the border width
     * unless the border overlays the image.
     */
    public final RectF imageBounds = new RectF();
    public final RectF viewBounds = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint bitmapPaint = new Paint();
    public final Paint borderPaint = new Paint();
    public Bitmap bitmap;
    public BitmapShader bitmapShader;
    public int borderColor = Color.BLACK;
    public int borderWidth = 0;
    public int bitmapHeight;
    public int bitmapWidth;
    public float imageRadius;
    public float borderRadius;
    public ColorFilter colorFilter;
    public boolean borderOverlay;
    /**
     * Field initializers run after ImageView's constructor, which may already call an image
     * setter. ready is false until setup(), and setupPending records that such a call wanted a
     * shader update.
     */
    public boolean ready;
    public boolean setupPending;

    public CircleImageView(Context context) {
        super(context);
        setup();
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes are read by index within the CircleImageView styleable: 2 gives the width, 0
        // the colour and 1 the overlay flag, so the indices must match the styleable's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        borderWidth = a.getDimensionPixelSize(2, 0);
        borderColor = a.getColor(0, Color.BLACK);
        borderOverlay = a.getBoolean(1, false);
        a.recycle();
        setup();
    }

    /**
     * A BitmapDrawable's own bitmap is returned directly, and a ColorDrawable is painted into a
     * 2x2 bitmap. Other drawables render at their intrinsic size. A drawable with no intrinsic
     * size (-1) makes createBitmap throw IllegalArgumentException, and that case and out-of-memory
     * both return null.
     */
    public final Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        } else if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        try {
            Bitmap bitmap;
            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(2, 2, BITMAP_CONFIG);
            } else {
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError | IllegalArgumentException e) {
            return null;
        }
    }

    public final void setup() {
        // The call goes to super because this class's setScaleType accepts CENTER_CROP without
        // applying it.
        super.setScaleType(DEFAULT_SCALE_TYPE);
        ready = true;
        if (setupPending) {
            updateShader();
            setupPending = false;
        }
    }

    public final void updateShader() {
        // Before setup() nothing is built, and the request is recorded so setup() can replay it.
        if (!ready) {
            setupPending = true;
            return;
        }
        // A null bitmap returns without clearing the previous shader. Drawing stops only because
        // onDraw checks getDrawable.
        if (this.bitmap == null) {
            return;
        }
        bitmapShader = new BitmapShader(this.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        bitmapPaint.setAntiAlias(true);
        bitmapPaint.setShader(bitmapShader);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);
        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();
        viewBounds.set(0, 0, getWidth(), getHeight());
        // Example: for a 100x80 view with a 4px border, borderRadius = min(76/2, 96/2) = 38. The
        // stroke is centred on that radius, so the ring spans 36 to 40 and its outer edge touches
        // the view. Inset bounds of 92x72 give imageRadius 36, which meets the ring's inner edge.
        borderRadius = Math.min((viewBounds.height() - borderWidth) / 2, (viewBounds.width() - borderWidth) / 2);
        imageBounds.set(viewBounds);
        if (!borderOverlay) {
            imageBounds.inset(borderWidth, borderWidth);
        }
        imageRadius = Math.min(imageBounds.height() / 2, imageBounds.width() / 2);
        updateMatrix();
        invalidate();
    }

    /**
     * Needs bitmapShader and the bitmap sizes set; only updateShader calls it, and only after both
     * exist.
     */
    public final void updateMatrix() {
        final float dx;
        final float dy;
        float scale;
        shaderMatrix.set(null);
        // Aspect ratios are compared by cross-multiplying. A relatively wider bitmap is scaled to
        // the image height and centred horizontally. Example: 200x100 into 92x72 gives scale 0.72,
        // scaled width 144 and dx -26, cropping the sides.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / (float) bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = imageBounds.width() / (float) bitmapWidth;
            dx = 0;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }
        shaderMatrix.setScale(scale, scale);
        // The offset is rounded to whole pixels and shifted by imageBounds' origin so the bitmap
        // sits inside the inset area.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left, (int) (dy + 0.5f) + imageBounds.top);
        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing depends on getDrawable, not on the bitmap field. The circles are centred with
        // integer division of the view size.
        if (getDrawable() == null) {
            return;
        }
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, imageRadius, bitmapPaint);
        // The border is painted after the image so that, with overlay on, it covers the image's
        // edge.
        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, borderRadius, borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Both radii and the matrix depend on width and height, which are 0 before layout, so they
        // are rebuilt on each size change.
        updateShader();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        // Colour changes only touch the paint. Width and overlay changes go through updateShader
        // because they move the radii.
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        invalidate();
    }

    public void setBorderColorResource(@ColorRes int borderColorRes) {
        setBorderColor(ContextCompat.getColor(getContext(), borderColorRes));
    }

    public void setBorderOverlay(boolean borderOverlay) {
        if (borderOverlay == this.borderOverlay) {
            return;
        }
        this.borderOverlay = borderOverlay;
        updateShader();
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        if (borderWidth == this.borderWidth) {
            return;
        }
        this.borderWidth = borderWidth;
        updateShader();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // Compared by reference. The filter goes onto bitmapPaint only, not through ImageView's
        // own colour filter.
        if (cf == colorFilter) {
            return;
        }
        colorFilter = cf;
        bitmapPaint.setColorFilter(colorFilter);
        invalidate();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // Each image setter updates the bitmap field after super so onDraw and the shader always
        // use the current content.
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = toBitmap(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        // The drawable is read back after super has resolved the resource.
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        bitmap = toBitmap(getDrawable());
        updateShader();
    }

    @Override
    public ScaleType getScaleType() {
        // Always returns CENTER_CROP, whatever was requested.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Any other type throws. CENTER_CROP is accepted but changes nothing.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // Only true is rejected; false passes silently.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.");
        }
    }
}
