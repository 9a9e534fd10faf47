/*
 * Wraps another drawable, drawing it over the same bounds. Then, when the dot is on or the count
 * is positive, it draws a red circle whose centre sits one radius in from the chosen corner and is
 * shifted by the offsets. Each style setter stores its value and invalidates, so the next draw
 * picks it up. Alpha reaches both layers, but a colour filter reaches only the icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * An icon with a small red dot (a "new" badge) drawn at one of its corners, moved by an offset.
 */
public class DotBadgeDrawable extends Drawable {
    private final Drawable icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Read once at creation; it turns the dot radius from dp into pixels.
     */
    private final float density;
    /**
     * Top right until setGravity changes it.
     */
    private int gravity = Gravity.TOP | Gravity.RIGHT;
    private int offsetX;
    private int offsetY;
    private int count;
    private boolean showDot;
    private float radiusScale = 1f;

    private DotBadgeDrawable(Context context, Drawable icon) {
        this.icon = icon;
        this.density = context.getResources().getDisplayMetrics().density;
        paint.setColor(Color.RED);
    }

    public static DotBadgeDrawable create(Context context, Drawable icon) {
        return new DotBadgeDrawable(context, icon);
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidateSelf();
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
        invalidateSelf();
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        invalidateSelf();
    }

    public void setCount(int count) {
        this.count = count;
        invalidateSelf();
    }

    public void setShowDot(boolean showDot) {
        this.showDot = showDot;
        invalidateSelf();
    }

    /** Shows the dot (or not), with a count and a dot size relative to the default. */
    public void setDotStyle(boolean showDot, int count, float radiusScale) {
        this.showDot = showDot;
        this.count = count;
        this.radiusScale = radiusScale;
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return icon.getIntrinsicWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return icon.getIntrinsicHeight();
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        icon.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        icon.draw(canvas);
        // The count decides only whether the dot shows; no number is drawn.
        if (!showDot && count <= 0) return;
        Rect b = getBounds();
        // The radius is 3 dp times the scale: density 3 and scale 1 give 9 px.
        float r = 3 * density * radiusScale;
        // Any horizontal gravity other than LEFT lands on the right edge, and any vertical gravity
        // other than BOTTOM on the top, so a centre gravity still uses a corner.
        float x = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? b.left + r : b.right - r;
        float y = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? b.bottom - r : b.top + r;
        // The offsets are pixels added after the corner placement.
        canvas.drawCircle(x + offsetX, y + offsetY, r, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        icon.setAlpha(alpha);
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        icon.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the icon.
        return PixelFormat.TRANSLUCENT;
    }
}
