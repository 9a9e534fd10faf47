/*
 * Starts VisualizerDarkBgActivity the way the app does, through VisualizerLauncher.start from a
 * plain activity. The tests check the lock overlay, the purchase dialog's store link, arrow
 * switching with wrap-around, and that captured FFT data reaches the native visualizer's frame.
 * CaptureRangeShadow supplies Visualizer's static capture limits, but only for the test that
 * records audio. The animator's private "capture" field is read by reflection so that test can
 * feed data into it.
 */
package com.fenvaro.visualizerlib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;

import br.com.carlosrafaelgn.fplay.visualizer.OpenGLVisualizerJni;

import multiPlayback.musicplayer.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowVisualizer;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import unnamed.VisualizerLauncher;

@RunWith(RobolectricTestRunner.class)
public class VisualizerDarkBgActivityTest {
    private VisualizerDarkBgActivity launch() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        VisualizerLauncher.start(from, 0, 0xFF000000, 0xFFFF4081);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The launcher must target this activity; the screen is built from exactly the intent it
        // started.
        assertEquals(VisualizerDarkBgActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VisualizerDarkBgActivity.class, intent).setup().get();
    }

    @Test
    public void opensLockedAndUnlockLeadsToTheStore() {
        VisualizerDarkBgActivity activity = launch();
        View lock = activity.findViewById(R.id.lock_layout);
        assertEquals(View.VISIBLE, lock.getVisibility());
        ViewGroup panel = (ViewGroup) lock.getParent();
        // the overlay lies above the visualizer view
        assertTrue(panel.indexOfChild(lock) > panel.indexOfChild((View) activity.visualizer));

        activity.findViewById(R.id.unlock_visualizer_btn).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertNotNull(pay);
        // The dialog's positive button starts an ACTION_VIEW with a market: URI.
        pay.findViewById(R.id.positiveButton).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market", store.getData().getScheme());
    }

    /** Robolectric leaves Visualizer's static natives unimplemented; these answer as a device does. */
    @Implements(Visualizer.class)
    public static class CaptureRangeShadow extends ShadowVisualizer {
        @Implementation
        protected static int[] getCaptureSizeRange() {
            // Capture sizes from 128 to 1024 bytes.
            return new int[]{128, 1024};
        }

        @Implementation
        protected static int getMaxCaptureRate() {
            // 20000 mHz, that is 20 captures per second.
            return 20000;
        }
    }

    @Test
    @Config(shadows = CaptureRangeShadow.class)
    public void eachVisualizerAfterTheArrowsDrawsTheAudioData() {
        VisualizerDarkBgActivity activity = launch();
        for (int arrow : new int[]{R.id.av_rightBtn, R.id.av_leftBtn}) {
            activity.findViewById(arrow).performClick();
            // The capture is read again after each click, since a switch can replace it.
            Visualizer capture = ReflectionHelpers.getField(activity.animator, "capture");
            ShadowVisualizer audio = Shadow.extract(capture);
            // Every FFT byte becomes 42; triggering a capture and idling the looper must leave 42
            // in the visualizer's first frame value.
            audio.setSource(new ShadowVisualizer.VisualizerSource() {
                @Override
                public int getFft(byte[] fft) {
                    Arrays.fill(fft, (byte) 42);
                    return Visualizer.SUCCESS;
                }
            });
            audio.triggerDataCapture();
            ShadowLooper.idleMainLooper();
            assertEquals(42, ((OpenGLVisualizerJni) activity.visualizer).getFrame()[0]);
        }
    }

    @Test
    public void arrowsSwitchTheVisualizerTypeAndWrap() {
        VisualizerDarkBgActivity activity = launch();
        // Left from type 0 wraps to type 8; right from 8 wraps back to 0, and the new view is
        // placed in controlsPanel.
        activity.findViewById(R.id.av_leftBtn).performClick();
        OpenGLVisualizerJni last = (OpenGLVisualizerJni) activity.visualizer;
        assertEquals(8, last.getType()); // COLOR_WAVES, the last of the list
        activity.findViewById(R.id.av_rightBtn).performClick();
        OpenGLVisualizerJni first = (OpenGLVisualizerJni) activity.visualizer;
        assertEquals(0, first.getType());
        assertSame(activity.controlsPanel, ((View) first).getParent());
    }
}
