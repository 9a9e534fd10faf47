/*
 * Draws a text glyph as an icon: white, anti-aliased, sized to 80% of the bounds' height and
 * centred both ways. Alpha and colour filter are applied to the paint, so tinting recolours the
 * glyph. The drawable reports itself as translucent, with an intrinsic size of 48 by 48 pixels.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/** A menu icon drawn from the glyph text it is given, centred in its bounds. */
public class IconDrawable extends Drawable {
    private final String icon;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IconDrawable(String icon) {
        this.icon = icon;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFFFFFFFF);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        paint.setTextSize(b.height() * 0.8f);
        // Ascent is negative and descent positive, so subtracting half their sum puts the glyph's
        // vertical middle at the centre. With ascent -30 and descent 8, the baseline sits 11 px
        // below the centre.
        canvas.drawText(icon, b.exactCenterX(), b.exactCenterY() - (paint.ascent() + paint.descent()) / 2, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return 48;
    }

    @Override
    public int getIntrinsicHeight() {
        return 48;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
