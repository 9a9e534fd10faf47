package com.fenvaro.visualizerlib.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A flat text button of the visualizer panels whose label is an icon glyph.
 */
public class BgButton extends AppCompatTextView {
    public BgButton(Context context) {
        this(context, null);
    }

    public BgButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
    }

    public void setIcon(String icon) {
        setText(icon);
    }
}
