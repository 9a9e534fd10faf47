/*
 * Lighter base than BaseActivity. It loads the primary and accent colors for the ATE key supplied
 * by AteKeyHelper, forwards activity results to ActivityResultDispatcher, and gives key presses to
 * a BoostController first, pausing it in onPause. It has no broadcast receiver, service start or
 * media browser.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.AteKeyHelper;

import unnamed.ThemePreferences;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;

import com.afollestad.appthemeengine.base.ATEActivity;
import com.fenvaro.musiceffect.boost.BoostController;

import unnamed.ActivityResultDispatcher;
public class BaseThemedActivity extends ATEActivity {

    public int primaryColor;
    public int accentColor;

    public BoostController soundBoost;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultDispatcher.dispatch(this, requestCode, resultCode, data);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // getATEKey here returns AteKeyHelper.getAteKey(this), so these colors may be keyed differently from
        // BaseActivity screens.
        String themeKey = getATEKey();

        // The colors are read once at creation, so a theme change is seen only after the activity
        // is recreated.
        primaryColor = ThemePreferences.getPrimaryColor(this, themeKey);
        accentColor = ThemePreferences.getAccentColor(this, themeKey);

        // Created here and used by onKeyDown and onPause below.
        soundBoost = new BoostController(this);
    }

    @Override
    public String getATEKey() {
        return AteKeyHelper.getAteKey(this);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A true return from BoostController consumes the key; otherwise the default key handling
        // runs.
        return (soundBoost != null && soundBoost.onKeyDown(keyCode)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The controller is paused each time the activity leaves the foreground.
        if (soundBoost != null) soundBoost.onPause();
    }


}
