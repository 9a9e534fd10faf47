/*
 * Checks CooApplication's start-up work on the Robolectric application instance. On first start
 * the four theme keys must be configured with their defaults. A fresh onCreate must read back the
 * stored "dark_theme" preference and fade flag. The "app_back_or_front_running" broadcast must go
 * out as activities come to the front and go to the back.
 */
package com.pelnotra.bassbooster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.pelnotra.bassbooster.activities.PermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import multiPlayback.musicplayer.R;
import unnamed.ThemeEngine;
import unnamed.ThemePreferences;

@RunWith(RobolectricTestRunner.class)
public class CooApplicationTest {

    @Test
    public void theFirstStartSetsUpTheFourThemeKeys() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        for (String key : new String[]{"light_theme", "dark_theme", "light_theme_notoolbar", "dark_theme_notoolbar"}) {
            // The key doubles as the failure message, naming the key that is not configured.
            assertTrue(key, ThemeEngine.config(app, key).isConfigured());
        }
        assertEquals(R.style.AppThemeDark, ThemePreferences.getActivityTheme(app, "dark_theme"));
        assertFalse(ThemePreferences.isApplyPrimarySupportAb(app, "dark_theme_notoolbar"));
        assertEquals(app.getResources().getColor(R.color.first_start_defalut_theme), ThemePreferences.getPrimaryColor(app, "light_theme"));
        assertEquals("light_theme", app.getThemeKey());
    }

    @Test
    public void theStoredDarkFlagSurvivesARestart() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so onCreate reads the value.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("dark_theme", true).commit();
        app.setFadeEnabled(true);
        // Both fields are cleared after the fade flag was set, so true values after onCreate can
        // only come from what was stored.
        app.darkTheme = false;
        app.isFadeEnabled = false;
        app.onCreate();
        assertTrue(app.darkTheme);
        assertTrue(app.isFadeEnabled);
        assertEquals("dark_theme", app.getThemeKey());
    }

    @Test
    public void goingToTheBackAndFrontIsBroadcast() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        ActivityController<PermissionActivity> screen = Robolectric.buildActivity(PermissionActivity.class).setup();
        screen.pause().stop();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // The last two broadcasts are front and then back; each getBooleanExtra default is the
        // opposite of the expected value, so a missing extra fails the test.
        Intent front = sent.get(sent.size() - 2);
        Intent back = sent.get(sent.size() - 1);
        assertEquals("app_back_or_front_running", front.getAction());
        assertTrue(front.getBooleanExtra("isFrontBack", false));
        assertFalse(back.getBooleanExtra("isFrontBack", true));
        // Stopping the only activity brings the count back to 0.
        assertEquals(0, app.mActivityCount);
    }
}
