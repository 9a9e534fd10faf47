/*
 * Builds a small settings screen in code: a close row and a switch bound to the marquee_enable
 * flag in the setting_preference file. The switch is read once when the screen opens and writes
 * the flag on every toggle, so nothing needs saving on exit. A MarqueeStyle, when there is one,
 * supplies the close icon, the text colour and the title size.
 */
package com.fenvaro.marquee.ui;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import multiPlayback.musicplayer.R;

import unnamed.MarqueeStyle;

/**
 * Edge-light settings: one switch for the "marquee_enable" setting the player screens read. The
 * opener gets RESULT_OK back (request 1013) and refreshes its light and drawer dot.
 */
public class MarqueeSettings3Activity extends AppCompatActivity {
    public SwitchCompat enableSwitch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; every use below checks for it, and without it the close icon stays empty.
        MarqueeStyle style = MarqueeStyle.get();
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        ImageView close = new ImageView(this);
        if (style != null && style.closeDrawable != null) close.setImageDrawable(style.closeDrawable);
        close.setOnClickListener(v -> finish());
        // The close button is a square two paddings wide, which is 32 dp.
        bar.addView(close, pad * 2, pad * 2);
        TextView title = new TextView(this);
        title.setText(R.string.marquee_settings_title);
        title.setPadding(pad, 0, 0, 0);
        bar.addView(title);
        root.addView(bar);

        enableSwitch = new SwitchCompat(this);
        enableSwitch.setText(R.string.marquee_enable_text);
        enableSwitch.setChecked(getSharedPreferences("setting_preference", Context.MODE_PRIVATE).getBoolean("marquee_enable", false));
        // apply updates the in-memory value at once and writes to disk in the background, so
        // readers see the new flag as soon as the screen closes.
        enableSwitch.setOnCheckedChangeListener((b, on) -> getSharedPreferences("setting_preference", Context.MODE_PRIVATE)
                .edit().putBoolean("marquee_enable", on).apply());
        root.addView(enableSwitch);

        if (style != null) {
            title.setTextColor(style.textColor);
            enableSwitch.setTextColor(style.textColor);
            // Only a positive size is used, in pixels; otherwise the title keeps its default size.
            if (style.titleSize > 0) title.setTextSize(TypedValue.COMPLEX_UNIT_PX, style.titleSize);
        }
        setContentView(root);
        // The result is set before any toggle, so the opener gets RESULT_OK however the screen is
        // left, even with nothing changed.
        setResult(RESULT_OK);
    }
}
