/*
 * Shows a SettingsFragment under a toolbar and lets the user change theme colours through a colour
 * chooser. The "dark" or "black" preference picks a theme before super.onCreate so that it applies
 * to the inflated views. A chosen colour is written to this activity's theme-engine key, applied
 * and shown by recreating the activity.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import com.pelnotra.bassbooster.CooApplication;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import multiPlayback.musicplayer.R;

import unnamed.PreferencesManager;
import unnamed.SettingsFragment;
import android.app.FragmentTransaction;
import unnamed.ThemePreferences;
import unnamed.ActivityThemeCustomizer;

public class FavoriteActivity extends BaseActivity implements ColorChooserDialog.ColorCallback, ActivityThemeCustomizer {

  public Toolbar toolbar;

  @Override
  public int getActivityTheme() {
    // Uses the application's darkTheme flag, not the PreferencesManager value that onCreate reads.
    return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // setTheme must come before super.onCreate and setContentView; any preference other than
    // "dark" or "black" keeps the default theme.
    if (PreferencesManager.getInstance(this).getThemePreference().equals("dark")) {
      setTheme(R.style.AppThemeNormalDark);
    } else if (PreferencesManager.getInstance(this).getThemePreference().equals("black")) {
      setTheme(R.style.AppThemeNormalBlack);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recent);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.playlist_recently_played);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.favorites);

    SettingsFragment settingsFragment = new SettingsFragment();
    // Uses the framework fragment manager because the transaction is
    // android.app.FragmentTransaction, so SettingsFragment must be a framework fragment.
    FragmentTransaction transaction = getFragmentManager().beginTransaction();
    transaction.replace(R.id.fragment_container, settingsFragment);
    transaction.commit();
  }




  @Override
  public void onDestroy() {
    super.onDestroy();
    ThemeEngine.cleanup();
  }

  @Override
  public void onColorSelection(ColorChooserDialog dialog, int color) {
    ThemePreferences colorHelper = ThemeEngine.config(this, getATEKey());
    // Only the primary and accent dialogs change a colour. Any other id still calls apply() and
    // recreate() without changing anything.
    switch (dialog.getTitle()) {
      case R.string.primary_color:
        colorHelper.setPrimaryColor(color);
        break;
      case R.string.accent_color:
        colorHelper.setAccentColor(color);
        break;
    }

    // Apply the colors in real time
    colorHelper.apply();
    recreate();
  }

    public boolean o0() {
    return false;
  }
}
