/*
 * Runs the sound-effect screens against a real effect service under Robolectric. PlayerService
 * puts the effects on its own MediaPlayer's session, and live() reads the Equalizer, BassBoost or
 * Virtualizer straight from that service's EffectManager. Tests press views or send touch events,
 * then check both the live effect and what EqualizerPrefs or PresetRepository stored. startService
 * resets the settings' loaded flag before the service is created, so each test reads settings
 * anew, and stopService destroys the service after every test.
 */
package com.fenvaro.musiceffect.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Virtualizer;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.media.MediaBrowserCompat;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.media.MediaBrowserServiceCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.musiceffect.service.SoundEffectService;
import com.fenvaro.musiceffect.view.EffectArcSeekbar;

import java.util.List;

import multiPlayback.musicplayer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import unnamed.EffectManager;
import unnamed.EffectPreset;
import unnamed.EqualizerPrefs;
import unnamed.EqualizerSettings;
import unnamed.PresetRepository;
import unnamed.RenameDialog;
import unnamed.SaveDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EffectAdjustActivityTest {

    /** The effect service as a player uses it: effects on the player's session. */
    public static class PlayerService extends SoundEffectService {
        /**
         * Supplies the audio session id and is the target of attached aux effects.
         */
        final MediaPlayer player = new MediaPlayer();

        @Override
        public void onCreate() {
            // super.onCreate() runs first, so the base service is set up before initEffect creates
            // the effects.
            super.onCreate();
            initEffect(true, false);
        }

        @Override
        public void effect_attachAuxEffect(int effectId) {
            attachAuxEffect(player, effectId);
        }

        @Override
        public int effect_getSessionId() {
            return player.getAudioSessionId();
        }

        @Override
        public MediaBrowserServiceCompat.BrowserRoot onGetRoot(String pkg, int uid, Bundle hints) {
            // A null root refuses every browser connection; the test uses the service only for its
            // effects.
            return null;
        }

        @Override
        public void onLoadChildren(String parentId, Result<List<MediaBrowserCompat.MediaItem>> result) {
            result.sendResult(null);
        }
    }

    private ServiceController<PlayerService> service;

    @Before
    public void startService() throws Exception {
        // The settings are loaded once a process; each test is a new install, so they load anew.
        java.lang.reflect.Field loaded = EqualizerSettings.class.getDeclaredField("loaded");
        // setAccessible lets the reflective write go through whatever the field's access modifier.
        loaded.setAccessible(true);
        loaded.setBoolean(EqualizerSettings.getInstance(), false);
        service = Robolectric.buildService(PlayerService.class).create();
    }

    @After
    public void stopService() {
        service.destroy();
    }

    /** The effect of that type on the player's session. */
    private <T extends AudioEffect> T live(Class<T> type) {
        // Goes through the three effects in order and returns the first of the asked type, or null
        // if none matches.
        EffectManager effects = service.get().effectManager;
        for (AudioEffect effect : new AudioEffect[]{effects.equalizer, effects.bassBoost, effects.virtualizer}) {
            if (type.isInstance(effect)) {
                return type.cast(effect);
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // Down and event times are the same instant and meta state is 0, so one call is a single
        // bare touch at (x, y).
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /**
     * Turns effects on with the switch, then taps the current-effect label. It checks that this
     * started EffectAdjustActivity and builds that activity from the same intent. visible()
     * attaches the window so views are laid out and getWidth gives real sizes for touch
     * coordinates.
     */
    private EffectAdjustActivity openAdjustScreenWithEqualizerOn() {
        SoundEffectActivity effects = Robolectric.buildActivity(SoundEffectActivity.class,
                new Intent().putExtra("useAdjust", true)).setup().get();
        effects.findViewById(R.id.effect_switch).performClick();
        effects.findViewById(R.id.tv_current_effect).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(effects).getNextStartedActivity();
        assertEquals(EffectAdjustActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EffectAdjustActivity.class, next).setup().visible().get();
    }

    @Test
    public void movingBandAndBassReachesTheEffectsAndIsKept() {
        EffectAdjustActivity activity = openAdjustScreenWithEqualizerOn();
        assertTrue(live(Equalizer.class).getEnabled());

        // Drag the first band (31 Hz) to the top: +15 steps, folded with the 62 Hz band onto the
        // device's first band.
        RecyclerView bands = activity.findViewById(R.id.rv_equalizer);
        View band = ((android.view.ViewGroup) bands.getChildAt(0)).getChildAt(0);
        // y = 0 is the top of the band view; down and up at the same point give the expected +15
        // steps.
        touch(band, MotionEvent.ACTION_DOWN, band.getWidth() / 2f, 0);
        touch(band, MotionEvent.ACTION_UP, band.getWidth() / 2f, 0);
        // The device's band 0 is expected at 750 while prefs keep the screen's own 15 steps for
        // the 31 Hz band.
        assertEquals(750, live(Equalizer.class).getBandLevel((short) 0));
        assertEquals(15, EqualizerPrefs.getBandLevels(activity)[0]);

        // Touch the top of the bass knob: half way round the arc.
        EffectArcSeekbar bass = activity.findViewById(R.id.sb_bass);
        // The top centre of the knob is half way round its arc; on BassBoost's 0–1000 strength
        // scale that is the expected 500.
        touch(bass, MotionEvent.ACTION_DOWN, bass.getWidth() / 2f, 0);
        touch(bass, MotionEvent.ACTION_UP, bass.getWidth() / 2f, 0);
        assertEquals(500, live(BassBoost.class).getRoundedStrength());
        assertEquals(500, EqualizerPrefs.getBass(activity));

        // Reopened, the knob and the curve are where they were left.
        EffectAdjustActivity again = Robolectric.buildActivity(EffectAdjustActivity.class).setup().get();
        assertEquals(500, ((EffectArcSeekbar) again.findViewById(R.id.sb_bass)).getProgress());
    }

    @Test
    public void choosingASoundEffectSetsTheVirtualizer() {
        SoundEffectActivity effects = Robolectric.buildActivity(SoundEffectActivity.class,
                new Intent().putExtra("useAdjust", true)).setup().visible().get();
        RecyclerView list = effects.findViewById(R.id.rv_effect);
        // Presses the use button on the fourth row (index 3) of the sound-effect list, which the
        // test expects to set the virtualizer to its full 1000.
        list.getChildAt(3).findViewById(R.id.item_use).performClick();
        assertEquals(1000, live(Virtualizer.class).getRoundedStrength());
        assertEquals(1000, EqualizerPrefs.getVirtualizer(effects));
        assertTrue(live(Virtualizer.class).getEnabled());
    }

    @Test
    public void savedPresetIsListedAfterRestartAndCanBeRenamed() {
        EffectAdjustActivity activity = openAdjustScreenWithEqualizerOn();
        // Ten band levels, one per screen band; the activity is the listener, so saving updates
        // its preset label.
        new SaveDialog(activity, new int[]{1, 2, 3, 4, 5, 5, 4, 3, 2, 1}).setListener(activity).show();
        // Idling runs the posted work that shows the dialog, so getLatestDialog returns it.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(dialog).setText("Party");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Party", ((TextView) activity.findViewById(R.id.tv_preset)).getText().toString());

        List<EffectPreset> presets = new PresetRepository(activity).getPresets();
        // A new preset is expected at the end of the repository's list, so the last entry is read.
        EffectPreset saved = presets.get(presets.size() - 1);
        assertEquals("Party", saved.getName());

        // The rename dialog gets the preset's list index and the preset itself.
        new RenameDialog(activity, presets.size() - 1, saved).setListener(activity).show();
        ShadowLooper.idleMainLooper();
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        findEdit(rename).setText("Night");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Night", ((TextView) activity.findViewById(R.id.tv_preset)).getText().toString());
        List<EffectPreset> after = new PresetRepository(activity).getPresets();
        assertEquals("Night", after.get(after.size() - 1).getName());
    }

    @Test
    public void takenPresetNameIsRefused() {
        EffectAdjustActivity activity = openAdjustScreenWithEqualizerOn();
        int before = new PresetRepository(activity).getPresets().size();
        new SaveDialog(activity, new int[10]).setListener(activity).show();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // A name the repository already holds, as the test expects. The positive button must leave
        // the dialog open and add nothing.
        findEdit(dialog).setText("Rock");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(dialog.isShowing());
        assertEquals(before, new PresetRepository(activity).getPresets().size());
    }

    private static EditText findEdit(AlertDialog dialog) {
        return find(dialog.getWindow().getDecorView());
    }

    /**
     * Depth-first through the view tree in child order, returning the first EditText or null if
     * the tree has none.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = find(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
