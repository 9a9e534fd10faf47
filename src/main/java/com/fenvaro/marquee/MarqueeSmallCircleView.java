package com.fenvaro.marquee;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The dot beside the drawer's "Lights" entry: filled in colour while the edge light is switched
 * on, a grey ring while it is off.
 */
public class MarqueeSmallCircleView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean lightOn;

    public MarqueeSmallCircleView(Context context) {
        this(context, null);
    }

    public MarqueeSmallCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    public void setLightOn(boolean on) {
        lightOn = on;
        invalidate();
    }

    public boolean isLightOn() {
        return lightOn;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float r = Math.min(getWidth(), getHeight()) / 4f;
        paint.setStyle(lightOn ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(lightOn ? Color.rgb(0x2D, 0xC1, 0x44) : Color.GRAY);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, r, paint);
    }
}
