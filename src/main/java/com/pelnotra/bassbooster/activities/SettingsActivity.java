package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.PreferencesManager;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.fenvaro.promotion.ads.helper.AdsHelper;
import com.pelnotra.bassbooster.CooApplication;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.PromotionSDK;

import unnamed.ActivityThemeCustomizer;
import unnamed.FolderBulkNavigator;
import unnamed.SettingsFragment;
import unnamed.StyleSelectorFragment;
import unnamed.ThemePreferences;

/**
 * Shows either the settings fragment or the style selector, depending on the launching action,
 * with an ad below unless ads are removed.
 */
public class SettingsActivity extends BaseThemedActivity implements ColorChooserDialog.ColorCallback, ActivityThemeCustomizer {

    public String action;
    public FrameLayout adContainer;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The content view is swapped for an empty layout after super.onDestroy.
        setContentView(R.layout.null_view);

        ThemeEngine.cleanup();
        //广告销毁
        AdsHelper.getInstance(getApplication()).destroyBanner(adContainer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // The theme must be set before super.onCreate to apply to the inflated views.
        if(PreferencesManager.getInstance(this).getThemePreference().equals("dark")){
            setTheme(R.style.AppThemeNormalDark);
        }else if(PreferencesManager.getInstance(this).getThemePreference().equals("black")){
            setTheme(R.style.AppThemeNormalBlack);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        action = getIntent().getAction();
        // Only the "settings_style_selector" action opens the style selector; every other action
        // shows the settings fragment.
        if ("settings_style_selector".equals(action)) {
            showStyleSelector();
        } else {
            getSupportActionBar().setTitle(R.string.setting);
            SettingsFragment settingsFragment = new SettingsFragment();
            // commitAllowingStateLoss still commits if state was already saved, but then the
            // change can be lost on restore.
            getFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container,
                            settingsFragment
                    )
                    .commitAllowingStateLoss();
        }

        if (!PromotionSDK.isRemoveAds(this)) {
            adContainer = findViewById(R.id.ad_layout);
            AdsHelper.getInstance(getApplication()).showBanner(SettingsActivity.this, adContainer);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so the exit hook below also runs.
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public final void showStyleSelector() {
        getSupportActionBar().setTitle(R.string.now_playing);
        // The "style_selector_what" extra is handed to the selector fragment as is.
        StyleSelectorFragment styleSelector = StyleSelectorFragment.newInstance(getIntent().getExtras().getString("style_selector_what"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, styleSelector)
                .commit();
    }

    @Override
    public int getActivityTheme() {
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemePreferences themePreferences = ThemeEngine.config(this, getATEKey());

        // The dialog's title tells which color was picked. Any other title changes nothing, but
        // the config is still applied and the theme change still runs.
        switch (dialog.getTitle()) {
            case   R.string.primary_color:
                themePreferences.setPrimaryColor(selectedColor);
                break;
            case R.string.accent_color:
                themePreferences.setAccentColor(selectedColor);
                break;
        }

        themePreferences.apply();

        // DialogThemeActivity is started before the app-wide theme change is triggered.
        startActivity(new Intent(this, DialogThemeActivity.class));
        CooApplication.getInstance().applyThemeChange();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, when the activity is already finishing.
        FolderBulkNavigator.onExit(this);
    }

}
