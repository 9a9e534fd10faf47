/*
 * Draws a whole lyric as centred text rows, one lineHeight apart, with the current line at the
 * vertical middle. updateTime picks the current line from a position, and onDraw lays every row
 * out relative to it, shifted by dragOffset while a drag is under way. onTouchEvent tells a tap
 * from a drag. A tap goes through performClick to onLyricClick, while a drag of more than half a
 * line asks the listener to play from the line that ends up in the middle.
 */
package com.fenvaro.lyriclibrary.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import unnamed.LyricLine;
import unnamed.OnLyricListener;

/**
 * Full lyric view: the lines around the one being sung, that one in the light colour. A tap tells
 * the listener; dragging the text and letting go plays from the line that ends in the middle.
 */
public class LyricView extends View {
    /**
     * updateTime's scan stops at the first later line, so the list must be in ascending time
     * order.
     */
    protected List<LyricLine> lines = new ArrayList<>();
    /**
     * -1 means before the first line or no lyric; onDraw then centres row 0 and highlights
     * nothing.
     */
    protected int current = -1;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int lightColor = Color.WHITE;
    protected int normalColor = 0x99FFFFFF;
    protected OnLyricListener listener;
    private float downY;
    private float dragOffset;
    private boolean dragging;

    public LyricView(Context context) {
        this(context, null);
    }

    public LyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
    }

    public void setLightColor(int color) {
        lightColor = color;
        invalidate();
    }

    public void setOnPlayClickListener(OnLyricListener listener) {
        this.listener = listener;
    }

    public void setOnLyricListener(OnLyricListener listener) {
        this.listener = listener;
    }

    public void setLyricList(List<LyricLine> lyricLines) {
        // The list is copied, so later changes to the caller's list do not show; the highlight
        // stays off until the next updateTime.
        lines = lyricLines == null ? new ArrayList<>() : new ArrayList<>(lyricLines);
        current = -1;
        invalidate();
    }

    public boolean hasLyric() {
        return !lines.isEmpty();
    }

    public void reset() {
        setLyricList(null);
    }

    public int getCurrentLine() {
        return current;
    }

    /** Moves the highlight to the line sung at position (ms). */
    public void updateTime(int position, int duration) {
        int index = -1;
        // Example: with times 0, 5000 and 9000, position 7000 gives index 1, and a position below
        // 0 keeps -1.
        for (int i = 0; i < lines.size() && lines.get(i).time <= position; i++) {
            index = i;
        }
        // Redraws only when the line changes, not on every progress tick.
        if (index != current) {
            current = index;
            invalidate();
        }
    }

    protected float lineHeight() {
        // Row spacing is 1.8 times the text size, used both for drawing and for turning a drag
        // distance into lines.
        return paint.getTextSize() * 1.8f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        float x = getWidth() / 2f;
        int middle = Math.max(current, 0);
        for (int i = 0; i < lines.size(); i++) {
            float y = centerY + (i - middle) * lineHeight() + dragOffset;
            // Rows more than one line beyond either edge are skipped, since they would be clipped
            // anyway.
            if (y < -lineHeight() || y > getHeight() + lineHeight()) {
                continue;
            }
            paint.setColor(i == current ? lightColor : normalColor);
            canvas.drawText(lines.get(i).text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                // Movement of half a line or less still counts as a tap, so small finger jitter
                // does not seek.
                if (hasLyric() && Math.abs(event.getY() - downY) > lineHeight() / 2) {
                    dragging = true;
                    dragOffset = event.getY() - downY;
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    int target = Math.max(0, Math.min(lines.size() - 1, Math.max(current, 0) - Math.round(dragOffset / lineHeight())));
                    dragOffset = 0;
                    dragging = false;
                    invalidate();
                    if (listener != null) {
                        listener.onPlayClick(lines.get(target).time);
                    }
                } else {
                    performClick();
                }
                return true;
            // Cancel and any other action clear the drag without reporting a seek.
            default:
                dragOffset = 0;
                dragging = false;
                invalidate();
                return true;
        }
    }

    @Override
    public boolean performClick() {
        // super.performClick runs any OnClickListener and sends the accessibility event; the
        // return value is true either way.
        super.performClick();
        if (listener != null) {
            listener.onLyricClick(hasLyric());
        }
        return true;
    }
}
