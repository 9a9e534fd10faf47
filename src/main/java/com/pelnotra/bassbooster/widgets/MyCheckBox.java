/*
 * A checkbox whose button takes the current theme's accent colour when checked, pressed or
 * selected, and a fixed resource colour otherwise. Each constructor looks up the theme key, reads
 * the accent colour for it and applies the tint list built by createColorStateList.
 */
package com.pelnotra.bassbooster.widgets;

import unnamed.AteKeyHelper;

import unnamed.ThemePreferences;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import multiPlayback.musicplayer.R;

public class MyCheckBox extends AppCompatCheckBox{
    public MyCheckBox(Context context) {
        super(context);
        String currentTheme = AteKeyHelper.getAteKey(context);
        int color27 = context.getResources().getColor(R.color.color27);
        int color_num = ThemePreferences.getAccentColor(context, currentTheme);
        // setButtonTintList exists only from API 21, so older devices keep the default button
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop
            int mStatusBarColor = color_num;
            setButtonTintList(createColorStateList(color27, mStatusBarColor));
        }
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        String currentTheme = AteKeyHelper.getAteKey(context);
        int color27 = context.getResources().getColor(R.color.color27);
        int color_num = ThemePreferences.getAccentColor(context, currentTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop
            int mStatusBarColor = color_num;
            setButtonTintList(createColorStateList(color27, mStatusBarColor));
        }
    }

    public MyCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        String currentTheme = AteKeyHelper.getAteKey(context);
        int color27 = context.getResources().getColor(R.color.color27);
        int color_num = ThemePreferences.getAccentColor(context, currentTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop
            int mStatusBarColor = color_num;
            setButtonTintList(createColorStateList(color27, mStatusBarColor));
        }
    }
    /**
     * ColorStateList uses the first row whose states all match, so the order decides the colour: a
     * box that is both checked and window-focused hits row 1 and gets the selected colour. The
     * empty last row matches any state and acts as the fallback to normal.
     */
    public final ColorStateList createColorStateList(int normal, int selected) {
        // Colours line up with the rows of states by index: three selected, then three normal.
        int[] colors = new int[] {selected, selected, selected, normal, normal, normal };
        int[][] states = new int[6][];
        states[0] = new int[] {android.R.attr.state_pressed};
        states[1] = new int[] {android.R.attr.state_checked};
        states[2] = new int[] {android.R.attr.state_selected};
        states[3] = new int[] {android.R.attr.state_focused};
        states[4] = new int[] {android.R.attr.state_window_focused};
        states[5] = new int[] {};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }
}
