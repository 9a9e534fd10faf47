package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The container of a visualizer screen: the visualizer view and the control panel above it.
 */
public class InterceptableLayout extends RelativeLayout {
    public InterceptableLayout(Context context) {
        this(context, null);
    }

    public InterceptableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
