/*
 * Drives the main screen's drawer Lights entry end to end. The test checks that the entry starts
 * the marquee settings screen for a result, switches the light on there, and hands the result back
 * so the main screen's small circle view reports its light as on. One song is installed and audio
 * read permissions are granted before the main screen is built.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.fenvaro.marquee.ui.MarqueeSettings3Activity;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MarqueeLightsTest {
    @Test
    public void theDrawersLightsEntrySwitchesTheEdgeLightAndItsDot() {
        LibraryScreens.refuseMediaBrowser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("Morning", "Ann", "Sun", 30).install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // One second of main-looper time passes so the delayed wiring has run before the menu
        // entry is triggered.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the drawer is wired after 700 ms
        assertFalse(main.smallCircleView.isLightOn());

        main.navView.getMenu().performIdentifierAction(R.id.nav_lights, 0);
        ShadowLooper.idleMainLooper();
        // Reading the next activity started for a result means the entry must also ask for a
        // result, which receiveResult answers below.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MarqueeSettings3Activity.class.getName(), open.getComponent().getClassName());

        // The settings screen is built from the captured intent, so it gets exactly what the
        // drawer sent.
        MarqueeSettings3Activity settings = Robolectric.buildActivity(MarqueeSettings3Activity.class, open).setup().get();
        settings.enableSwitch.performClick();
        // A true here, against a default of false, shows the click itself stored the marquee flag
        // in the named preferences file.
        assertTrue(settings.getSharedPreferences("setting_preference", 0).getBoolean("marquee_enable", false));
        // RESULT_OK with no data for the same intent runs the main screen's result handling, and
        // only after that is the light expected on.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, null);
        assertTrue(main.smallCircleView.isLightOn());
    }
}
