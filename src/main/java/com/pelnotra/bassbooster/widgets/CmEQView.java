/*
 * Keeps five band levels and draws one smooth stroke through them. setBandValue clamps and stores
 * a level and asks for a redraw, and onDraw rebuilds the path from the array each time.
 */
package com.pelnotra.bassbooster.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The five-band equalizer curve behind the band sliders: a smooth line through the bands' values
 * (0..100, 50 is flat).
 */
public class CmEQView extends View {
    public static final int BANDS = 5;
    public static final int MAX = 100;

    private final int[] values = {50, 50, 50, 50, 50};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public CmEQView(Context context) {
        super(context);
        init();
    }

    public CmEQView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(Color.WHITE);
    }

    /** Band 1..5; values outside 0..100 are clamped. */
    public void setBandValue(int band, int value) {
        if (band < 1 || band > BANDS) {
            return;
        }
        values[band - 1] = Math.max(0, Math.min(MAX, value));
        invalidate();
    }

    public int getBandValue(int band) {
        return values[band - 1];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float step = getWidth() / (float) BANDS;
        path.reset();
        float prevX = 0;
        float prevY = yOf(values[0]);
        path.moveTo(prevX, prevY);
        for (int i = 0; i < BANDS; i++) {
            // Each band sits at the centre of its fifth of the width: with a width of 500, x is
            // 50, 150, 250, 350 and 450.
            float x = step * i + step / 2f;
            float y = yOf(values[i]);
            // Both control points share the midpoint x, one at the previous height and one at the
            // new height, so the curve leaves and reaches each point horizontally.
            float cx = (prevX + x) / 2f;
            path.cubicTo(cx, prevY, cx, y, x, y);
            prevX = x;
            prevY = y;
        }
        // Runs the line flat from the last band to the right edge, matching the flat start at x 0.
        path.lineTo(getWidth(), prevY);
        canvas.drawPath(path, paint);
    }

    private float yOf(int value) {
        // Maps 100 to the top (0), 0 to the bottom and 50 to half the height.
        return (1f - value / (float) MAX) * getHeight();
    }
}
