/*
 * Preference category header whose title takes the theme's accent color and, in right-to-left
 * layouts, is aligned to the end.
 */
package com.pelnotra.bassbooster.view;

import unnamed.AteKeyHelper;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import unnamed.RtlHelper;
import unnamed.ThemePreferences;

public class ThemedPreferenceCategory extends PreferenceCategory {
    /**
     * Kept from construction to look up the accent color at each bind.
     */
    public Context context;

    public ThemedPreferenceCategory(Context context) {
        super(context);
        this.context = context;
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ThemedPreferenceCategory(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);

        // Assumes the bound layout contains android.R.id.title; gravity and color are set on every
        // bind, so a reused row view gets them again.
        TextView titleView = view.findViewById(android.R.id.title);

        if (RtlHelper.isRtl()) {
            titleView.setGravity(Gravity.END);
        }

        titleView.setTextColor(ThemePreferences.getAccentColor(context, AteKeyHelper.getAteKey(context)));
    }
}
