/*
 * Shows one album's detail screen. It picks a night-mode theme before the base class builds its
 * views, reads the album and artist ids from the launching intent, and places an
 * AlbumDetailFragment into the layout's fragment container. The toolbar shows the animated gift
 * switch in place of the gift badge, and that switch's animation is stopped in onDestroy. A color
 * picked in a ColorChooserDialog is saved to the theme engine config under this screen's ATE key,
 * and the activity is then recreated so the new colors take effect.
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

import unnamed.AlbumDetailFragment;
import unnamed.AppLogger;
public class AlbumsDetailActivity extends BaseActivity implements ColorChooserDialog.ColorCallback {
    public GiftSwitchView giftSwitchView2;
    public long albumId;
    public long artistId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated views use it;
        // any stored preference other than "dark" or "black" leaves the activity's existing theme
        // in place.
        if (PreferencesManager.getInstance(this).getThemePreference().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesManager.getInstance(this).getThemePreference().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        }
        //实现状态栏透明
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_for_artist);
        if (getIntent() != null) {
            // Both ids fall back to -1 when the intent lacks the extra, and they are passed to the
            // fragment unchanged.
            albumId = getIntent().getLongExtra("albumId", -1);
            artistId = getIntent().getLongExtra("artistId", -1);
        }
        if (albumId != 0) {
            try {
                // Any throw while building or committing the fragment is logged and swallowed,
                // leaving the container empty; commitAllowingStateLoss lets the commit go ahead
                // even after state has been saved.
                AlbumDetailFragment albumDetailFragment = AlbumDetailFragment.newInstance(albumId, artistId, false, null);
                getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, albumDetailFragment).commitAllowingStateLoss();
            } catch (Throwable e) {
                AppLogger.d("", "Error##" + e.getMessage());
            }
        }
    }

    @Override
    public int getThemeResId() {
        // The dark or light style comes from the application-wide darkTheme flag, separate from
        // the "dark"/"black" preference read in onCreate.
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public boolean usesSlidingPanel() {
        // Returning false makes BaseActivity.onCreate skip attaching a SlidingLayout to this
        // screen.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        ThemeEngine.applyMenu(this, getATEKey(), menu);
        MenuItem giftMenuItem = menu.findItem(R.id.action_menu_gift);
        MenuItem giftSwitchItem = menu.findItem(R.id.action_switch_animation);

        // Unlike BaseActivity's version, this override shows the gift switch without checking ad
        // state or promotion content, and it does not call super, so BaseActivity's gift fields
        // stay unset here.
        giftMenuItem.setVisible(false);
        giftSwitchItem.setVisible(true);
        // The switch view is kept in a field so that onDestroy can stop its animation.
        giftSwitchView2 = (GiftSwitchView) giftSwitchItem.getActionView().findViewById(R.id.iv_gift_cover);
        try {
            // A failure inside the promotion SDK is logged and ignored so the menu still appears.
            PromotionSDK.setupToolbarGift(this, giftSwitchItem, giftSwitchView2);
        } catch (Throwable e) {
            AppLogger.d("", "异常##" + e.getMessage());
        }


        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeEngine.cleanup();
        // giftSwitchView2 is a separate field from BaseActivity's giftSwitchView, so it must be
        // stopped and cleared here.
        if (giftSwitchView2 != null) {
            giftSwitchView2.stopAnimation();
            giftSwitchView2 = null;
        }
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int selectedColor) {
        ThemePreferences colors = ThemeEngine.config(this, getATEKey());
        // The dialog's title resource tells which color was being chosen; any other title changes
        // neither color, but the config is still applied and the activity recreated.
        switch (dialog.getTitle()) {
            case R.string.primary_color:
                colors.setPrimaryColor(selectedColor);
                break;
            case R.string.accent_color:
                colors.setAccentColor(selectedColor);
                break;
        }
        colors.apply();
        // recreate rebuilds the activity, and BaseActivity.onCreate then reads the colors saved by
        // apply() again.
        recreate();
        CooApplication.getInstance().applyThemeChange();
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
