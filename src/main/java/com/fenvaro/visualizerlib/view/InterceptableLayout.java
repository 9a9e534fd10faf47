package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The container of a visualizer screen: the visualizer view and the control panel above it. A
 * listener set with setInterceptedTouchEventListener sees every touch before the children do.
 */
public class InterceptableLayout extends RelativeLayout {
    private View.OnTouchListener interceptedListener;

    public InterceptableLayout(Context context) {
        this(context, null);
    }

    public InterceptableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterceptedTouchEventListener(View.OnTouchListener listener) {
        interceptedListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptedListener != null) {
            interceptedListener.onTouch(this, ev);
        }
        return super.onInterceptTouchEvent(ev);
    }
}
