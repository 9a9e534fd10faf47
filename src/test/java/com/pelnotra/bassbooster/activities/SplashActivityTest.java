/*
 * Robolectric tests of the splash screen's timed hand-off to the next activity. launched advances
 * the main looper's clock by the launch delay and returns the next activity the splash started, or
 * null. Without the audio permission the splash goes to the permission screen; with it, to the
 * main screen. If the splash is stopped after it opens the privacy page, the launch waits until
 * the splash is started and resumed again.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;

import com.pelnotra.bassbooster.CooApplication;

import net.fenvaro.android.xmlparser.activity.AbstractLaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import multiPlayback.musicplayer.R;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static Intent launched(SplashActivity splash) {
        // Advancing by exactly LAUNCH_DELAY_MS runs the delayed launch that was posted when the
        // splash was set up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AbstractLaunchActivity.LAUNCH_DELAY_MS));
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void withoutAudioPermissionTheSplashOpensThePermissionScreen() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = launched(splash);
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void withAudioPermissionTheSplashOpensTheMainScreen() {
        // The permission is granted before the splash is built, so it is in place when the splash
        // chooses its next screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), launched(splash).getComponent().getClassName());
    }

    @Test
    public void thePrivacyLinkOpensThePrivacyPageAndHoldsTheLaunch() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        splash.findViewById(R.id.launch_privacy).performClick();
        Intent privacy = shadowOf(splash).getNextStartedActivity();
        assertEquals(Privacy2Activity.class.getName(), privacy.getComponent().getClassName());
        assertEquals(CooApplication.privacyPolicy, privacy.getStringExtra("privacy_url"));

        // Stopping the splash holds the launch: once the delay passes, nothing has been started.
        controller.pause().stop();
        assertNull(launched(splash));
        // After it restarts and resumes, another full delay leads to the permission screen, since
        // this test grants no permission.
        controller.start().resume();
        assertEquals(PermissionActivity.class.getName(), launched(splash).getComponent().getClassName());
    }
}
