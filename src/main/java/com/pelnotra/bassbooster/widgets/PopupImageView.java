/*
 * An ImageView tinted once at construction with one fixed colour under the dark theme and another
 * otherwise, chosen by the application's darkTheme flag.
 */
package com.pelnotra.bassbooster.widgets;

import com.pelnotra.bassbooster.CooApplication;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

/**
 * 设置主题颜色
 */
public class PopupImageView extends ImageView {

    public PopupImageView(Context context) {
        super(context);
        applyThemeTint();
    }

    public PopupImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyThemeTint();
    }

    public PopupImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyThemeTint();
    }

    /**
     * Runs only from the constructors, so a later theme switch leaves the tint unchanged unless
     * this is called again.
     */
    public final void applyThemeTint() {
        boolean isDarkTheme = CooApplication.getInstance().darkTheme;
        if (isDarkTheme) {
            // ImageViewCompat applies the tint on older API levels as well.
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.parseColor("#eeeeee")));
        } else {
            ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(Color.parseColor("#434343")));
        }
    }
}
