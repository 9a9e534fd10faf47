package com.pelnotra.bassbooster.activities;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelnotra.bassbooster.MusicPlayerApp;

import multiPlayback.musicplayer.R;

import unnamed.AppSettings;
import unnamed.SettingsFragment;
import unnamed.ol;
import unnamed.sd;
import unnamed.sl;
import unnamed.ul;

public class FavoriteActivity extends BaseActivity implements ColorChooserDialog.g, ul {

  public Toolbar toolbar;

  @Override
  public int M() {
    return MusicPlayerApp.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The theme must be set before super.onCreate so that views inflate with it. Values other than
    // "dark" and "black" keep the manifest theme.
    if (AppSettings.getInstance(this).getTheme().equals("dark")) {
      setTheme(R.style.AppThemeNormalDark);
    } else if (AppSettings.getInstance(this).getTheme().equals("black")) {
      setTheme(R.style.AppThemeNormalBlack);
    }
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_recent);
    toolbar = (Toolbar) findViewById(R.id.toolbar);
    toolbar.setTitle(R.string.playlist_recently_played);
    setSupportActionBar(toolbar);
    getSupportActionBar().s(true);
    getSupportActionBar().y(R.string.favorites);

    SettingsFragment settingsFragment = new SettingsFragment();
    sd transaction = getSupportFragmentManager().j();
    transaction.p(R.id.fragment_container, settingsFragment);
    transaction.i();
  }




  @Override
  public void onDestroy() {
    super.onDestroy();
    ol.o();
  }

  @Override
  public void p(ColorChooserDialog dialog, int color) {
    sl colorHelper = ol.l(this, n0());
    // Only the primary and accent dialogs change a colour. Any other id still calls m() and
    // recreate() without changing anything.
    switch (dialog.S2()) {
      case R.string.primary_color:
        colorHelper.B(color);
        break;
      case R.string.accent_color:
        colorHelper.b(color);
        break;
    }

    // Apply the colors in real time
    colorHelper.m();
    // recreate() rebuilds the activity so the new colours appear at once.
    recreate();
  }

  @Override
  public boolean o0() {
    return false;
  }
}
