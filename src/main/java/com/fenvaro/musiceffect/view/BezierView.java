/*
 * Draws a smooth equalizer curve from one value per band. setNum resets every band to the middle
 * value, setBandProgress changes one band and redraws, and onDraw maps each value to a height. The
 * points are joined by cubic segments whose two control points share the midpoint x, which gives a
 * flat tangent at every point.
 */
package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The equalizer curve: a smooth line through one point per band (progress 0..3000, the middle is
 * flat), drawn grey while the equalizer is off.
 */
public class BezierView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    /**
     * Stays empty until setNum is called; onDraw draws nothing while it is empty.
     */
    private int[] progress = new int[0];
    private int max = 3000;
    private int color = Color.parseColor("#FF5722");

    public BezierView(Context context) {
        super(context);
    }

    public BezierView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNum(int num) {
        progress = new int[num];
        for (int i = 0; i < num; i++) {
            progress[i] = max / 2;
        }
        invalidate();
    }

    public void setBandProgress(int band, int value) {
        if (band >= 0 && band < progress.length) {
            progress[band] = value;
            invalidate();
        }
    }

    public int getBandProgress(int band) {
        return progress[band];
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = progress.length;
        if (n == 0 || getWidth() == 0) {
            return;
        }
        // Each band owns an equal slice of the width and its point sits in the middle of that
        // slice: 10 bands on 500 px put the points at 25, 75 and so on up to 475.
        float step = getWidth() / (float) n;
        path.reset();
        float prevX = 0;
        float prevY = yOf(progress[0]);
        // The path starts at the left edge at the first band's height, so the line begins flat.
        path.moveTo(prevX, prevY);
        for (int i = 0; i < n; i++) {
            float x = step * i + step / 2f;
            float y = yOf(progress[i]);
            float cx = (prevX + x) / 2f;
            path.cubicTo(cx, prevY, cx, y, x, y);
            prevX = x;
            prevY = y;
        }
        // Carries the last band's height on to the right edge.
        path.lineTo(getWidth(), prevY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4f);
        paint.setColor(isEnabled() ? color : Color.GRAY);
        canvas.drawPath(path, paint);
    }

    private float yOf(int value) {
        // max maps to the top and 0 to the bottom: 1500 out of 3000 on a 200 px tall view gives y
        // 100.
        return (1f - value / (float) max) * getHeight();
    }
}
