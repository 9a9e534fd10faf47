/*
 * A settings row with a title, a tappable tip and a checkbox that reads and writes the boolean
 * "headphone_control_playback" through SharePareUtils rather than through the Preference's own
 * persistence. The constructor reads title and tip from XML attributes, onCreateView inflates the
 * custom row layout, and onBindView colours the views for the theme, wires the click handlers and
 * syncs the checkbox with the stored value. Tapping the tip shows a dialog sized from the screen.
 */
package com.pelnotra.bassbooster.widgets;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.AteKeyHelper;

import unnamed.ThemePreferences;

import com.pelnotra.bassbooster.CooApplication;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import multiPlayback.musicplayer.R;

import unnamed.TipDialog;

public class MyCheckBoxPreference extends Preference {
    /**
     * Read from the PreferenceWithTip attributes; null when the XML leaves them out.
     */
    public String title = null, tip = null;
    /**
     * Kept for resources, the window service and the dialog, since onBindView and showDialog run
     * later.
     */
    public Context context;

    @SuppressLint("Recycle")
    public MyCheckBoxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        TypedArray attrValues = context.obtainStyledAttributes(attrs, R.styleable.PreferenceWithTip);
        tip = attrValues.getString(R.styleable.PreferenceWithTip_tip);
        title = attrValues.getString(R.styleable.PreferenceWithTip_title);
        // The values are copied out before recycle, after which the TypedArray must not be read.
        attrValues.recycle();
    }

    public MyCheckBoxPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final ColorStateList createColorStateList(int normal, int selected) {
        int[] colors = new int[]{selected, selected, selected, normal, normal, normal};
        int[][] states = new int[6][];
        states[0] = new int[]{android.R.attr.state_pressed};
        states[1] = new int[]{android.R.attr.state_checked};
        states[2] = new int[]{android.R.attr.state_selected};
        states[3] = new int[]{android.R.attr.state_focused};
        states[4] = new int[]{android.R.attr.state_window_focused};
        states[5] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        return colorList;
    }

    public final void showDialog() {
        View customLayout = LayoutInflater.from(context).inflate(R.layout.mydialog_layout, null);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        // The dialog is 70% of screen width by a third of its height: on a 1080 x 1920 display
        // that is 756 x 640 px.
        final TipDialog tipDialog = new TipDialog(context, width * 7 / 10, height / 3,
                customLayout, R.style.DialogTheme);
        tipDialog.setCancelable(true);
        tipDialog.show();

        // The dismiss button is looked up in the dialog's own inflated layout, not in the
        // preference row.
        TextView gotTv = customLayout.findViewById(R.id.mydialog_got_tv);
        gotTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipDialog != null) {
                    tipDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onBindView(View view) {
        super.onBindView(view);
        RelativeLayout prefsRootRL = (RelativeLayout) view.findViewById(R.id.prefs_root_rl);
        TextView prefsTitle = (TextView) view.findViewById(R.id.prefs_title);
        TextView prefsTip = (TextView) view.findViewById(R.id.prefs_tip);
        final CheckBox checkBox = (CheckBox) view.findViewById(R.id.prefs_cb);
        // The unchecked tint defaults to color27; the dark theme swaps it for splashTextColor and
        // turns the title white.
        int color27 = context.getResources().getColor(R.color.color27);
        String currentTheme = AteKeyHelper.getAteKey(context);
        int color_num = ThemePreferences.getAccentColor(context, currentTheme);
        boolean isDarkTheme = CooApplication.getInstance().darkTheme;
        if (isDarkTheme) {
            prefsTitle.setTextColor(context.getResources().getColor(R.color.white));
            color27 = context.getResources().getColor(R.color.splashTextColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  // Lollipop
            int mStatusBarColor = color_num;
            checkBox.setButtonTintList(createColorStateList(color27, mStatusBarColor));
        }
        prefsTitle.setText(title);
        prefsTip.setText(tip);

        prefsRootRL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the row flips the checkbox and stores the new state, so both
                // stay in step.
                if (checkBox.isChecked()) {
                    checkBox.setChecked(false);
                    SharePareUtils.setParam(CooApplication.getInstance(), "headphone_control_playback", false);
                } else {
                    checkBox.setChecked(true);
                    SharePareUtils.setParam(CooApplication.getInstance(), "headphone_control_playback", true);
                }
            }
        });
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // CheckBox toggles itself before calling this listener, so isChecked already holds
                // the new state to store.
                if (checkBox.isChecked()) {
                    SharePareUtils.setParam(CooApplication.getInstance(), "headphone_control_playback", true);
                } else {
                    SharePareUtils.setParam(CooApplication.getInstance(), "headphone_control_playback", false);
                }
            }
        });

        prefsTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDialog(MyCheckBoxPreference.this);
            }
        });
        // Read last so every bind shows the stored state; when nothing is stored the default is
        // true. The cast assumes a Boolean was stored under this key.
        boolean flag = (Boolean) SharePareUtils.getParam(CooApplication.getInstance(), "headphone_control_playback", true);
        if (flag) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
    }

    /**
     * Static entry used by the tip's click listener; it only forwards to showDialog.
     */
    public static void openDialog(MyCheckBoxPreference preference) {
        preference.showDialog();
    }

    @Override
    public View onCreateView(ViewGroup parent) {
        // The superclass view is discarded; the returned layout must hold the ids that onBindView
        // looks up, or those lookups return null.
        super.onCreateView(parent);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.preferencewithtip, parent, false);
        return view;
    }
}
