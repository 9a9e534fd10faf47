/*
 * Checks with Robolectric that car mode's queue button opens a dialog listing the playing queue
 * rather than the whole library. The test installs three songs, starts MusicService and plays a
 * queue built from song ids 3 and 1. It then opens CarModeActivity, clicks the queue button and
 * waits for the fragment tagged "QueueDialogFragment". LibraryScreens helpers do the polling and
 * collect the texts the dialog's list shows.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.fenvaro.library.CarModeView;
import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.TimberUtils;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import unnamed.PlaybackUtils;
import unnamed.SongRepository;

/** Car mode's queue button shows the playing queue. */
@RunWith(RobolectricTestRunner.class)
public class CarModeQueueTest {
    /**
     * Kept as a field so tearDown can destroy the service this test created.
     */
    private ServiceController<MusicService> controller;

    @After
    public void tearDown() {
        // Destroys only when the service was built and MusicService.instance is still set, so a
        // test that failed before creating it is left alone.
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    @Test
    public void theQueueButtonListsTheQueue() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        // Grants both the newer and the older audio read permission, so the library can be read
        // whichever one the code checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("One", "Ann", "A1", 20).song("Two", "Bob", "B1", 20).song("Three", "Cy", "C1", 20).install();
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        // the queue: Three, One (not Two)
        PlaybackUtils.playAll(new long[]{3, 1}, 0, -1L, TimberUtils.IdType.NA, false);
        // Playback starts asynchronously, so the test waits until the service plays before car
        // mode reads the queue.
        LibraryScreens.waitFor(service::isPlaying);

        CarModeActivity car = Robolectric.buildActivity(CarModeActivity.class).setup().get();
        ((CarModeView) car.findViewById(R.id.car_mode_view)).queueButton.performClick();
        // The dialog is added after the click is handled, so its tag is polled for before the
        // fragment is fetched.
        LibraryScreens.waitFor(() -> car.getSupportFragmentManager().findFragmentByTag("QueueDialogFragment") != null);
        DialogFragment queue = (DialogFragment) car.getSupportFragmentManager().findFragmentByTag("QueueDialogFragment");
        View list = queue.getDialog().findViewById(R.id.rv_music);
        // Rows are bound after the dialog appears, so waiting for "One" keeps the check from
        // reading an empty list.
        LibraryScreens.waitFor(() -> LibraryScreens.texts(list).contains("One"));
        List<String> shown = LibraryScreens.texts(list);
        // "Two" is in the library but not in the queue, so its absence shows the dialog lists the
        // queue; the shown texts are the failure message.
        assertTrue(shown.toString(), shown.contains("Three") && shown.contains("One") && !shown.contains("Two"));
    }
}
