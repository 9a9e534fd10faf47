/*
 * Shows an artist's detail screen. It makes the status bar translucent, picks a night-mode theme
 * from the stored preference, and loads ArtistDetailFragment2 for the artist id passed in the
 * intent. The toolbar shows the animated gift switch, whose view is kept so that onDestroy can
 * stop it. A color picked in a ColorChooserDialog is saved to the theme engine and takes effect
 * when the activity is recreated.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.ThemePreferences;

import unnamed.PreferencesManager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelnotra.bassbooster.CooApplication;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import unnamed.AppLogger;
import unnamed.ArtistDetailFragment2;
/**
 * Activity for Artist screen
 */
public class ArtistDetailActivity extends BaseActivity implements ColorChooserDialog.ColorCallback {
    public long artistId;
    public GiftSwitchView giftSwitchView3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //实现状态栏透明
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Both the window flag and setTheme run before super.onCreate, so the base class and the
        // layout inflated below already see them; preferences other than "dark" or "black" keep
        // the existing theme.
        if (PreferencesManager.getInstance(this).getThemePreference().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesManager.getInstance(this).getThemePreference().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_for_artist);
        if (getIntent() != null) {
            // A missing extra yields 0, which the check below treats as no artist, leaving the
            // fragment container empty.
            artistId = getIntent().getLongExtra("artistId", 0);
        }
        if (artistId != 0) {
            // replace rather than add means that, on recreation, a restored fragment in the
            // container is swapped for a fresh one instead of a second one being stacked on top.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ArtistDetailFragment2.newInstance(artistId, false, null)).commit();

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ThemeEngine.applyMenu(this, getATEKey(), menu);
        MenuItem giftMenuItem = menu.findItem(R.id.action_menu_gift);
        MenuItem giftSwitchItem = menu.findItem(R.id.action_switch_animation);

        // The gift switch is shown regardless of ad state, and super.onCreateOptionsMenu is not
        // called, so BaseActivity's gift fields stay null on this screen.
        giftMenuItem.setVisible(false);
        giftSwitchItem.setVisible(true);
        giftSwitchView3 = (GiftSwitchView) giftSwitchItem.getActionView().findViewById(R.id.iv_gift_cover);
        try {
            PromotionSDK.setupToolbarGift(this, giftSwitchItem, giftSwitchView3);
        } catch (Throwable e) {
            AppLogger.d("", "异常##" + e.getMessage());
        }

        return true;
    }

    @Override
    public int getThemeResId() {
        // The style follows the application-wide darkTheme flag, not the preference read in
        // onCreate.
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeEngine.cleanup();
        // giftSwitchView3 is separate from BaseActivity's giftSwitchView, so it must be stopped
        // and cleared here.
        if (giftSwitchView3 != null) {
            giftSwitchView3.stopAnimation();
            giftSwitchView3 = null;
        }
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemePreferences colors = ThemeEngine.config(this, getATEKey());
        // The title resource tells which color was chosen; any other title changes nothing but
        // still applies and recreates.
        switch (dialog.getTitle()) {
            case R.string.primary_color:
                colors.setPrimaryColor(selectedColor);
                break;
            case R.string.accent_color:
                colors.setAccentColor(selectedColor);
                break;
        }
        colors.apply();
        // recreate makes BaseActivity.onCreate read the newly saved colors again.
        recreate();
        CooApplication.getInstance().applyThemeChange();
    }

    @Override
    public boolean usesSlidingPanel() {
        // false makes BaseActivity.onCreate skip the SlidingLayout.
        return false;
    }

}
