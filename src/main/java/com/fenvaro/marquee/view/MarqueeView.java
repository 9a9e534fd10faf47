/*
 * Draws a coloured border round the view and, while running, redraws itself every 40 ms, stepping
 * the hue each frame.
 */
package com.fenvaro.marquee.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A light that runs round the edge of the screen while music plays.
 */
public class MarqueeView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean running;
    private float phase;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is centred on the view's edges, so about half of its 8 px falls outside and
        // is clipped.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
    }

    public void setRunning(boolean running) {
        this.running = running;
        // INVISIBLE hides the view but keeps its space in the layout.
        setVisibility(running ? VISIBLE : INVISIBLE);
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returning without posting another frame is what ends the animation loop.
        if (!running) return;
        paint.setColor(Color.HSVToColor(new float[]{phase, 1f, 1f}));
        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        // At 4 degrees per 40 ms frame, a full cycle of hues takes 90 frames, about 3.6 seconds.
        phase = (phase + 4) % 360;
        postInvalidateDelayed(40);
    }
}
