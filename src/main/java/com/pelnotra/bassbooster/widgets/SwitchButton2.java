package com.pelnotra.bassbooster.widgets;

import android.content.Context;
import android.util.AttributeSet;

/** A second switch that only shows the same on/off state as the screen's {@link SwitchButton}; it takes no clicks. */
public class SwitchButton2 extends SwitchButton {

    public SwitchButton2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(false);
    }
}
