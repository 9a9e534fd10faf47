// Stand-in for materialiconlib (net.steamcrafted:materialiconlib, not served): builds the few icons
// the app asks for (play, repeat, shuffle) as simple drawn shapes in a colour and size.
package net.steamcrafted.materialiconlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MaterialDrawableBuilder {
    /**
     * The library's enum lists many icons; this stub knows only these three.
     */
    public enum IconValue {
        PLAY, REPEAT, SHUFFLE
    }

    private final Context context;
    private IconValue icon = IconValue.PLAY;
    private int color = 0xFF000000;
    private int sizePx;

    private MaterialDrawableBuilder(Context context) {
        this.context = context;
        this.sizePx = dp(24);
    }

    public static MaterialDrawableBuilder with(Context context) {
        return new MaterialDrawableBuilder(context);
    }

    private int dp(int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public MaterialDrawableBuilder setIcon(IconValue icon) {
        this.icon = icon;
        return this;
    }

    public MaterialDrawableBuilder setColor(int color) {
        this.color = color;
        return this;
    }

    public MaterialDrawableBuilder setSizeDp(int sizeDp) {
        this.sizePx = dp(sizeDp);
        return this;
    }

    public Drawable build() {
        return new IconDrawable(icon, color, sizePx);
    }

    private static final class IconDrawable extends Drawable {
        private final IconValue icon;
        private final int size;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        IconDrawable(IconValue icon, int color, int size) {
            this.icon = icon;
            this.size = size;
            paint.setColor(color);
            paint.setStrokeCap(Paint.Cap.ROUND);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect b = getBounds();
            float s = Math.min(b.width(), b.height());
            float x = b.left + (b.width() - s) / 2f;
            float y = b.top + (b.height() - s) / 2f;
            Path path = new Path();
            paint.setStrokeWidth(s / 10f);
            if (icon == IconValue.PLAY) {
                paint.setStyle(Paint.Style.FILL);
                path.moveTo(x + s * 0.3f, y + s * 0.2f);
                path.lineTo(x + s * 0.8f, y + s * 0.5f);
                path.lineTo(x + s * 0.3f, y + s * 0.8f);
                path.close();
            } else if (icon == IconValue.REPEAT) {
                paint.setStyle(Paint.Style.STROKE);
                path.addRect(x + s * 0.2f, y + s * 0.3f, x + s * 0.8f, y + s * 0.7f, Path.Direction.CW);
            } else {
                paint.setStyle(Paint.Style.STROKE);
                path.moveTo(x + s * 0.2f, y + s * 0.3f);
                path.lineTo(x + s * 0.8f, y + s * 0.7f);
                path.moveTo(x + s * 0.2f, y + s * 0.7f);
                path.lineTo(x + s * 0.8f, y + s * 0.3f);
            }
            canvas.drawPath(path, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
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
}
