package com.fenvaro.lyriclibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Two-line lyric view under the cover: the line being sung (light colour) and the next one. A tap
 * tells the listener whether there is a lyric.
 */
public class TwoLyricView extends LyricView {
    public TwoLyricView(Context context) {
        super(context);
    }

    public TwoLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void updateProgress(int position, int duration) {
        updateTime(position, duration);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float x = getWidth() / 2f;
        float y = getHeight() / 2f - lineHeight() / 4;
        for (int i = 0; i < 2; i++) {
            int index = Math.max(current, 0) + i;
            if (index < lines.size()) {
                paint.setColor(index == current ? lightColor : normalColor);
                canvas.drawText(lines.get(index).text, x, y + i * lineHeight(), paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            performClick();
        }
        return true;
    }
}
