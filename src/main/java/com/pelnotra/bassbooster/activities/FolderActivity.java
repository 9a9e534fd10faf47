/*
 * Shows the folder list in a toolbar screen that swaps FolderListFragment into its container and
 * lets deeper fragments stack on the back stack. The theme chosen from preferences is applied
 * before super.onCreate, and application-wide theme state also decides getActivityTheme. The
 * options menu hides the plain gift item and wires a gift switch to PromotionSDK; onDestroy stops
 * that switch's animation. A color chosen in the color dialog is saved into the theme config, then
 * the activity recreates itself and the application is told to apply the change.
 */
package com.pelnotra.bassbooster.activities;

import unnamed.ThemeEngine;

import unnamed.PreferencesManager;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelnotra.bassbooster.CooApplication;

import multiPlayback.musicplayer.R;

import net.fenvaro.android.xmlparser.PromotionSDK;
import net.fenvaro.android.xmlparser.widget.view.GiftSwitchView;

import unnamed.AppLogger;
import unnamed.FolderBulkNavigator;
import unnamed.FolderListFragment;
import unnamed.ThemePreferences;
import unnamed.ActivityThemeCustomizer;

/**
 * Back and the home button share one rule. While the back stack holds entries, the title is reset
 * to the folder label and the top entry is popped. Otherwise the screen is left through FolderBulkNavigator.
 */
public class FolderActivity extends BaseActivity implements ColorChooserDialog.ColorCallback, ActivityThemeCustomizer {
    public Toolbar toolbar;
    /**
     * Kept so onDestroy can stop its animation and release it.
     */
    public GiftSwitchView giftSwitchView4;

    @Override
    public boolean usesSlidingPanel() {
        return false;
    }

    @Override
    public int getActivityTheme() {
        // Chosen by the application's darkTheme flag alone, independent of the preference read in
        // onCreate.
        return CooApplication.getInstance().darkTheme ? R.style.AppThemeDark : R.style.AppThemeLight;
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            if (getSupportActionBar() != null)

                getSupportActionBar().setTitle(R.string.folder);

            // A count of 1 means this pop empties the stack, so the menu is rebuilt for the root
            // list.
            if (getSupportFragmentManager().getBackStackEntryCount() == 1)
                supportInvalidateOptionsMenu();

            if (getSupportFragmentManager() != null)

                getSupportFragmentManager().popBackStack();

        } else {
            // super.onBackPressed runs first, then FolderBulkNavigator leaves the screen.
            super.onBackPressed();
            FolderBulkNavigator.navigateBack(this);
        }
    }

    @Override
    public void onCreate(Bundle b) {

        // set the proper theme
        if (PreferencesManager.getInstance(this).getThemePreference().equals("dark")) {
            setTheme(R.style.AppThemeNormalDark);
        } else if (PreferencesManager.getInstance(this).getThemePreference().equals("black")) {
            setTheme(R.style.AppThemeNormalBlack);
        }


        super.onCreate(b);

        // Reuses the activity_recent layout, which supplies the toolbar and fragment_container.
        setContentView(R.layout.activity_recent);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.folder);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.folder);


        FolderListFragment ff = new FolderListFragment();
        // Added without addToBackStack, so the root list is never popped and an empty stack means
        // back leaves the screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, ff).commit();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Tints the menu items for this activity's theme key.
        ThemeEngine.applyMenu(this, getATEKey(), menu);
        // the gift switch replaces the plain gift item
        final MenuItem menuGitf = menu.findItem(R.id.action_menu_gift);
        final MenuItem menuGiftSwitch = menu.findItem(R.id.action_switch_animation);

        menuGitf.setVisible(false);
        menuGiftSwitch.setVisible(true);

        giftSwitchView4 = (GiftSwitchView) menuGiftSwitch.getActionView().findViewById(R.id.iv_gift_cover);
        // Errors from the gift setup are logged and swallowed so the menu still shows.
        try {
            PromotionSDK.setupToolbarGift(this, menuGiftSwitch, giftSwitchView4);
        } catch (Throwable err) {
            AppLogger.log("", "异常##" + err.getMessage());

        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ThemeEngine.cleanup();
        if (giftSwitchView4 != null) {
            // Stops the animation and drops the reference so it is not stopped twice.
            giftSwitchView4.stopAnimation();
            giftSwitchView4 = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    if (getSupportActionBar() != null) {

                        getSupportActionBar().setTitle(R.string.folder);
                    }

                    // As in onBackPressed, the menu is rebuilt when the last entry is about to be
                    // popped.
                    if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
                        supportInvalidateOptionsMenu();
                    }

                    if (getSupportFragmentManager() != null)
                        getSupportFragmentManager().popBackStack();

                } else {
                    FolderBulkNavigator.navigateBack(this);
                }
                // Home is always consumed here, whether a fragment was popped or the screen was
                // left.
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onColorSelection(ColorChooserDialog dialog, int color) {
        ThemePreferences p = ThemeEngine.config(this, getATEKey());
        // The dialog's title resource picks which color to store; any other title stores nothing
        // but still applies and recreates.
        switch (dialog.getTitle()) {
            case R.string.accent_color:
                p.setAccentColor(color);
                break;
            case R.string.primary_color:
                p.setPrimaryColor(color);
                break;
        }
        p.apply();
        // recreate reruns onCreate so the new colors take effect here; applyThemeChange is then called
        // on the application.
        recreate();
        CooApplication.getInstance().applyThemeChange();
    }
}
