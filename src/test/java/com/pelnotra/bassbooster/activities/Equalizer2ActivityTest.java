/*
 * Tests Equalizer2Activity: knob values restored from SharePareUtils, saving a named preset
 * through its dialog, and choosing a built-in preset. open() builds the screen, runs the main
 * looper and fails if the screen finished during setup. Each test reads the activity's fields
 * directly to check bars, knobs, title and preset list.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import net.fenvaro.android.xmlparser.SharePareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import multiPlayback.musicplayer.R;
import unnamed.EffectPreset;
import unnamed.PresetStore;

@RunWith(RobolectricTestRunner.class)
public class Equalizer2ActivityTest {

    private static Equalizer2Activity open() {
        Equalizer2Activity eq = Robolectric.buildActivity(Equalizer2Activity.class).setup().get();
        // Runs work posted during setup before the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the screen closed while it was built", eq.isFinishing());
        return eq;
    }

    @Test
    public void knobValuesComeBackAsSaved() {
        // Stored values 500 and 250 show as 140 and 70 degrees, 0.28 degrees per unit.
        SharePareUtils.setParam(RuntimeEnvironment.getApplication(), "BassEffect.BASS_VALUE", 500f);
        SharePareUtils.setParam(RuntimeEnvironment.getApplication(), "VirtualEffect.VIRTUAL_VALUE", 250f);
        Equalizer2Activity eq = open();
        assertEquals(140f, eq.bassRotatView.getDegree(), 0.01f);
        assertEquals(70f, eq.virtualRotatView.getDegree(), 0.01f);

        eq.bassRotatView.setDegree(210f);
        eq.finish();
        // Reopening must show the new bass angle and the untouched virtual angle, so the changed
        // knob was stored and the other was not overwritten.
        Equalizer2Activity again = open();
        assertEquals(210f, again.bassRotatView.getDegree(), 0.01f);
        assertEquals(70f, again.virtualRotatView.getDegree(), 0.01f);
    }

    @Test
    public void aSavedPresetIsKeptWithItsLevelsAndNamesTheCurve() {
        Equalizer2Activity eq = open();
        // Levels are set on the field directly, not through the bars.
        eq.bandLevels = new int[]{300, -200, 0, 100, 600};
        eq.showPresetPopup();
        eq.showSavePresetDialog();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_etv)).setText("Mine");
        dialog.findViewById(R.id.save).performClick();
        // Runs the save handling posted by the click.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Mine", eq.eqTitleText.getText().toString());
        // The new preset is added at the end of the list.
        EffectPreset saved = eq.presets.get(eq.presets.size() - 1);
        assertEquals("Mine", saved.getName());
        EffectPreset stored = null;
        // Reads back through a new PresetStore so the check covers what was stored; the last
        // preset named "Mine" wins.
        for (EffectPreset preset : new PresetStore(eq).loadPresets()) {
            if (preset.getName().equals("Mine")) {
                stored = preset;
            }
        }
        assertArrayEquals(new int[]{300, -200, 0, 100, 600}, stored.getLevels());
    }

    @Test
    public void pickingAPresetMovesTheBarsToItsLevels() {
        Equalizer2Activity eq = open();
        int rock = -1;
        for (int i = 0; i < eq.presets.size(); i++) {
            if (eq.presets.get(i).getName().equals(eq.getString(R.string.preset_rock))) {
                rock = i;
            }
        }
        eq.selectPreset(rock);
        // Advances the main looper two seconds so delayed bar updates run.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // Rock's ten bands {5,4,3,1,-1,-1,1,3,4,5} fold into five: {450,200,-100,200,450} mB.
        assertEquals(1500 + 450, eq.band1Bar.getProgress());
        // A progress of 1500 stands for 0 mB, so each bar reads 1500 plus its band level; the
        // middle band gets -100.
        assertEquals(1500 - 100, eq.band3Bar.getProgress());
        assertEquals(1500 + 450, eq.band5Bar.getProgress());
    }
}
