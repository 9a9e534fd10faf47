package com.fenvaro.musiceffect.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The preset and reverb labels: an icon before the name and a drop-down arrow after it.
 */
public class PresetTextView extends AppCompatTextView {

    public PresetTextView(Context context) {
        super(context);
    }

    public PresetTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIcons(int startIcon, int endIcon) {
        setCompoundDrawablesWithIntrinsicBounds(startIcon, 0, endIcon, 0);
    }
}
