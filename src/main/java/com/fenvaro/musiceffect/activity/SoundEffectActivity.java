/*
 * Lists the predefined sound effects with an on/off switch, working in one of two modes chosen by
 * the "useAdjust" intent extra. In adjust mode it uses the equalizer flag and writes each effect's
 * band, bass, virtualizer and reverb values to EqualizerPrefs. It also pushes those values live,
 * and it can open EffectAdjustActivity. Otherwise it uses the separate effect flag and calls
 * setSoundEffect2. updateUi redraws everything from EqualizerSettings on creation, on resume, on
 * selection, on toggling and on each enable broadcast.
 */
package com.fenvaro.musiceffect.activity;

import androidx.core.content.ContextCompat;

import multiPlayback.musicplayer.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiceffect.boost.BoostController;

import unnamed.AdHelper;
import unnamed.EqualizerConstants;
import unnamed.EqualizerPrefs;
import unnamed.EqualizerSettings;
import unnamed.SoundEffectAdapter;
import unnamed.SoundEffectHelper;
import unnamed.ViewUtils;

/**
 * 音效选择首页
 */
public class SoundEffectActivity extends AppCompatActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView currentEffectText;
    private ImageView ivEqualizer;
    private RecyclerView effectList;
    private SwitchCompat effectSwitch;

    private FrameLayout adLayout;
    private SoundEffectAdapter effectAdapter;

    /**
     * Read in onCreate before bindViews, which uses it to show or hide the equalizer button.
     */
    private boolean useAdjust;

    private BoostController boostController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.setLightStatusBar(this, !ViewUtils.isDarkColor(getResources().getColor(R.color.effect_bg)));

        setContentView(R.layout.activity_sound_effect);

        if (getIntent() != null) {
            useAdjust = getIntent().getBooleanExtra("useAdjust", false);
        }

        boostController = new BoostController(this);
        bindViews();
        // In adjust mode, applyPresetSettings rewrites the prefs for the stored effect index each
        // time the screen is created.
        applyCurrentState();
        bindListeners();
        registerEffectReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.releaseAd(this, adLayout);
        try {
            unregisterReceiver(effectReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        if (EqualizerSettings.getInstance().boostEnabled) {

            if (boostController != null && boostController.onKeyDown(keyCode)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EqualizerSettings.getInstance().boostEnabled) {
            if (boostController != null) {
                boostController.onPause();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on return, because EffectAdjustActivity may have reset the effect index to -1
        // or toggled the equalizer.
        updateUi();
    }

    private void bindViews() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivEqualizer = (ImageView) findViewById(R.id.iv_equalizer);
        ivEqualizer.setVisibility(useAdjust ? View.VISIBLE : View.GONE);
        currentEffectText = (TextView) findViewById(R.id.tv_current_effect);
        effectSwitch = (SwitchCompat) findViewById(R.id.effect_switch);
        effectList = (RecyclerView) findViewById(R.id.rv_effect);

        adLayout = findViewById(R.id.ad_layout);
        AdHelper.loadAd(this, adLayout);
        effectAdapter = new SoundEffectAdapter(this);
        effectList.setAdapter(effectAdapter);

        ViewGroup currentEffectLayout = findViewById(R.id.current_layout);
        // Adds a 1 dp theme-coloured outline to the current-effect box's background.
        GradientDrawable background = (GradientDrawable) currentEffectLayout.getBackground();
        if (background != null) {
            background.setStroke(ViewUtils.dp2px(this, 1), EqualizerSettings.getInstance().themeColor);
        }

        ViewUtils.tintSwitch(effectSwitch, EqualizerSettings.getInstance().themeColor, ContextCompat.getColor(this, R.color.effect_default));
    }

    private void applyCurrentState() {
        updateUi();
        applyPresetSettings();
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        ivEqualizer.setOnClickListener(this);
        currentEffectText.setOnClickListener(this);
        effectSwitch.setOnClickListener(this);
        effectAdapter.setOnItemClickListener(new SoundEffectAdapter.OnItemClickListener() {
            @Override
            public void onEffectSelected(int position) {
                // Re-tapping the highlighted effect does nothing. While disabled, updateUi sets
                // the selection to -1, so any tap then goes through.
                if (position == effectAdapter.getSelectedPosition()) {
                    return;
                }
                // Picking an effect always switches effects on and stores its index before the UI
                // is redrawn.
                setEffectEnabled( true);
                EqualizerSettings.getInstance().setEffectIndex(SoundEffectActivity.this, position);
                updateUi();

                if (useAdjust) {
                    // Saves the effect's values and then pushes the same values live. For example,
                    // position 1 gives virtualizer 900 and bass 0. Positions above 5 push nothing
                    // but still turn the equalizer on.
                    applyPresetSettings();

                    if(position == 0){
                        SoundEffectHelper.setEqValue2(EqualizerConstants.getFirstEffectLevels());
                        SoundEffectHelper.setBassValue2(200);
                        SoundEffectHelper.setVirtualValue2(0);
                        SoundEffectHelper.setReverbValue2(0);
                    }else if(position == 1){
                        SoundEffectHelper.setEqValue2(EqualizerConstants.getSecondEffectLevels());
                        SoundEffectHelper.setBassValue2(0);
                        SoundEffectHelper.setVirtualValue2(900);
                        SoundEffectHelper.setReverbValue2(0);
                    }else if(position == 2){
                        SoundEffectHelper.setEqValue2(EqualizerConstants.getThirdEffectLevels());
                        SoundEffectHelper.setBassValue2(0);
                        SoundEffectHelper.setVirtualValue2(0);
                        SoundEffectHelper.setReverbValue2(0);
                    }else if(position == 3){
                        SoundEffectHelper.setEqValue2(EqualizerConstants.getFourthEffectLevels());
                        SoundEffectHelper.setBassValue2(0);
                        SoundEffectHelper.setVirtualValue2(1000);
                        SoundEffectHelper.setReverbValue2(0);
                    }else if(position == 4){
                        SoundEffectHelper.setEqValue2(EqualizerConstants.getFifthEffectLevels());
                        SoundEffectHelper.setBassValue2(0);
                        SoundEffectHelper.setVirtualValue2(200);
                        SoundEffectHelper.setReverbValue2(0);
                    }else if(position == 5){
                        SoundEffectHelper.setEqValue2(EqualizerConstants.getSixthEffectLevels());
                        SoundEffectHelper.setBassValue2(0);
                        SoundEffectHelper.setVirtualValue2(100);
                        SoundEffectHelper.setReverbValue2(0);
                    }

                    SoundEffectHelper.setEqEnable2(true); // 确保音效开启
                } else {
                    // In plain mode a single call applies the effect, after the index and flag
                    // have been stored above.
                    SoundEffectHelper.setSoundEffect2();
                }
            }
        });
    }

    /**
     * Adjust mode reads the equalizer flag; plain mode reads the separate effect flag.
     */
    private boolean isEffectEnabled() {
        if (useAdjust) {
            return EqualizerSettings.getInstance().eqEnabled;
        }

        return EqualizerSettings.getInstance().effectEnabled;
    }

    private void setEffectEnabled( boolean enable) {
        if (useAdjust) {
            EqualizerSettings.getInstance().setEqEnabled(this, enable);
        } else {
            EqualizerSettings.getInstance().setEffectEnabled(this, enable);
        }
    }

    /**
     * The highlight is cleared (-1) whenever effects are off. A negative index shows "custom" in
     * adjust mode and "none" otherwise. Any exception here is printed and ignored.
     */
    private void updateUi() {
        boolean enable = isEffectEnabled();
        int position = EqualizerSettings.getInstance().effectIndex;
        try {
            effectSwitch.setChecked(enable);
            currentEffectText.setTextColor(enable ? EqualizerSettings.getInstance().themeColor : ContextCompat.getColor(
                    this, R.color.effect_textcolor));
            if (enable) {
                effectAdapter.setSelectedPosition(position);
            } else {
                effectAdapter.setSelectedPosition(-1);
            }
            if (position < 0) {
                if (useAdjust) {
                    currentEffectText.setText(R.string.effect_custom);
                } else {
                    currentEffectText.setText(R.string.equalizer2_none);
                }
            } else {
                currentEffectText.setText(effectAdapter.getEffectName(position));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_equalizer || id == R.id.tv_current_effect) { // 跳转音效调节
            if (useAdjust) {
                startActivity(new Intent(this, EffectAdjustActivity.class));
            }
        } else if (id == R.id.effect_switch) {
            boolean enable = !isEffectEnabled();
            setEffectEnabled(enable);
            // Turning on in plain mode with no effect chosen picks effect 0, so something is
            // actually applied.
            if (enable && !useAdjust) {
                if (EqualizerSettings.getInstance().effectIndex < 0) {
                    EqualizerSettings.getInstance().setEffectIndex(SoundEffectActivity.this, 0);
                }
            }
            updateUi();

            if (useAdjust) {
                SoundEffectHelper.setEqEnable2( enable);
            } else {

                SoundEffectHelper.setSoundEffect2();
            }
        }
    }

    // 将当前音效的预设值写入均衡器设置
    private void applyPresetSettings() {
        // Only runs in adjust mode. An index of -1 or above 5 writes nothing, so values tuned in
        // EffectAdjustActivity are kept.
        if (!useAdjust) {
            return;
        }
        int position = EqualizerSettings.getInstance().effectIndex;
        if (position == 0) {
            EqualizerPrefs.saveBandLevels(this, EqualizerConstants.getFirstEffectLevels());
            EqualizerPrefs.saveBass(this, 200);
            EqualizerPrefs.saveVirtualizer(this, 0);
            EqualizerPrefs.saveReverb(this, 0);
        } else if (position == 1) {
            EqualizerPrefs.saveBandLevels(this, EqualizerConstants.getSecondEffectLevels());
            EqualizerPrefs.saveBass(this, 0);
            EqualizerPrefs.saveVirtualizer(this, 900);
            EqualizerPrefs.saveReverb(this, 0);
        } else if (position == 2) {
            EqualizerPrefs.saveBandLevels(this, EqualizerConstants.getThirdEffectLevels());
            EqualizerPrefs.saveBass(this, 0);
            EqualizerPrefs.saveVirtualizer(this, 0);
            EqualizerPrefs.saveReverb(this, 0);
        } else if (position == 3) {
            EqualizerPrefs.saveBandLevels(this, EqualizerConstants.getFourthEffectLevels());
            EqualizerPrefs.saveBass(this, 0);
            EqualizerPrefs.saveVirtualizer(this, 1000);
            EqualizerPrefs.saveReverb(this, 0);
        }  else if (position == 4) {
            EqualizerPrefs.saveBandLevels(this, EqualizerConstants.getFifthEffectLevels());
            EqualizerPrefs.saveBass(this, 0);
            EqualizerPrefs.saveVirtualizer(this, 200);
            EqualizerPrefs.saveReverb(this, 0);
        } else if (position == 5) {
            EqualizerPrefs.saveBandLevels(this, EqualizerConstants.getSixthEffectLevels());
            EqualizerPrefs.saveBass(this, 0);
            EqualizerPrefs.saveVirtualizer(this, 100);
            EqualizerPrefs.saveReverb(this, 0);
        }
    }

    /**
     * Only reacts to the enable action. The new state is read back from EqualizerSettings rather
     * than from the intent.
     */
    private BroadcastReceiver effectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EqualizerConstants.getEnableAction(context).equals(action)) {
                updateUi();
            }
        }
    };

    private void registerEffectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EqualizerConstants.getEnableAction(this));
        registerReceiver(effectReceiver, intentFilter);
    }
}
