/*
 * Draws a right-pointing filled triangle scaled to the drawable's bounds, using one anti-aliased
 * paint that starts as opaque white. Alpha and colour-filter changes go onto that paint and redraw
 * it. The path is rebuilt only when the bounds change, so draw just replays it; until bounds are
 * set the path is empty and nothing shows. The animated flag is only stored and returned.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * The play sign of the play-all button, drawn in white and tinted through its colour filter.
 */
public class TintedDrawable extends Drawable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private boolean animated;

    public TintedDrawable() {
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    /** Whether a later change of state animates (the sign itself stays a play sign). */
    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    public boolean isAnimated() {
        return animated;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        path.reset();
        float w = bounds.width(), h = bounds.height();
        // For bounds 100×100 at the origin the points are (30,20), (80,50) and (30,80): the tip
        // sits at the vertical centre.
        path.moveTo(bounds.left + w * 0.3f, bounds.top + h * 0.2f);
        path.lineTo(bounds.left + w * 0.8f, bounds.top + h * 0.5f);
        path.lineTo(bounds.left + w * 0.3f, bounds.top + h * 0.8f);
        path.close();
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // The triangle leaves the rest of the bounds transparent, and alpha can lower the paint's
        // opacity.
        return PixelFormat.TRANSLUCENT;
    }
}
