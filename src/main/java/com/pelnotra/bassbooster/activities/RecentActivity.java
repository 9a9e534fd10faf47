/*
 * Shows the now-playing fragment under a toolbar titled as the recently played list, with a theme
 * taken from preferences. The theme is set before super.onCreate. Colour picks from a chooser
 * dialog update the theme config and recreate the activity.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemePreferences;

import com.pelnotra.bassbooster.CooApplication;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import multiPlayback.musicplayer.R;

import unnamed.PreferencesManager;
import unnamed.ThemeEngine;
import androidx.fragment.app.FragmentTransaction;
import unnamed.NowPlayingFragment;
import unnamed.ActivityThemeCustomizer;

public class RecentActivity extends BaseActivity implements ColorChooserDialog.ColorCallback,ActivityThemeCustomizer {
    @Override
    public int getActivityTheme(){
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark:R.style.AppThemeLight;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setTheme has to come before super.onCreate to affect the views. Any preference value
        // other than dark or black leaves the theme unchanged.
        if(PreferencesManager.getInstance(RecentActivity.this).getThemePreference().equals("dark"))
            setTheme(R.style.AppThemeNormalDark);
        else if(PreferencesManager.getInstance(RecentActivity.this).getThemePreference().equals("black"))
            setTheme(R.style.AppThemeNormalBlack);

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_recent);

        Toolbar mToolBar = (Toolbar) findViewById(R.id.toolbar);
        mToolBar.setTitle(R.string.playlist_recently_played);
        setSupportActionBar(mToolBar);

        // setSupportActionBar just above makes getSupportActionBar non-null here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.playlist_recently_played);

        NowPlayingFragment nowPlayingFragment = new NowPlayingFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, nowPlayingFragment);
        transaction.commit();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeEngine.cleanup();
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemePreferences helper = ThemeEngine.config(RecentActivity.this, getATEKey());

        // The dialog title resource id tells accent from primary. Any other title changes no
        // colour but still applies and recreates.
        switch (dialog.getTitle()) {
            case R.string.accent_color:
                helper.setAccentColor(selectedColor);
                break;

            case R.string.primary_color:
                helper.setPrimaryColor(selectedColor);
                break;
        }

        helper.apply();
        // Recreating rebuilds the views so that the new colour shows.
        recreate();
    }

        public boolean isTranslucent() {
        return false;
    }
}
