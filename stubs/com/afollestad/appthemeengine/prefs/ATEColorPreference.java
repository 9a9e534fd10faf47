// Stand-in for app-theme-engine's ATEColorPreference (library not served): a preference showing a
// round swatch of its colour at the end of the row.
package com.afollestad.appthemeengine.prefs;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class ATEColorPreference extends Preference {

    private int color;
    private int border;

    public ATEColorPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ATEColorPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setColor(int color, int border) {
        this.color = color;
        this.border = border;
        notifyChanged();
    }

    public int getColor() {
        return color;
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        ViewGroup frame = view.findViewById(android.R.id.widget_frame);
        if (frame == null) {
            return;
        }
        frame.removeAllViews();
        frame.setVisibility(View.VISIBLE);
        int size = (int) (32 * view.getResources().getDisplayMetrics().density);
        View swatch = new View(getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        circle.setStroke(Math.max(1, size / 16), border);
        swatch.setBackground(circle);
        frame.addView(swatch, new ViewGroup.LayoutParams(size, size));
    }
}
