/*
 * Robolectric tests that drive the settings screen the way a user would, then check the stored
 * values and the activities it starts. openSettings builds the activity with the navigate_settings
 * action and drains the main looper so the preference fragment is in place. pref finds a check box
 * in that fragment by key, and tap flips it through its change listener before draining the looper
 * again. The colour test follows the restart chain from settings to DialogThemeActivity and on to
 * MainActivity. The style test opens the activity with a different action and reads the fragment
 * id it stores.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.TypedValue;

import androidx.viewpager2.widget.ViewPager2;

import com.afollestad.materialdialogs.color.ColorChooserDialog;
import com.pelnotra.bassbooster.CooApplication;

import net.fenvaro.android.xmlparser.SharePareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import multiPlayback.musicplayer.R;
import unnamed.PreferencesManager;
import unnamed.StyleSelectorFragment;
import unnamed.ThemePreferences;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private static SettingsActivity openSettings() {
        // The intent action picks which screen the activity shows; the style test passes
        // settings_style_selector instead.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class).setAction("navigate_settings");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // Running the queued main-thread work lets posted fragment transactions finish before
        // callers look up the fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return settings;
    }

    private static CheckBoxPreference pref(SettingsActivity settings, String key) {
        // These preferences live in a platform PreferenceFragment, so they are found through
        // getFragmentManager, not the support manager the style test uses.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        return (CheckBoxPreference) fragment.findPreference(key);
    }

    /** What a tap on the check box does: the listener decides whether the new state is kept. */
    private static void tap(CheckBoxPreference box) {
        boolean value = !box.isChecked();
        // A listener that returns false vetoes the change and the box keeps its old state, as with
        // a real click; with no listener the new value is always set.
        if (box.getOnPreferenceChangeListener() == null || box.getOnPreferenceChangeListener().onPreferenceChange(box, value)) {
            box.setChecked(value);
        }
        // Idling runs any work the listener posted, so assertions made after a tap see its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int colorPrimary(Context themed) {
        TypedValue value = new TypedValue();
        // Passing true resolves references, so value.data ends up holding the final colour int
        // rather than a resource id.
        themed.getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, value, true);
        return value.data;
    }


    @Test
    public void aPickedPrimaryColourIsStoredAndTheMainScreenRestarts() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        SettingsActivity settings = openSettings();
        // The primary_color title is what the test relies on to make the pick land in the primary
        // colour.
        ColorChooserDialog chooser = new ColorChooserDialog.Builder(settings, R.string.primary_color).show();
        shadowOf(Looper.getMainLooper()).idle();
        // selectColor picks 0xFF3F51B5 directly, without a tap on a swatch.
        chooser.selectColor(0xFF3F51B5);

        assertEquals(0xFF3F51B5, ThemePreferences.getPrimaryColor(app, "light_theme"));
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(DialogThemeActivity.class.getName(), next.getComponent().getClassName());
        // The restart intent is built into a real DialogThemeActivity so that activity's own next
        // start can be checked.
        DialogThemeActivity restart = Robolectric.buildActivity(DialogThemeActivity.class, next).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(restart).getNextStartedActivity().getComponent().getClassName());
        assertTrue(DialogThemeActivity.skipPromotionRelease);
    }

    @Test
    public void eachSwitchChangesWhatItsKeyDrives() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        SettingsActivity settings = openSettings();

        // Each tap flips its box once, so every assertion below checks the state opposite to the
        // box's starting one.
        tap(pref(settings, "enable_fade"));
        assertTrue(app.isFadeEnabled);
        assertTrue((Boolean) SharePareUtils.getParam(app, "isFadeEnabled", false));

        tap(pref(settings, "lock_screen"));
        assertFalse(app.getSharedPreferences("music_play_multi_progress", Context.MODE_PRIVATE).getBoolean("isOpenLockScreen", true));

        tap(pref(settings, "toggle_headphone_pause"));
        assertFalse((Boolean) SharePareUtils.getParam(app, "isOpenPauseOnDetach", true));

        // Granting first means the listener can keep the change, so the box turns on.
        ShadowSettings.setCanDrawOverlays(true); // the desktop lyric needs the overlay permission
        tap(pref(settings, "desktop_lyric"));
        assertTrue(app.isDesktopLyricOpen);

        // Both the light_theme and dark_theme entries are expected to turn off, not only the
        // in-memory flag.
        tap(pref(settings, "colored_nav_bar"));
        assertFalse(app.coloredNavBar);
        assertFalse(ThemePreferences.isApplyPrimaryNavbar(app, "light_theme"));
        assertFalse(ThemePreferences.isApplyPrimaryNavbar(app, "dark_theme"));
    }

    @Test
    public void theStyleSelectorStoresTheShownNowPlayingStyle() {
        CooApplication app = (CooApplication) RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SettingsActivity.class).setAction("settings_style_selector")
                .putExtra("style_selector_what", "now_playing");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // This screen uses a support fragment, unlike the preference screen found through
        // getFragmentManager.
        StyleSelectorFragment selector = (StyleSelectorFragment) settings.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        ViewPager2 pager = selector.requireView().findViewById(R.id.view_pager);
        // The test expects page 4 to store the id timber4; false skips the scroll animation so the
        // page changes at once.
        pager.setCurrentItem(4, false);
        selector.requireView().findViewById(R.id.btn_ok).performClick();

        assertEquals("timber4", app.getSharedPreferences("fragment_id", Context.MODE_PRIVATE).getString("nowplaying_fragment_id", null));
        assertTrue(PreferencesManager.getInstance(app).isStyleChanged());
        assertTrue(settings.isFinishing());
    }
}
