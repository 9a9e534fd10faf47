/*
 * Screen for hand-tuning the equalizer bands, bass, virtualizer and reverb, and for choosing,
 * saving, renaming and removing presets. onCreate binds the views, then loads the saved values
 * from EqualizerPrefs into the widgets, and only then attaches listeners. During a drag, each
 * change is applied live through SoundEffectHelper. On release the value is saved and any
 * quick-effect index in EqualizerSettings is cleared. The bandLevels array is shared by the
 * adapter, the preset matching and the save dialog. A broadcast receiver keeps the enabled state
 * and the reverb label in step with changes made elsewhere.
 */
package com.fenvaro.musiceffect.activity;

import androidx.core.content.ContextCompat;

import multiPlayback.musicplayer.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiceffect.boost.BoostController;
import com.fenvaro.musiceffect.view.BezierView;
import com.fenvaro.musiceffect.view.EffectArcSeekbar;
import com.fenvaro.musiceffect.view.EffectVerticalSeekbar;
import com.fenvaro.musiceffect.view.PresetTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.AdHelper;
import unnamed.EffectPreset;
import unnamed.EqualizerAdapter;
import unnamed.EqualizerConstants;
import unnamed.EqualizerPrefs;
import unnamed.EqualizerSettings;
import unnamed.PresetListener;
import unnamed.PresetPopup;
import unnamed.PresetRepository;
import unnamed.RenameDialog;
import unnamed.ReverbMenu;
import unnamed.SaveDialog;
import unnamed.SoundEffectHelper;
import unnamed.ViewUtils;

/**
 * 均衡器调节界面
 */
public class EffectAdjustActivity extends AppCompatActivity implements View.OnClickListener, PresetListener {
    private ImageView ivBack;
    private SwitchCompat effectSwitch;
    private BezierView bezierView;
    private PresetTextView presetText;
    private PresetTextView reverbText;
    private RecyclerView equalizerList;
    private EffectArcSeekbar bassSeekbar;
    private EffectArcSeekbar virtualSeekbar;
    private EqualizerAdapter equalizerAdapter;

    private List<EffectPreset> presets;
    private List<EffectPreset> reverbs;
    /**
     * One level per band, where a seekbar progress equals 1500 + 100 * level. matchPreset compares
     * this array against every preset, and saveBandLevels persists it.
     */
    private int[] bandLevels;

    private FrameLayout adLayout;
    private AudioManager audioManager;
    private Vibrator vibrator;

    /**
     * Receives key presses and pause events, but only while EqualizerSettings reports boost as
     * enabled.
     */
    private BoostController boostController;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passes true only when effect_bg is not judged a dark colour.
        ViewUtils.setLightStatusBar(this, !ViewUtils.isDarkColor(getResources().getColor(R.color.effect_bg)));

        setContentView(R.layout.activity_effect_adjust);

        // Both services are needed before initData, which reads the music stream volume, and
        // before the listeners, which vibrate.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        boostController = new BoostController(this);
        // Order matters: initData uses the views and adapter created in bindViews. Listeners are
        // attached last, so the initial setProgress calls in initData reach no listener, and
        // nothing is pushed to SoundEffectHelper or vibrated.
        bindViews();
        initData();
        bindListeners();
        registerEffectReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdHelper.releaseAd(this, adLayout);
        // unregisterReceiver throws if the receiver is not registered. That exception is caught
        // and only printed.
        try {
            unregisterReceiver(effectReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event) {
        // The boost controller gets the key first. If it returns true the key is consumed, and the
        // default handling is skipped.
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

    private void bindViews() {

        ivBack = (ImageView) findViewById(R.id.iv_back);
        effectSwitch = (SwitchCompat) findViewById(R.id.effect_switch);
        bezierView = (BezierView) findViewById(R.id.bezier_view);
        presetText = (PresetTextView) findViewById(R.id.tv_preset);
        reverbText = (PresetTextView) findViewById(R.id.tv_reverb);
        equalizerList = findViewById(R.id.rv_equalizer);
        bassSeekbar = (EffectArcSeekbar) findViewById(R.id.sb_bass);
        virtualSeekbar = (EffectArcSeekbar) findViewById(R.id.sb_virtual);
        adLayout = findViewById(R.id.ad_layout);
        // The ad loaded here is released in onDestroy.
        AdHelper.loadAd(this, adLayout);
        equalizerAdapter = new EqualizerAdapter(EqualizerConstants.getBands());
        equalizerList.setAdapter(equalizerAdapter);

        ViewUtils.tintSwitch(effectSwitch, EqualizerSettings.getInstance().themeColor, ContextCompat.getColor(this, R.color.effect_default));
    }

    private void initData() {
        // Gives the curve one point per equalizer band, so that setBandProgress ids line up with
        // the adapter rows.
        bezierView.setNum(EqualizerConstants.getBandCount());


        bandLevels = EqualizerPrefs.getBandLevels(this);
        equalizerAdapter.setLevels(bandLevels);
        PresetRepository repository = new PresetRepository(this);
        presets = repository.getPresets();
        // Needs presets and bandLevels to be set first. It picks the label either from a preset
        // with identical levels or from the custom entry.
        matchPreset();

        reverbs = new ArrayList<>();
        String[] sReverbs = EqualizerConstants.getReverbNames(this);
        // Each reverb entry's id equals its list index. showReverb relies on this, using the id
        // both as the list index and as the icon index.
        for (int i = 0; i < sReverbs.length; i++) {
            EffectPreset reverb = new EffectPreset();
            reverb.setId(i);
            reverb.setName(sReverbs[i]);
            reverbs.add(reverb);
        }

        int id;
        // With the music volume at zero, reverb is forced to 0 and saved. showReverbMenu likewise
        // refuses any nonzero reverb while the volume is zero.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            EqualizerPrefs.saveReverb(this, 0);
            id = 0;

        } else {
            id = EqualizerPrefs.getReverb(this);
        }
        showReverb(id);


        bassSeekbar.setProgress(EqualizerPrefs.getBass(this), true);
        virtualSeekbar.setProgress(EqualizerPrefs.getVirtualizer(this), true);
        // Applies the stored enabled flag to every control, including the switch itself.
        updateEnabledState(EqualizerSettings.getInstance().eqEnabled);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        effectSwitch.setOnClickListener(this);
        presetText.setOnClickListener(this);
        reverbText.setOnClickListener(this);

        equalizerAdapter.setSeekbarListener(new EqualizerAdapter.EqualizerSeekbarListener() {
            @Override
            public void onStopTrackingTouch(EffectVerticalSeekbar effectSeekbar, int id) {
                // Snaps the released bar to a whole level by integer division, which truncates
                // toward 1500. For example, 1780 gives level 2 and becomes 1700, and 1220 gives
                // level -2 and becomes 1300.
                int level = (effectSeekbar.getProgress() - 1500) / 100;
                int progress = 1500 + 100 * level;
                effectSeekbar.setProgress(progress);
                // bandLevels has already been updated by onProgressChanged during the drag, so
                // this persists the final levels.
                saveBandLevels();
                resetPresetIndex();
            }

            @Override
            public void onProgressChanged(EffectVerticalSeekbar effectSeekbar, int progress, boolean fromUser, int id) {
                // The curve follows every progress change, including programmatic ones. Only user
                // drags touch bandLevels, the preset label and the live effect.
                bezierView.setBandProgress(id, progress);

                if (fromUser) {
                    // Same truncating conversion as on release. For example, 1550 gives level 0
                    // and 1450 also gives level 0.
                    int level = (progress - 1500) / 100;
                    bandLevels[id] = level;
                    matchPreset();
                    SoundEffectHelper.setEqBandLevel2(id, level);
                    // The pattern means no delay and a 15 ms pulse, and -1 means it is not
                    // repeated.
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onDisabledTouch() {
                showEnableTip();
            }
        });
        bassSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(EffectArcSeekbar seekBar) {
                // The bass value is only persisted on release; while dragging it is only applied
                // live.
                EqualizerPrefs.saveBass(EffectAdjustActivity.this, seekBar.getProgress());
                resetPresetIndex();
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser) {

                if (fromUser) {
                    SoundEffectHelper.setBassValue2(progress);
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onDisabledTouch() {
                showEnableTip();
            }
        });
        virtualSeekbar.setOnProgressChangedListener(new EffectArcSeekbar.ProgressChangeListener() {
            @Override
            public void onStopTrackingTouch(EffectArcSeekbar seekBar) {
                EqualizerPrefs.saveVirtualizer(EffectAdjustActivity.this, seekBar.getProgress());
                resetPresetIndex();
            }

            @Override
            public void onProgressChanged(int progress, boolean fromUser) {
                if (fromUser) {
                    SoundEffectHelper.setVirtualValue2(progress);
                    vibrator.vibrate(new long[]{0, 15}, -1);
                }
            }

            @Override
            public void onDisabledTouch() {
                showEnableTip();
            }
        });
    }

    @Override
    public void onClick( View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.effect_switch) {
            // The new state comes from the stored flag rather than the switch's checked state.
            // updateEnabledState then sets the switch to match.
            boolean enable = !EqualizerSettings.getInstance().eqEnabled;
            EqualizerSettings.getInstance().setEqEnabled(this, enable);
            updateEnabledState(enable);
            SoundEffectHelper.setEqEnable2( enable);
        } else if (id == R.id.tv_preset) {
            // The preset and reverb menus open only while the equalizer is enabled; otherwise the
            // enable tip is shown.
            if (EqualizerSettings.getInstance().eqEnabled) {
                showPresetMenu(v);
            } else {
                showEnableTip();
            }
        } else if (id == R.id.tv_reverb) {
            if (EqualizerSettings.getInstance().eqEnabled) {
                showReverbMenu(v);
            } else {
                showEnableTip();
            }
        }
    }

    /**
     * Shows a toast and shakes the switch. CycleInterpolator(3) makes the 10 px horizontal shift
     * swing back and forth three times within 500 ms.
     */
    private void showEnableTip() {
        boolean enable = EqualizerSettings.getInstance().eqEnabled;
        if (!enable) {
            Toast.makeText(this, R.string.turn_on_equalizer_tip, Toast.LENGTH_SHORT).show();
            if (effectSwitch != null) {
                effectSwitch.clearAnimation();
                TranslateAnimation animation = new TranslateAnimation(0, 10, 0, 0);
                animation.setDuration(500);
                animation.setInterpolator(new CycleInterpolator(3));
                effectSwitch.startAnimation(animation);
            }
        }
    }

    /**
     * The enable action updates the controls from the "enable" extra, which defaults to false. The
     * reset action only changes the reverb label to entry 0 and saves nothing.
     */
    private BroadcastReceiver effectReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (EqualizerConstants.getEnableAction(context).equals(action)) {
                boolean isEnable = intent.getBooleanExtra("enable", false);
                updateEnabledState(isEnable);
            } else if (EqualizerConstants.getReverbResetAction(context).equals(action)) {
                showReverb(0);
            }
        }
    };

    private void registerEffectReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(EqualizerConstants.getEnableAction(this));
        intentFilter.addAction(EqualizerConstants.getReverbResetAction(this));
        registerReceiver(effectReceiver, intentFilter);
    }


    /**
     * Refreshes the band seekbars from bandLevels before switching their enabled state. Every
     * control follows the same flag.
     */
    private void updateEnabledState(boolean enable) {
        effectSwitch.setChecked(enable);
        bezierView.setEnabled(enable);
        presetText.setSelected(enable);
        reverbText.setSelected(enable);
        equalizerAdapter.updateLevels(bandLevels);
        equalizerAdapter.setSeekbarsEnabled(enable);
        bassSeekbar.setEnabled(enable);
        virtualSeekbar.setEnabled(enable);
    }

    private void showPresetMenu(View view) {
        // The list is treated as custom when the label currently shows the custom string.
        boolean isCustomEffect = TextUtils.equals(presetText.getText().toString(), getString(R.string.effect_custom));
        // The popup is as wide as the tapped label and 280 dp tall.
        PresetPopup presetMenu = new PresetPopup(this, presets, isCustomEffect,
                view.getWidth(), ViewUtils.dp2px(this, 280));
        presetMenu.setListener(new PresetPopup.PresetPopupListener() {
            @Override
            public void onSaveClick() {
                SaveDialog saveDialog = new SaveDialog(EffectAdjustActivity.this, bandLevels);
                saveDialog.setListener(EffectAdjustActivity.this)
                        .show();
            }

            @Override
            public void onRenameClick(int position, EffectPreset preset) {
                RenameDialog renameDialog = new RenameDialog(EffectAdjustActivity.this, position, preset);
                renameDialog.setListener(EffectAdjustActivity.this)
                        .show();
            }

            @Override
            public void onPresetClick(int position, EffectPreset preset) {
                // Replaces bandLevels with a new copy of the preset's levels, so later drags do
                // not change the preset's own array. The copy is then handed to the adapter,
                // applied live, and saved.
                showPreset(preset);
                equalizerAdapter.updateLevels(bandLevels);
                bandLevels = Arrays.copyOf(preset.getLevels(), preset.getLevels().length);
                equalizerAdapter.setLevels(bandLevels);
                SoundEffectHelper.setEqValue2( bandLevels);
                saveBandLevels();
                resetPresetIndex();
            }
        });
        presetMenu.showAsDropDown(view);
    }

    private void showReverbMenu(View view) {
        ReverbMenu reverbMenu = new ReverbMenu(this, reverbs, view.getWidth(), ViewUtils.dp2px(this, 245));
        reverbMenu.setListener(new ReverbMenu.ReverbSelectListener() {
            @Override
            public void onReverbSelected(int reverbValue) {
                // Selecting reverb 0 always goes through. Any other value at zero music volume
                // shows a toast and returns without changing the label, the effect or the prefs.
                if (reverbValue > 0) {
                    if (audioManager == null) {
                        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    }
                    if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                        Toast.makeText(EffectAdjustActivity.this, R.string.boost_zero, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                showReverb(reverbValue);
                SoundEffectHelper.setReverbValue2( reverbValue);
                EqualizerPrefs.saveReverb(EffectAdjustActivity.this, reverbValue);
                resetPresetIndex();
            }
        });
        reverbMenu.showAsDropDown(view);
    }

    private void showPreset(EffectPreset preset) {
        if (presetText != null) {
            presetText.setText(preset.getName());
            // Uses the preset id as the icon index when it is in range, and falls back to icon 0
            // otherwise. For example, with 10 icons, id 3 gives icon 3 and id 12 gives icon 0.
            int id = preset.getId() < EqualizerConstants.getPresetIcons().length ?
                    EqualizerConstants.getPresetIcons()[preset.getId()] : EqualizerConstants.getPresetIcons()[0];
            presetText.setIcons(id, R.drawable.ic_arrow_down);
        }
    }

    private void showReverb(int id) {
        // Out-of-range ids, such as a stored reverb past the end of the list, leave the label
        // unchanged.
        if (id < 0 || id >= reverbs.size()) {
            return;
        }
        EffectPreset preset = reverbs.get(id);
        if (reverbText != null) {
            reverbText.setText(preset.getName());
            int imageId = preset.getId() < EqualizerConstants.getReverbIcons().length ?
                    EqualizerConstants.getReverbIcons()[preset.getId()] : EqualizerConstants.getReverbIcons()[0];
            reverbText.setIcons(imageId, R.drawable.ic_arrow_down);
        }
    }

    /**
     * Takes the first preset whose levels match bandLevels in length and every value. If none
     * matches, a nameless-id custom entry is shown instead.
     */
    private void matchPreset() {
        EffectPreset effect = null;
        for (EffectPreset preset : presets) {

            if (Arrays.equals(bandLevels, preset.getLevels())) {
                effect = preset;
                break;
            }
        }
        if (effect != null) {
            showPreset(effect);
        } else {
            EffectPreset customEffect = new EffectPreset();
            customEffect.setName(getString(R.string.effect_custom));
            showPreset(customEffect);
        }
    }

    @Override
    public void onPresetAdded(EffectPreset preset) {
        showPreset(preset);
        presets.add(preset);
    }

    @Override
    public void onPresetRenamed(int position, EffectPreset oldPreset, String newName) {
        if (presetText.getText().toString().equals(oldPreset.getName())) {
            presetText.setText(newName);
        }
        presets.get(position).setName(newName);
    }

    @Override
    public void onPresetRemoved(int position, EffectPreset oldPreset) {
        if (presetText.getText().toString().equals(oldPreset.getName())) {
            EffectPreset customEffect = new EffectPreset();
            customEffect.setName(getString(R.string.effect_custom));
            showPreset(customEffect);
        }
        presets.remove(position);
    }

    private void saveBandLevels() {
        EqualizerPrefs.saveBandLevels(this, bandLevels);
    }

    /**
     * -1 marks that no quick effect from SoundEffectActivity is in force after a manual change. It
     * is only written when an index is currently set.
     */
    private void resetPresetIndex() {
        if (EqualizerSettings.getInstance().effectIndex >= 0) {
            EqualizerSettings.getInstance().setEffectIndex(this, -1);
        }
    }
}
