/*
 * Draws a solid rectangle over its bounds in a colour fixed at construction. setAlpha scales the
 * colour's own alpha instead of replacing it, and getOpacity reports opaque only while the
 * resulting paint alpha is 255.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Fills its bounds with one colour; setAlpha scales the colour's own alpha. */
public class ColorFillDrawable extends Drawable {
    private final Paint paint = new Paint();
    private final int color;

    public ColorFillDrawable(int color) {
        this.color = color;
        paint.setColor(color);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRect(getBounds(), paint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Integer scaling: a colour alpha of 128 with setAlpha(128) gives 128 * 128 / 255 = 64,
        // and setAlpha(255) keeps 128.
        paint.setAlpha((color >>> 24) * alpha / 255);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return paint.getAlpha() == 255 ? PixelFormat.OPAQUE : PixelFormat.TRANSLUCENT;
    }
}
