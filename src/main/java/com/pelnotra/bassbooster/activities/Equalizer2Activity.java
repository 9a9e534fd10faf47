/*
 * Drives a five-band equalizer screen, together with bass and virtual-effect knobs, a reverb room
 * chooser and a list of named presets, and sends every change to MusicService.instance when it
 * exists. Band values travel as seek bar progress offset by 1500. Listeners turn progress into
 * bandLevels entries and service calls, while loading and preset selection go the other way and
 * animate the bars. The effectEnabled flag is set from the application at start, from the switch
 * and from a broadcast receiver; it gates the service calls and whether the two popup buttons
 * respond. Levels are read from the service once, on the first window focus, and written back on
 * pause, on back, when the switch toggles and before a preset is chosen. The background shows the
 * current album art, fetched by Glide and blurred off the main thread.
 */
package com.pelnotra.bassbooster.activities;

import net.fenvaro.android.xmlparser.SharePareUtils;

import unnamed.SystemBars;

import unnamed.AteKeyHelper;

import unnamed.ThemePreferences;

import com.pelnotra.bassbooster.CooApplication;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.TimberUtils;
import com.pelnotra.bassbooster.widgets.ArcProgressView;
import com.pelnotra.bassbooster.widgets.CmEQView;
import com.pelnotra.bassbooster.widgets.MyVerticalSeekBar;
import com.pelnotra.bassbooster.widgets.RecyclerViewBugLayoutManager;
import com.pelnotra.bassbooster.widgets.RotatView;
import com.pelnotra.bassbooster.widgets.RotatView3;
import com.pelnotra.bassbooster.widgets.SwitchButton;
import com.pelnotra.bassbooster.widgets.SwitchButton2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import multiPlayback.musicplayer.R;
import unnamed.BlurHelper;
import unnamed.DensityUtils;
import unnamed.DrawableTinter;
import unnamed.EffectHelper;
import unnamed.InputDialog;
import unnamed.AppLogger;
import unnamed.PresetAdapter;
import unnamed.PresetClickListener;
import unnamed.EffectPreset;
import unnamed.PresetLongClickListener;
import unnamed.PresetStore;
import unnamed.ScreenUtils;
/**
 * Screen activity whose state lives in public fields shared by the lifecycle callbacks, the
 * anonymous listeners made in initViews and the popup and dialog builders, so each handler reads
 * whatever the last callback wrote.
 */
@Deprecated
public class Equalizer2Activity extends BaseThemedActivity implements View.OnClickListener {
    /**
     * Scale between the knob's 0..1 fraction and the 0..1000 value sent to the service and saved
     * in preferences.
     */
    private static final float BASS_VALUE_VERTICAL = 1000f;
    /**
     * Knob sweep in degrees for a full value: a stored 1000 becomes 1000 / 1000 * 280 = 280
     * degrees, and a stored 500 becomes 140.
     */
    private static final float BASS_VALUE_POPUP = 280f;

    /**
     * Floating labels beside each bar thumb, written only while that bar's drag flag is set.
     */
    public TextView band1Text, band5Text, band4Text, band3Text, band2Text;
    /**
     * Per-band value captions; only their color changes here, dimmed when effects are off.
     */
    public TextView band1Value, band2Value, band3Value, band4Value, band5Value;
    public TextView eqTitleText, rightText, leftText;
    public SwitchButton eqSwitch;
    public SwitchButton2 eqSwitch2;
    public MyVerticalSeekBar band1Bar, band5Bar, band4Bar, band3Bar, band2Bar;
    public CmEQView cmEqView;
    public ImageView eqBackground, backButton;
    public LinearLayout eqButton;
    /**
     * Created in the constructor and registered in onCreate after the views exist, because
     * onReceive touches eqSwitch and calls setControlsEnabled.
     */
    public BroadcastReceiver eqStatusReceiver;

    public RotatView bassRotatView, virtualRotatView;
    public RotatView3 bassRotatView3, virtualRotatView3;
    public ArcProgressView bassLevelArc, virtualLevelArc;

    public TextView roomStyleText;
    public PopupWindow presetPopup;
    public PopupWindow roomStylePopup;

    /**
     * Current band levels in service units (progress minus 1500), indexed 0..4 for bands 1..5.
     * loadEqValues replaces the whole array with the service's, and the title label compares it
     * against presets.
     */
    public int bandLevels[] = new int[5];

    /**
     * Set when a drag on that bar starts and cleared only when the preset button is clicked; while
     * it is true, progress changes move and rewrite the floating label.
     */
    public boolean band1Dragging, band2Dragging, band3Dragging, band4Dragging, band5Dragging;
    /**
     * Mirror of whether effects are on. The seek, knob and room listeners read it before they call
     * the service, and setControlsEnabled rewrites it.
     */
    public boolean effectEnabled = true;
    /**
     * User presets from presetStore; positions here match adapter positions except when the Custom
     * row is shown first.
     */
    public List<EffectPreset> presets = null;
    public PresetStore presetStore;
    public PresetAdapter presetAdapter = null;
    /**
     * Seven fixed reverb rooms from buildRoomPresets; the list position is the value stored and
     * sent as the reverb setting.
     */
    public List<EffectPreset> roomPresets = null;
    public PresetAdapter roomAdapter = null;
    /**
     * Makes loadEqValues run only on the first focus gain, when the bars have been laid out.
     */
    public boolean firstFocus = true;
    /**
     * ATE key string used to look up the accent color for the save dialog buttons.
     */
    public String themeColor;
    public Vibrator vibrator;

    /**
     * Builds the status receiver up front so that onCreate can register it and onDestroy can
     * unregister the same object.
     */
    public Equalizer2Activity() {
        this.eqStatusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                if ("com.kuxun.equalizer.or.musicplayer.eq.status".equals(intent.getAction())) {
                    // An extra of true turns the controls off. False turns them back on only if
                    // the application-wide effect flag is set, so a broadcast cannot enable
                    // effects the user switched off.
                    if (intent.getBooleanExtra("isOpenEq", false)) {
                        eqSwitch.setIsShow(false);
                        setControlsEnabled(false);
                    } else if (CooApplication.getInstance().effectEnabled) {
                        eqSwitch.setIsShow(true);
                        setControlsEnabled(true);
                    }
                }
            }
        };
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Bar colors come from the theme preferences under the current ATE key; the same key is
        // kept in themeColor.
        SystemBars.setColors(
                this,
                ThemePreferences.getStatusBarColor(this, AteKeyHelper.getAteKey(this)),
                ThemePreferences.getNavigationBarColor(this, AteKeyHelper.getAteKey(this)));
        themeColor = AteKeyHelper.getAteKey(this);
        vibrator = (Vibrator) this.getSystemService(VIBRATOR_SERVICE);
        // A failure while inflating or wiring views is logged and ends the activity rather than
        // leaving a half-built screen; registration comes after initViews, so it is skipped when
        // that step fails.
        try {
            setContentView(R.layout.activity_equalizer);
            initViews();
            registerEqReceiver();
        } catch (Throwable t) {
            AppLogger.log("", "Error##" + t.getMessage());
            finish();
        }
    }

    /**
     * Builds the preset popup once; later calls return at once, so the popup, its adapter and its
     * listeners are reused, and onClick only refreshes them before each show.
     */
    public final void showPresetPopup() {
        if (presetPopup != null) {
            return;
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        View popup = layoutInflater.inflate(R.layout.preset_list_layout, null);
        // Size is 118 by 280, both scaled by ScreenUtils.scale, which initViews sets through
        // ScreenUtils.init before any click can reach here.
        presetPopup = new PopupWindow(popup,
                (int) (ScreenUtils.scale * 118), (int) (ScreenUtils.scale * 280));
        presetPopup.setOutsideTouchable(true);
        presetPopup.setTouchable(true);
        // Setting a background drawable lets the popup close on an outside touch.
        presetPopup.setBackgroundDrawable(new ColorDrawable());
        presetPopup.setFocusable(true);
        presetPopup.setAnimationStyle(R.style.popwin_anim_style);
        // However the popup closes, the title button goes back to white text, its normal
        // background and the closed arrow icon.
        presetPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                eqTitleText.setTextColor(Color.parseColor("#ffffff"));
                eqTitleText.setBackground(getResources().getDrawable(R.drawable.eq_button02_bg));
                Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                eqTitleText.setCompoundDrawables(null, null, eqButton02Img, null);
            }
        });

        RecyclerView recyclerView = (RecyclerView) popup.findViewById(
                R.id.recyclerView);
        recyclerView.setLayoutManager( new RecyclerViewBugLayoutManager( getApplicationContext() ));
        recyclerView.setHasFixedSize(true);

        presetAdapter = new PresetAdapter(presets);
        presetAdapter.setOnItemClickListener(new PresetClickListener() {
            @Override
            public void onItemClick(int position) {
                // When the title reads Custom, the adapter shows an extra first row for saving the
                // current levels. Row 0 opens the save dialog and later rows shift down one, so
                // row 3 maps to presets index 2.
                if (eqTitleText.getText().toString().equals("Custom")) {
                    if (position == 0) {
                        showSavePresetDialog();
                        return;
                    }
                    position = position - 1;
                }

                // The title is set before saveEqValues, and saveEqValues reads the bars before
                // selectPreset animates them, so the service first receives the outgoing levels.
                eqTitleText.setText(presets.get(position).getName());
                saveEqValues();

                selectPreset(position);
                // Dismiss runs only while DensityUtils reports the activity as alive.
                if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                    presetPopup.dismiss();
                }
                eqTitleText.setTextColor(Color.parseColor("#ffffff"));
                eqTitleText.setBackground(getResources().getDrawable(R.drawable.eq_button02_bg));
                Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                eqTitleText.setCompoundDrawables(null, null, eqButton02Img, null);
            }
        });
        presetAdapter.setOnItemLongClickListener(new PresetLongClickListener() {
            @Override
            public void onItemLongClick(int position) {
                // Same row shift as the click handler; the Custom row has no rename or delete, so
                // a long press on it does nothing.
                if (eqTitleText.getText().toString().equals("Custom")) {
                    if (position == 0) {
                        return;
                    }
                    position = position - 1;
                }
                showRenameDeleteDialog(position);
            }
        });
        recyclerView.setAdapter(presetAdapter);
    }

    @Override
    public void onDestroy() {
        // Unregister is wrapped because Android throws when the receiver was never registered, as
        // when onCreate failed in initViews and finished early.
        super.onDestroy();
        try {
            unregisterReceiver(eqStatusReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens for effect on/off status broadcasts for the lifetime of the activity.
     */
    public final void registerEqReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kuxun.equalizer.or.musicplayer.eq.status");
        registerReceiver(eqStatusReceiver, intentFilter);
    }

    /**
     * Same build-once pattern as showPresetPopup, for the reverb room list. This list has no
     * Custom row, so positions map directly to roomPresets.
     */
    public final void showRoomPopup() {
        if (roomStylePopup != null) {
            return;
        }
        LayoutInflater layoutInflater = getLayoutInflater();
        View popup = layoutInflater.inflate(R.layout.preset_list_layout, null);
        roomStylePopup = new PopupWindow(popup,
                (int) (ScreenUtils.scale * 118), (int) (ScreenUtils.scale * 280));
        roomStylePopup.setOutsideTouchable(true);
        roomStylePopup.setBackgroundDrawable(new ColorDrawable());
        roomStylePopup.setFocusable(true);
        roomStylePopup.setAnimationStyle(R.style.popwin_anim_style);
        roomStylePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                roomStyleText.setTextColor(Color.parseColor("#ffffff"));
                roomStyleText.setBackground(getResources().getDrawable(R.drawable.eq_button02_bg));
                Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                roomStyleText.setCompoundDrawables(null, null, eqButton02Img, null);
            }
        });

        RecyclerView recyclerView = (RecyclerView) popup.findViewById(
                R.id.recyclerView);
        recyclerView.setLayoutManager( new RecyclerViewBugLayoutManager( getApplicationContext()));
        recyclerView.setHasFixedSize(true);

        roomAdapter = new PresetAdapter(roomPresets);
        roomAdapter.setOnItemClickListener(new PresetClickListener() {
            @Override
            public void onItemClick(int position) {
                // The label changes even when effects are off. The return below then skips saving,
                // the service call, the haptic tick and the dismiss.
                roomStyleText.setText(roomPresets.get(position).getName());
                if (!effectEnabled) {
                    AppLogger.log("测试#EqualizerActivity#roomStyle#", "return");
                    return;
                }
                // The chosen position is stored under the same key initViews reads, so the next
                // start shows this room.
                SharePareUtils.setParam(Equalizer2Activity.this, "ReverbEffect.REVERB_VALUE", position);
                if (MusicService.instance != null) {
                    MusicService.instance.setReverbValue(position);
                }

                // Pattern of a 0 ms delay then a 20 ms buzz; -1 means no repeat.
                vibrator.vibrate(new long[]{0, 20}, -1);
                if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                    roomStylePopup.dismiss();
                }

                roomStyleText.setTextColor(Color.parseColor("#ffffff"));
                roomStyleText.setBackground(getResources().getDrawable(R.drawable.eq_button02_bg));
                Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                roomStyleText.setCompoundDrawables(null, null, eqButton02Img, null);
            }
        });
        recyclerView.setAdapter(roomAdapter);
    }

    @Override
    public void onClick(View v) {
        // Both buttons act as toggles. A click while the popup shows closes it; otherwise the
        // popup is built if needed, refreshed, shown below the button, and the button is drawn
        // highlighted.
        switch (v.getId()) {
            case R.id.eqBtn:
                if (!effectEnabled) {
                    return;
                }
                // Clearing the drag flags stops later programmatic progress changes from moving or
                // rewriting the floating labels.
                band1Dragging = false;
                band2Dragging = false;
                band3Dragging = false;
                band4Dragging = false;
                band5Dragging = false;

                showPresetPopup();

                if (presetPopup.isShowing()) {
                    eqTitleText.setTextColor(Color.parseColor("#ffffff"));
                    eqTitleText.setBackground(getResources().getDrawable(R.drawable.eq_button02_bg));
                    Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                    eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                    eqTitleText.setCompoundDrawables(null, null, eqButton02Img, null);
                    if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                        presetPopup.dismiss();
                    }
                } else {
                    // The adapter's extra save row is shown only while the title says the current
                    // levels match no preset.
                    if (eqTitleText.getText().toString().equals("Custom")) {
                        presetAdapter.setShowCustom(true);
                    } else {
                        presetAdapter.setShowCustom(false);
                    }

                    presetAdapter.refresh();

                    try {
                        // Centers the popup below the button: with a 300 px button and a 236 px
                        // popup, xOff = (300 - 236) / 2 = 32. A popup wider than the button gives
                        // a negative offset, which shifts it left.
                        int arrowCenterX = presetPopup.getWidth();

                        int xOff = (v.getWidth() - arrowCenterX) / 2;
                        try {
                            presetPopup.showAsDropDown(v, xOff, 0);
                        } catch (Throwable t2) {
                            AppLogger.log("", "异常##" + t2.getMessage());
                        }
                    } catch (Exception e) {
                        // If computing the offset fails, the popup is shown at its default
                        // drop-down position; any error while showing is only logged.
                        try {
                            presetPopup.showAsDropDown(v);
                        } catch (Throwable t3) {
                            AppLogger.log("", "异常##" + t3.getMessage());
                        }
                    }

                    // The highlight uses black text on a background tinted with the accent color
                    // saved under the preferences key, falling back to the theme accent for the
                    // current ATE key.
                    eqTitleText.setTextColor(Color.parseColor("#000000"));
                    Drawable drawable = getResources().getDrawable(R.drawable.eq_button02_bg_on);
                    eqTitleText.setBackground(DrawableTinter
                            .tint(drawable, ColorStateList.valueOf((int) SharePareUtils
                            .getParam(Equalizer2Activity.this, "acccent_color", ThemePreferences.getAccentColor(Equalizer2Activity.this, AteKeyHelper.getAteKey(Equalizer2Activity.this))))));
                    Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon_on);
                    eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                    eqTitleText.setCompoundDrawables(null, null, eqButton02Img, null);
                }
                break;

            case R.id.room_style:
                if (!effectEnabled) {
                    return;
                }

                showRoomPopup();

                // The closing path mirrors the preset button, but it also sets the normal look
                // here directly, in addition to the dismiss listener.
                if (roomStylePopup.isShowing()) {
                    if (DensityUtils.isActivityAlive(this)) {
                        roomStylePopup.dismiss();
                    }
                    roomStyleText.setTextColor(Color.parseColor("#ffffff"));
                    Drawable drawable = getResources().getDrawable(R.drawable.eq_button02_bg);
                    roomStyleText.setBackground(drawable);
                    Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                    eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                    roomStyleText.setCompoundDrawables(null, null, eqButton02Img, null);
                } else {

                    // Refreshed before showing so the list reflects any change since it was last
                    // opened.
                    roomAdapter.refresh();

                    try {
                        int arrowCenterX = roomStylePopup.getWidth();

                        // The offset uses roomStyleText's width; v is that same view, since this
                        // case only matches its id.
                        int xOff = (roomStyleText.getWidth() - arrowCenterX) / 2;
                        try {
                            roomStylePopup.showAsDropDown(v, xOff, 0);
                        } catch (Throwable t2) {
                            AppLogger.log("", "异常##" + t2.getMessage());
                        }
                    } catch (Exception e) {
                        try {
                            roomStylePopup.showAsDropDown(v);
                        } catch (Throwable t3) {
                            AppLogger.log("", "异常##" + t3.getMessage());
                        }
                    }

                    roomStyleText.setTextColor(Color.parseColor("#000000"));
                    Drawable drawable = getResources().getDrawable(R.drawable.eq_button02_bg_on);
                    roomStyleText.setBackground(DrawableTinter
                            .tint(drawable, ColorStateList.valueOf((int) SharePareUtils
                            .getParam(Equalizer2Activity.this, "acccent_color", ThemePreferences.getAccentColor(Equalizer2Activity.this, AteKeyHelper.getAteKey(Equalizer2Activity.this))))));
                    Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon_on);
                    eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                    roomStyleText.setCompoundDrawables(null, null, eqButton02Img, null);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Releases effects through EffectHelper before saving; saveEqValues goes through
        // MusicService.instance, not through the helper.
        super.onBackPressed();
        EffectHelper.release(this);
        saveEqValues();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause covers leaving by any route other than back, so the service ends up holding the
        // bar positions.
        saveEqValues();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reading waits for the first focus so the bars have a size to animate across; later focus
        // changes, such as a popup closing, do not reload.
        if (firstFocus) {
            firstFocus = false;
            loadEqValues();
        }
    }

    /**
     * Reads the service's five levels and animates each bar to level plus 1500, passing cmEqView
     * and the band number so the curve follows. The title then becomes the matching preset name or
     * Custom.
     */
    public void loadEqValues() {
        if (MusicService.instance != null) {
            // bandLevels takes the array that the service returned, and the bars are animated, only
            // when that array has exactly five entries.
            int[] eqValue = MusicService.instance.getEqValue();
            if (eqValue != null && eqValue.length == 5) {
                this.bandLevels = eqValue;
                this.band1Bar.animateProgress(eqValue[0]+1500, 1000, this.cmEqView, 1);
                this.band2Bar.animateProgress(eqValue[1]+1500, 1000, this.cmEqView, 2);
                this.band3Bar.animateProgress(eqValue[2]+1500, 1000, this.cmEqView, 3);
                this.band4Bar.animateProgress(eqValue[3]+1500, 1000, this.cmEqView, 4);
                this.band5Bar.animateProgress(eqValue[4]+1500, 1000, this.cmEqView, 5);
                this.updatePresetLabelFor(eqValue);
            }
        }
    }

    /**
     * Reads levels from the bars rather than from bandLevels, so it also captures positions set by
     * selectPreset; a bar at progress 1800 is saved as 300. Nothing is saved if the service is not
     * running.
     */
    public final void saveEqValues() {
        int[] levels = {this.band1Bar.getProgress()-1500, this.band2Bar.getProgress()-1500,
                this.band3Bar.getProgress()-1500, this.band4Bar.getProgress()-1500, this.band5Bar.getProgress()-1500};
        if (MusicService.instance != null) {
            MusicService.instance.saveEqValue(levels);
        }
    }

    /**
     * Animates the bars to the preset's levels and sends each level straight to the service,
     * without checking effectEnabled and without touching bandLevels. The progress listeners
     * ignore these changes because the bars are not being touched.
     */
    public void selectPreset(int position) {
        int[] values = this.presets.get(position).getLevels();
        AppLogger.log(this.getClass().getSimpleName(), "#选择的值为："+"#"+Arrays.toString(values));
        this.band1Bar.setProgressAnimated((values[0]+1500), true, 1000, this.cmEqView, 1);
        this.band2Bar.setProgressAnimated((values[1]+1500), true, 1000, this.cmEqView, 2);
        this.band3Bar.setProgressAnimated((values[2]+1500), true, 1000, this.cmEqView, 3);
        this.band4Bar.setProgressAnimated((values[3]+1500), true, 1000, this.cmEqView, 4);
        this.band5Bar.setProgressAnimated((values[4]+1500), true, 1000, this.cmEqView, 5);

        // Levels are narrowed to short for the service call; a preset level of -600 stays -600.
        this.setEqBandLevel((short) 0, (short) values[0]);
        this.setEqBandLevel((short) 1, (short) values[1]);
        this.setEqBandLevel((short) 2, (short) values[2]);
        this.setEqBandLevel((short) 3, (short) values[3]);
        this.setEqBandLevel((short) 4, (short) values[4]);
    }

    /**
     * The one place that switches the screen between active and dimmed, keeping effectEnabled in
     * step with what the views show.
     */
    public final void setControlsEnabled(boolean enabled) {
        bassRotatView.updateBitmapState(enabled);
        bassRotatView3.updateBitmapState(enabled);
        virtualRotatView3.updateBitmapState(enabled);
        virtualRotatView.updateBitmapState(enabled);
        bassLevelArc.setEnabled(enabled);
        virtualLevelArc.setEnabled(enabled);
        band1Bar.setEnabled(enabled);
        band2Bar.setEnabled(enabled);
        band3Bar.setEnabled(enabled);
        band4Bar.setEnabled(enabled);
        band5Bar.setEnabled(enabled);
        eqSwitch.setIsShow(enabled);
        eqSwitch2.setIsShow(enabled);
        // Click listeners are removed when disabling, so neither popup can be opened; onClick's
        // own effectEnabled check covers the start, when listeners are attached whatever the flag.
        if (enabled) {
            eqButton.setOnClickListener(this);
            roomStyleText.setOnClickListener(this);

            eqTitleText.setTextColor(Color.parseColor("#ffffff"));
            roomStyleText.setTextColor(Color.parseColor("#ffffff"));

            band1Value.setTextColor(Color.parseColor("#ffffff"));
            band2Value.setTextColor(Color.parseColor("#ffffff"));
            band3Value.setTextColor(Color.parseColor("#ffffff"));
            band4Value.setTextColor(Color.parseColor("#ffffff"));
            band5Value.setTextColor(Color.parseColor("#ffffff"));

            rightText.setTextColor(Color.parseColor("#ffffff"));
            leftText.setTextColor(Color.parseColor("#ffffff"));
            effectEnabled = true;
        } else {
            eqButton.setOnClickListener(null);
            roomStyleText.setOnClickListener(null);

            // An alpha of 80 gives half-transparent white for the disabled look.
            eqTitleText.setTextColor(Color.parseColor("#80ffffff"));
            roomStyleText.setTextColor(Color.parseColor("#80ffffff"));

            band1Value.setTextColor(Color.parseColor("#80ffffff"));
            band2Value.setTextColor(Color.parseColor("#80ffffff"));
            band3Value.setTextColor(Color.parseColor("#80ffffff"));
            band4Value.setTextColor(Color.parseColor("#80ffffff"));
            band5Value.setTextColor(Color.parseColor("#80ffffff"));

            rightText.setTextColor(Color.parseColor("#80ffffff"));
            leftText.setTextColor(Color.parseColor("#80ffffff"));
            effectEnabled = false;
        }
    }

    /**
     * Finds the first preset whose levels agree with bandLevels in every band after integer
     * division by 100. So 350 and 320 both give 3 and match a stored 300, and -50 and 40 both give
     * 0 and match too. A band that differs ends the check for that preset; when no preset agrees
     * in every band, the title becomes Custom.
     */
    public void updatePresetLabel() {
        if (this.presets == null || this.presets.size() <= 0) {
            return;
        }
        int index;
        boolean havePreset = false;
        // index is declared outside the loop so that after a break it still points at the matched
        // preset.
        for (index = 0; index < this.presets.size(); ++index) {
            int[] values = this.presets.get((int) index).getLevels();
            for (int j = 0; j < values.length; ++j) {
                if (values[j]/100 == this.bandLevels[j]/100) {
                    if (j != values.length - 1) continue;
                    havePreset = true;
                    break;
                }
                break;
            }
            if (!havePreset) continue;
            break;
        }
        if (!havePreset) {
            this.eqTitleText.setText("Custom");
        } else {
            this.eqTitleText.setText(this.presets.get(index).getName());
        }
    }

    /**
     * Same matching as updatePresetLabel, but against the given array. loadEqValues calls it
     * only when the array it got from the service is five long.
     */
    public void updatePresetLabelFor(int[] values) {
        if (this.presets == null || this.presets.size() <= 0) {
            return;
        }
        // haveFound ends the outer loop on the first full match, so an earlier preset wins when
        // several match.
        boolean haveFound = false;
        int index = 0;
        for (; index < this.presets.size(); ++index) {
            int[] vals = this.presets.get(index).getLevels();
            for (int j = 0; j < vals.length; ++j) {
                if (vals[j]/100 == values[j]/100) {
                    if (j != vals.length - 1) continue;
                    haveFound = true;
                    break;
                }
                break;
            }
            if (!haveFound) continue;
            break;
        }
        if (!haveFound) {
            this.eqTitleText.setText("Custom");
        } else {
            this.eqTitleText.setText(this.presets.get(index).getName());
        }
    }

    /**
     * The single gate for per-band service calls; when the service is not running, a change only
     * shows on screen.
     */
    public final void setEqBandLevel(short band, short level) {
        if (MusicService.instance != null) {
            MusicService.instance.setEqBandLevel(band, level);
        }
    }

    /**
     * Returns -1 when the service is absent or the call throws, so callers always get a value.
     */
    public static final long getCurrentAudioId() {
        if (MusicService.instance != null) {
            try {
                return MusicService.instance.getAudioId();
            } catch (Exception e) {
            }
        }
        return -1;
    }

    /**
     * Same fallbacks as getCurrentAudioId, for the album id.
     */
    public static final long getCurrentAlbumId() {
        if (MusicService.instance != null) {
            try {
                return MusicService.instance.getAlbumId();
            } catch (Exception e) {
            }
        }
        return -1;
    }

    /**
     * Loads the album art URI built from the current audio and album ids as a bitmap. On success
     * the bitmap is blurred in the background; on failure the application's shared background
     * bitmap is shown.
     */
    public void loadBlurredBackground() {
        RequestBuilder<Bitmap> requestOptions = Glide
                .with(CooApplication.getInstance())
                .asBitmap();

        requestOptions.load(TimberUtils.getAlbumArtUri(getCurrentAudioId(), getCurrentAlbumId()).toString());
        ((RequestBuilder<Bitmap>) requestOptions
                .placeholder(R.drawable.skin_bg12)
                .error(R.drawable.skin_bg12))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Bitmap albumArt = ((BitmapDrawable) errorDrawable).getBitmap();
                        // Guards against the view not being bound yet.
                        if (eqBackground != null) {
                            eqBackground.setImageDrawable(new BitmapDrawable(CooApplication.backgroundBitmap));
                            AppLogger.log("setBlurredAlbumArt", "load fail then load default");
                        }
                    }

                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        loadBlurredArt(resource);
                        AppLogger.log("setBlurredAlbumArt", "load suess");
                    }
                });
    }

    /**
     * Starts a new blur task for each bitmap; the task swaps eqBackground's drawable when it
     * finishes.
     */
    public void loadBlurredArt(Bitmap bitmap) {
        new BlurAlbumArtTask().execute(bitmap);
    }

    /**
     * Binds views, loads presets and saved effect values, then attaches listeners. presets and
     * roomPresets must be set before any popup can open, and ScreenUtils.init runs here before the
     * user can click.
     */
    public final void initViews() {
        RelativeLayout mainLayout = (RelativeLayout) findViewById(R.id.mainLayout);
        eqTitleText = (TextView) findViewById(R.id.eqTitle);
        roomStyleText = (TextView) findViewById(R.id.room_style);
        roomStyleText.setOnClickListener(this);

        cmEqView = (CmEQView) findViewById(R.id.cmEqView);
        band1Bar = (MyVerticalSeekBar) findViewById(R.id.bar1);
        band1Text = (TextView) findViewById(R.id.bar1_text);
        band2Bar = (MyVerticalSeekBar) findViewById(R.id.bar2);
        band2Text = (TextView) findViewById(R.id.bar2_text);
        band3Bar = (MyVerticalSeekBar) findViewById(R.id.bar3);
        band3Text = (TextView) findViewById(R.id.bar3_text);
        band4Bar = (MyVerticalSeekBar) findViewById(R.id.bar4);
        band4Text = (TextView) findViewById(R.id.bar4_text);
        band5Bar = (MyVerticalSeekBar) findViewById(R.id.bar5);
        band5Text = (TextView) findViewById(R.id.bar5_text);

        // Each bar thumb gets a color filter with color 0 in SRC_ATOP mode.
        Drawable mDrawable = band1Bar.getThumb();
        mDrawable.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        Drawable mDrawable2 = band2Bar.getThumb();
        mDrawable2.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        Drawable mDrawable3 = band3Bar.getThumb();
        mDrawable3.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        Drawable mDrawable4 = band4Bar.getThumb();
        mDrawable4.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        Drawable mDrawable5 = band5Bar.getThumb();
        mDrawable5.setColorFilter(0, PorterDuff.Mode.SRC_ATOP);
        eqBackground = (ImageView) findViewById(R.id.eq_bg);
        eqButton = (LinearLayout) findViewById(R.id.eqBtn);
        eqButton.setOnClickListener(this);
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        band1Value = (TextView) findViewById(R.id.bar1_val);
        band2Value = (TextView) findViewById(R.id.bar2_val);
        band3Value = (TextView) findViewById(R.id.bar3_val);
        band4Value = (TextView) findViewById(R.id.bar4_val);
        band5Value = (TextView) findViewById(R.id.bar5_val);


        // The background load starts right after eqBackground is bound, since the task's result is
        // written into it.
        loadBlurredBackground();

        bassRotatView = (RotatView) findViewById(R.id.bassRotatView);
        bassRotatView3 = (RotatView3) findViewById(R.id.bassRotatView3);
        bassLevelArc = (ArcProgressView) findViewById(R.id.bassboot_level);
        virtualRotatView = (RotatView) findViewById(R.id.virtualRotateView);
        virtualRotatView3 = (RotatView3) findViewById(R.id.virtualRotateView3);
        virtualLevelArc = (ArcProgressView) findViewById(R.id.virtual_level);
        eqSwitch = (SwitchButton) findViewById(R.id.switchBtn);
        eqSwitch2 = (SwitchButton2) findViewById(R.id.switchBtn2);
        backButton = (ImageView) findViewById(R.id.backBtn);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }

        presetStore = new PresetStore(getApplicationContext());
        presets = presetStore.loadPresets();
        roomPresets = buildRoomPresets();

        // The saved room index selects the label text. The knob values are saved as 0..1000 and
        // turned into degrees; for example, 250 gives 250 / 1000 * 280 = 70 degrees.
        int roomStyle = (Integer) SharePareUtils.getParam(this, "ReverbEffect.REVERB_VALUE", 0);
        float bassDegree = (Float) SharePareUtils.getParam(this, "BassEffect.BASS_VALUE", 0f) / BASS_VALUE_VERTICAL * BASS_VALUE_POPUP;
        float virtualDegree = (Float) SharePareUtils.getParam(this, "VirtualEffect.VIRTUAL_VALUE", 0f) / BASS_VALUE_VERTICAL * BASS_VALUE_POPUP;

        // The stored index must be within 0..6, the range buildRoomPresets creates.
        roomStyleText.setText(roomPresets.get(roomStyle).getName());
        // The application-wide flag is the starting state; later changes go through
        // setControlsEnabled.
        effectEnabled = CooApplication.getInstance().effectEnabled;

        this.band1Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags count; animated progress from loadEqValues or selectPreset
                // leaves bandLevels and the label alone.
                if (!band1Bar.isTouching()) {
                    return;
                }
                // cmEqView gets progress / 30, so progress 3000 gives 100 and 1500 gives 50.
                cmEqView.setBandValue(1, progress / 30);
                // A band level is progress minus 1500, so progress 2100 is +600 and 900 is -600.
                bandLevels[0] = progress - 1500;

                // The title tracks the drag even when effects are off; only the service call is
                // gated.
                updatePresetLabel();
                if (effectEnabled) {
                    setEqBandLevel((short) 0, (short) bandLevels[0]);
                }
                if (band1Dragging) {
                    // places the value label next to the thumb, never above the bar's top
                    double labelY = (float) Math.abs(seekBar.getProgress() - 3000) * seekBar.getHeight() / 3000.0F
                            + seekBar.getY() - 100.0F;
                    // labelY is (3000 - progress) scaled to the bar height, plus the bar's top,
                    // minus 100. With a height of 600, a top of 200 and progress 1500 that is 1500
                    // * 600 / 3000 + 200 - 100 = 400, and this line takes 85% of it, 340.
                    float redix2 = Float.parseFloat("" + (labelY - 0.15 * labelY));
                    // A result at or above the bar's top, meaning a smaller screen Y, is clamped
                    // to the top.
                    if (redix2 <= seekBar.getY()) {
                        band1Text.setY(seekBar.getY());
                    } else {
                        band1Text.setY(redix2);
                    }
                    // The label shows whole hundreds above or below the 1500 midpoint, truncated:
                    // progress 1780 shows +2, 1420 shows 0 and 1300 shows -2.
                    if (seekBar.getProgress() > 1500) {
                        if (((seekBar.getProgress() - 1500) / 100) != 0) {
                            band1Text.setText("+" + ((seekBar.getProgress() - 1500) / 100));
                        } else {
                            band1Text.setText("0");
                        }
                    } else if (seekBar.getProgress() < 1500) {
                        if (((1500 - seekBar.getProgress()) / 100) != 0) {
                            band1Text.setText("-" + ((1500 - seekBar.getProgress()) / 100));
                        } else {
                            band1Text.setText("0");
                        }
                    } else {
                        band1Text.setText("0");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Starting a drag turns on the label logic in onProgressChanged. When effects are
                // on, the current value is also applied at once, so a tap without motion still
                // takes effect.
                band1Dragging = true;
                if (effectEnabled) {
                    cmEqView.setBandValue(1, seekBar.getProgress() / 30);
                    bandLevels[0] = seekBar.getProgress() - 1500;

                    updatePresetLabel();
                    setEqBandLevel((short) 0, (short) bandLevels[0]);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Clearing the text hides the label when the finger lifts, while band1Dragging
                // stays set.
                band1Text.setText("");
            }
        });
        // Same handling as band 1, for band 2: the level goes to bandLevels[1] and service band 1,
        // the curve to band 2 and the label to band2Text.
        this.band2Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!band2Bar.isTouching()) {
                    return;
                }
                cmEqView.setBandValue(2, progress / 30);
                bandLevels[1] = progress - 1500;

                updatePresetLabel();
                if (effectEnabled) {
                    setEqBandLevel((short) 1, (short) bandLevels[1]);
                }
                if (band2Dragging) {
                    double labelY = (float) Math.abs(seekBar.getProgress() - 3000) * seekBar.getHeight() / 3000.0F
                            + seekBar.getY() - 100.0F;
                    float redix2 = Float.parseFloat("" + (labelY - 0.15 * labelY));

                    if (redix2 <= seekBar.getY()) {
                        band2Text.setY(seekBar.getY());
                    } else {
                        band2Text.setY(redix2);
                    }
                    if (seekBar.getProgress() > 1500) {
                        if (((seekBar.getProgress() - 1500) / 100) != 0) {
                            band2Text.setText("+" + ((seekBar.getProgress() - 1500) / 100));
                        } else {
                            band2Text.setText("0");
                        }
                    } else if (seekBar.getProgress() < 1500) {
                        if (((1500 - seekBar.getProgress()) / 100) != 0) {
                            band2Text.setText("-" + ((1500 - seekBar.getProgress()) / 100));
                        } else {
                            band2Text.setText("0");
                        }
                    } else {
                        band2Text.setText("0");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                band2Dragging = true;
                if (effectEnabled) {
                    cmEqView.setBandValue(2, seekBar.getProgress() / 30);
                    bandLevels[1] = seekBar.getProgress() - 1500;

                    updatePresetLabel();
                    setEqBandLevel((short) 1, (short) bandLevels[1]);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                band2Text.setText("");
            }
        });
        // Same handling as band 1, for band 3: bandLevels[2], service band 2, curve band 3,
        // band3Text.
        this.band3Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!band3Bar.isTouching()) {
                    return;
                }
                cmEqView.setBandValue(3, progress / 30);
                bandLevels[2] = progress - 1500;

                updatePresetLabel();
                if (effectEnabled) {
                    setEqBandLevel((short) 2, (short) bandLevels[2]);
                }
                if (band3Dragging) {
                    double labelY = (float) Math.abs(seekBar.getProgress() - 3000) * seekBar.getHeight() / 3000.0F
                            + seekBar.getY() - 100.0F;
                    float redix2 = Float.parseFloat("" + (labelY - 0.15 * labelY));

                    if (redix2 <= seekBar.getY()) {
                        band3Text.setY(seekBar.getY());
                    } else {
                        band3Text.setY(redix2);
                    }
                    if (seekBar.getProgress() > 1500) {
                        if (((seekBar.getProgress() - 1500) / 100) != 0) {
                            band3Text.setText("+" + ((seekBar.getProgress() - 1500) / 100));
                        } else {
                            band3Text.setText("0");
                        }
                    } else if (seekBar.getProgress() < 1500) {
                        if (((1500 - seekBar.getProgress()) / 100) != 0) {
                            band3Text.setText("-" + ((1500 - seekBar.getProgress()) / 100));
                        } else {
                            band3Text.setText("0");
                        }
                    } else {
                        band3Text.setText("0");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                band3Dragging = true;
                if (effectEnabled) {
                    cmEqView.setBandValue(3, seekBar.getProgress() / 30);
                    bandLevels[2] = seekBar.getProgress() - 1500;

                    updatePresetLabel();
                    setEqBandLevel((short) 2, (short) bandLevels[2]);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                band3Text.setText("");
            }
        });
        // Same handling as band 1, for band 4: bandLevels[3], service band 3, curve band 4,
        // band4Text.
        this.band4Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!band4Bar.isTouching()) {
                    return;
                }
                cmEqView.setBandValue(4, progress / 30);
                bandLevels[3] = progress - 1500;

                updatePresetLabel();
                if (effectEnabled) {
                    setEqBandLevel((short) 3, (short) bandLevels[3]);
                }
                if (band4Dragging) {
                    double labelY = (float) Math.abs(seekBar.getProgress() - 3000) * seekBar.getHeight() / 3000.0F
                            + seekBar.getY() - 100.0F;
                    float redix2 = Float.parseFloat("" + (labelY - 0.15 * labelY));

                    if (redix2 <= seekBar.getY()) {
                        band4Text.setY(seekBar.getY());
                    } else {
                        band4Text.setY(redix2);
                    }
                    if (seekBar.getProgress() > 1500) {
                        if (((seekBar.getProgress() - 1500) / 100) != 0) {
                            band4Text.setText("+" + ((seekBar.getProgress() - 1500) / 100));
                        } else {
                            band4Text.setText("0");
                        }
                    } else if (seekBar.getProgress() < 1500) {
                        if (((1500 - seekBar.getProgress()) / 100) != 0) {
                            band4Text.setText("-" + ((1500 - seekBar.getProgress()) / 100));
                        } else {
                            band4Text.setText("0");
                        }
                    } else {
                        band4Text.setText("0");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                band4Dragging = true;
                if (effectEnabled) {
                    cmEqView.setBandValue(4, seekBar.getProgress() / 30);
                    bandLevels[3] = seekBar.getProgress() - 1500;

                    updatePresetLabel();
                    setEqBandLevel((short) 3, (short) bandLevels[3]);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                band4Text.setText("");
            }
        });
        // Same handling as band 1, for band 5: bandLevels[4], service band 4, curve band 5,
        // band5Text.
        this.band5Bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!band5Bar.isTouching()) {
                    return;
                }
                cmEqView.setBandValue(5, progress / 30);
                bandLevels[4] = progress - 1500;

                updatePresetLabel();
                if (effectEnabled) {
                    setEqBandLevel((short) 4, (short) bandLevels[4]);
                }
                if (band5Dragging) {
                    double labelY = (float) Math.abs(seekBar.getProgress() - 3000) * seekBar.getHeight() / 3000.0F
                            + seekBar.getY() - 100.0F;
                    float redix2 = Float.parseFloat("" + (labelY - 0.15 * labelY));

                    if (redix2 <= seekBar.getY()) {
                        band5Text.setY(seekBar.getY());
                    } else {
                        band5Text.setY(redix2);
                    }
                    if (seekBar.getProgress() > 1500) {
                        if (((seekBar.getProgress() - 1500) / 100) != 0) {
                            band5Text.setText("+" + ((seekBar.getProgress() - 1500) / 100));
                        } else {
                            band5Text.setText("0");
                        }
                    } else if (seekBar.getProgress() < 1500) {
                        if (((1500 - seekBar.getProgress()) / 100) != 0) {
                            band5Text.setText("-" + ((1500 - seekBar.getProgress()) / 100));
                        } else {
                            band5Text.setText("0");
                        }
                    } else {
                        band5Text.setText("0");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                band5Dragging = true;
                if (effectEnabled) {
                    cmEqView.setBandValue(5, seekBar.getProgress() / 30);
                    bandLevels[4] = seekBar.getProgress() - 1500;

                    updatePresetLabel();
                    setEqBandLevel((short) 4, (short) bandLevels[4]);
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                band5Text.setText("");
            }
        });
        // Order matters: the bars are saved first, setControlsEnabled then rewrites effectEnabled,
        // and only after that is the new flag sent to the service.
        eqSwitch.setOnchangeListener(new SwitchButton.OnChangeListener() {
            @Override
            public void onChange(boolean onSwitch) {
                saveEqValues();
                // eqSwitch2 is set here and again in setControlsEnabled, to the same value.
                eqSwitch2.setIsShow(onSwitch);
                setControlsEnabled(onSwitch);
                if (MusicService.instance != null) {
                    MusicService.instance.setEffectEnable(effectEnabled);
                }
            }
        });

        // The initial enabled state is applied directly rather than through setControlsEnabled, so
        // text colors are not dimmed here and the two click listeners set above stay attached.
        eqSwitch.setIsShow(effectEnabled);
        eqSwitch2.setIsShow(effectEnabled);

        bassRotatView.setEnabled(effectEnabled);
        bassRotatView3.setEnabled(effectEnabled);
        virtualRotatView.setEnabled(effectEnabled);
        virtualRotatView3.setEnabled(effectEnabled);
        bassLevelArc.setEnabled(effectEnabled);
        virtualLevelArc.setEnabled(effectEnabled);
        band1Bar.setEnabled(effectEnabled);
        band2Bar.setEnabled(effectEnabled);
        band3Bar.setEnabled(effectEnabled);
        band4Bar.setEnabled(effectEnabled);
        band5Bar.setEnabled(effectEnabled);

        bassRotatView.setOnChangeListener(new RotatView.RotatViewChangeListener() {
            @Override
            public void onDegreeChanged(float degree, float value) {
                // The arc always follows the knob; the service is told only when effects are on.
                bassLevelArc.setDegree(degree);
                if (MusicService.instance != null && effectEnabled) {
                    // The knob fraction (0..1) is multiplied by 1000 before it reaches the service;
                    // getValue(), stored when the touch ends, is that same 0..1000 value.
                    MusicService.instance.setBassValue(value * BASS_VALUE_VERTICAL);
                }
            }

            @Override
            public void onTouchEnd(RotatView view) {
                SharePareUtils.setParam(Equalizer2Activity.this, "BassEffect.BASS_VALUE", view.getValue());
            }
        });
        // Restores the knob to the degree computed above from the saved value.
        bassRotatView.setDegree(bassDegree);

        virtualRotatView.setOnChangeListener(new RotatView.RotatViewChangeListener() {
            @Override
            public void onDegreeChanged(float degree, float value) {
                virtualLevelArc.setDegree(degree);
                if (MusicService.instance != null && effectEnabled) {
                    // Same 0..1 to 0..1000 scaling as the bass knob.
                    MusicService.instance.setVirtualValue(value * BASS_VALUE_VERTICAL);
                }
            }

            @Override
            public void onTouchEnd(RotatView view) {
                // Saved under its own key, which initViews reads back on the next start.
                SharePareUtils.setParam(Equalizer2Activity.this, "VirtualEffect.VIRTUAL_VALUE", view.getValue());
            }
        });
        virtualRotatView.setDegree(virtualDegree);

        // Sets the ScreenUtils.scale used for popup sizes.
        ScreenUtils.init(this);
        RelativeLayout top_layout = (RelativeLayout) findViewById(R.id.titleBar);
        int statusBarHeight = 0;
        // From API 19 the title bar gets a top margin equal to the status bar height so it sits
        // below the status bar; its layout params must be LinearLayout ones for the cast.
        if (Build.VERSION.SDK_INT >= 19) {
            statusBarHeight = SystemBars.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) top_layout.getLayoutParams();
            layoutParams.topMargin = statusBarHeight;
            top_layout.setLayoutParams(layoutParams);
        }
    }

    /**
     * Opens the input dialog filled with the preset's name; confirm renames the preset and delete
     * asks for confirmation. position is an index into presets, already shifted past any Custom
     * row.
     */
    public void showRenameDeleteDialog(final int position) {
        InputDialog dialog = new InputDialog(this, presets.get(position).getName());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (DensityUtils.isActivityAlive(this)) {
            dialog.show();
        }
        dialog.setListener(new InputDialog.OnInputListener() {
            @Override
            public void onConfirm(String msg, EditText mRenameEdit) {
                // Empty input is ignored without a message, and the dialog stays open.
                if (!mRenameEdit.getText().toString().equals("")) {
                    try {
                        // Names are compared, trimmed, against every preset, including the one
                        // being renamed, so keeping the same name is refused.
                        for (int i = 0; i < presets.size(); i++) {
                            if (presets.get(i).getName().trim().equals(mRenameEdit.getText().toString().trim())) {
                                Toast.makeText(getApplicationContext(),
                                        "The equalizer preset name already exists!", Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // The title follows the rename only if it was showing this preset.
                        if (eqTitleText.getText().toString().equals(presets.get(position).getName())) {
                            eqTitleText.setText(mRenameEdit.getText().toString());
                        }
                        // The store is updated first, by id, then the in-memory copy, then the
                        // list is redrawn.
                        presetStore.rename(presets.get(position).getId(), mRenameEdit.getText().toString());
                        presets.get(position).setName(mRenameEdit.getText().toString());
                        presetAdapter.refresh();
                        InputMethodManager inputManager =
                                (InputMethodManager) Equalizer2Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (inputManager.isActive()) {
                            inputManager.hideSoftInputFromWindow(mRenameEdit.getWindowToken(), 0);
                        }
                        if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                            dialog.dismiss();
                        }
                        Toast.makeText(getApplicationContext(), R.string.success, Toast.LENGTH_SHORT).show();
                    } catch (Exception ignored) {
                    }
                }
            }

            @Override
            public void onDelete() {
                // The input dialog closes before the confirmation shows, so cancelling there
                // returns to neither dialog.
                if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                    dialog.dismiss();
                }
                MaterialDialog.Builder mBuilder = new MaterialDialog.Builder(Equalizer2Activity.this);
                mBuilder.title(R.string.main_delete_promp);
                mBuilder.content(getString(R.string.delete_preset_tips) + presets.get(position).getName() + " ?");
                mBuilder.positiveText(getResources().getString(R.string.delete));
                mBuilder.negativeText(getResources().getString(R.string.cancel_s));
                mBuilder.onPositive((new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        // Removal from the store, the list, the adapter and the title is left to
                        // TimberUtils.deletePreset, with the same position.
                        TimberUtils.deletePreset(Equalizer2Activity.this, eqTitleText, presets, presetAdapter, position);
                    }
                }));
                mBuilder.onNegative((new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction action) {
                        if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                            dialog.dismiss();
                        }
                    }
                }));
                if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                    mBuilder.show();
                }
            }
        });
    }

    /**
     * Offers to save bandLevels as a new preset unless they exactly equal an existing preset's
     * levels.
     */
    public void showSavePresetDialog() {
        if (this.presets == null) {
            return;
        }
        boolean isCustom = false;
        // Exact comparison through the array text, so [300, 0, 0, 0, 0] matches only a preset with
        // those same five values; the rounded matching of updatePresetLabel is not used here.
        String equalizer = Arrays.toString(this.bandLevels);
        String preset = null;
        for (int i2 = 0; i2 < this.presets.size(); i2++) {
            if (equalizer.equals(Arrays.toString(this.presets.get(i2).getLevels()))) {
                // isCustom becomes true when a duplicate is found, and the message then names that
                // preset.
                isCustom = true;
                preset = this.presets.get(i2).getName();
                break;
            }
        }
        if (isCustom) {
            String message = "The preset value has duplicate with $name.".replace("$name", preset);
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            return;
        }
        final Dialog dialog = new Dialog(this, R.style.MyDialog);
        if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
            // Shown before its content is set; the window's content view is replaced below.
            dialog.show();
        }
        // Only the buttons close it; outside touches do not.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable());
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.save_preset, null);
        window.setContentView(view);

        final EditText name = (EditText) view.findViewById(R.id.rename_etv);
        name.requestFocus();

        TextView cancel = (TextView) view.findViewById(R.id.cancel);
        TextView save = (TextView) view.findViewById(R.id.save);

        cancel.setTextColor(ThemePreferences.getAccentColor(this, themeColor));
        save.setTextColor(ThemePreferences.getAccentColor(this, themeColor));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            }
        });

        // findViewById on save returns save itself, so the listener lands on the save button.
        save.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String presetName = name.getText().toString();
                // Blank or whitespace-only names are refused with a message, and the dialog stays
                // open.
                if (presetName == null || presetName.isEmpty() || TextUtils.isEmpty(presetName.trim())) {
                    Toast.makeText(getApplicationContext(),
                            "The equalizer preset name can not be null.", Toast.LENGTH_SHORT).show();
                } else {
                    // Names of 80 or more characters are refused, so 79 is the longest accepted.
                    if (presetName.length() >= 80) {
                        Toast.makeText(getApplicationContext(),
                                "The equalizer preset name can not more then 80 words.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    for (int i = 0; i < presets.size(); i++) {
                        if (presets.get(i).getName().trim().equals(presetName.trim())) {
                            Toast.makeText(getApplicationContext(),
                                    "The equalizer preset name already exists!", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    EffectPreset item = new EffectPreset();
                    item.setName(presetName);
                    // A copy is stored so that later drags, which write into bandLevels, do not
                    // change the saved preset.
                    int[] vals = new int[5];
                    System.arraycopy(bandLevels, 0, vals, 0, 5);
                    item.setLevels(vals);

                    // A new PresetStore handles the insert; add returns the new id, and a negative
                    // id means failure.
                    PresetStore store = new PresetStore(getApplicationContext());
                    int id = store.add(item);
                    if (id < 0) {
                        Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_SHORT).show();
                    } else {
                        item.setId(id);
                        // The new preset goes to the end of the list, and the adapter is told of
                        // that single insert.
                        presets.add(item);
                        eqTitleText.setText(presetName);
                        presetAdapter.insertItem(presets.size() - 1);
                        Toast.makeText(getApplicationContext(), "Success", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog closes on success and on failure alike.
                    dialog.dismiss();
                    // Also closes the preset popup, whose Custom row opened this dialog, and
                    // restores the title button's look.
                    if (presetPopup.isShowing()) {
                        if (DensityUtils.isActivityAlive(Equalizer2Activity.this)) {
                            presetPopup.dismiss();
                        }
                        eqTitleText.setTextColor(Color.parseColor("#ffffff"));
                        eqTitleText.setBackground(getResources().getDrawable(R.drawable.eq_button02_bg));
                        Drawable eqButton02Img = getResources().getDrawable(R.drawable.eq_button02_icon);
                        eqButton02Img.setBounds(0, 0, eqButton02Img.getMinimumWidth(), eqButton02Img.getMinimumHeight());
                        eqTitleText.setCompoundDrawables(null, null, eqButton02Img, null);
                    }
                }
            }
        });
    }

    /**
     * Builds seven room entries with ids 0..6 and names from the room_name string array, which
     * must hold at least seven names.
     */
    public final List<EffectPreset> buildRoomPresets() {
        List<EffectPreset> presets = new ArrayList<>();
        String[] roomNames = getResources().getStringArray(R.array.room_name);
        for (int i = 0; i < 7; i++) {
            EffectPreset item = new EffectPreset();
            item.setId(i);
            item.setName(roomNames[i]);

            presets.add(item);
        }
        return presets;
    }

    /**
     * Blurs a bitmap off the main thread and crossfades it into eqBackground.
     */
    public class BlurAlbumArtTask extends AsyncTask<Bitmap, Void, Drawable> {

        public BlurAlbumArtTask() {
        }

        @Override
        public void onPreExecute() {
        }

        @Override
        public Drawable doInBackground(Bitmap... loadedImage) {
            Drawable drawable = null;
            try {
                // A NullPointerException, for example from a missing bitmap, gives a null result,
                // which onPostExecute ignores.
                drawable = BlurHelper.blur(loadedImage[0], Equalizer2Activity.this,8);
            } catch (NullPointerException ignored) {
            }
            return drawable;
        }

        @Override
        public void onPostExecute(Drawable result) {
            if (result != null) {
                // With a current image, a 400 ms crossfade runs from it to the blurred one; with
                // none, the result is set directly.
                if (eqBackground.getDrawable() != null) {
                    TransitionDrawable td =
                            new TransitionDrawable(new Drawable[]{
                                    eqBackground.getDrawable(), result});
                    eqBackground.setImageDrawable(td);
                    td.startTransition(400);
                } else {
                    eqBackground.setImageDrawable(result);
                }
            }
        }
    }
}
