package com.pelnotra.bassbooster.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/** An on/off switch: the user's toggle is reported to its listener, setIsShow sets the state without a report. */
public class SwitchButton extends SwitchCompat {

    public interface OnChangeListener {
        void onChange(boolean onSwitch);
    }

    private OnChangeListener listener;

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnchangeListener(OnChangeListener listener) {
        this.listener = listener;
    }

    public void setIsShow(boolean on) {
        setChecked(on);
    }

    @Override
    public void toggle() {
        super.toggle();
        if (listener != null) {
            listener.onChange(isChecked());
        }
    }
}
