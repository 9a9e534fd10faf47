/*
 * Drives the folder screen along two paths, each on a freshly installed Library. One picks the
 * folder row, waits for its songs, and taps one, which a MusicService built in the test then
 * plays. The other deletes a song through the system confirm screen and waits for the folder's
 * track count to drop. The shared controller is destroyed afterwards only when a service was
 * built.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.MusicService;
import com.pelnotra.bassbooster.utils.LibraryActions;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The folder screen lists the music folder with its count, which follows a delete; it opens to its songs, and a tapped song plays. */
@RunWith(RobolectricTestRunner.class)
public class FolderActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the playback test; it stays null in the delete test, and tearDown allows for
     * that.
     */
    private ServiceController<MusicService> controller;

    @Before
    public void grant() {
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // Skips the destroy when no service was built or when its static instance is already
        // cleared.
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    @Test
    public void aFolderOpensToItsSongsAndOnePlays() throws Exception {
        // The checks below take song ids to follow the order of the song calls, so Two is id 2.
        Library library = new Library().song("One", "Ann", "A1", 20).song("Two", "Bob", "B1", 20).install();
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();

        FolderActivity screen = Robolectric.buildActivity(FolderActivity.class,
                new Intent(app, FolderActivity.class).setAction("navigate_folder")).setup().get();
        View container = screen.findViewById(R.id.fragment_container);
        // The folder row is named after the install directory. waitFor gives up without failing
        // after 100 rounds of 20 ms, so a row that never loads shows up as a failure at the click
        // below.
        LibraryScreens.waitFor(() -> LibraryScreens.row(container, library.dir.getName()) != null);
        LibraryScreens.row(container, library.dir.getName()).performClick();
        LibraryScreens.waitFor(() -> LibraryScreens.texts(container).contains("Two"));
        List<String> shown = LibraryScreens.texts(container);
        assertTrue(shown.toString(), shown.contains("One") && shown.contains("Two"));

        View song = LibraryScreens.row(container, "Two");
        // Checks that row climbed from the matching text up to a direct RecyclerView child, the
        // item view the click is meant for.
        assertTrue(song.getParent() instanceof RecyclerView);
        song.performClick();
        // Waits until the service reports both that id 2 is current and that it is playing, not
        // just one of the two.
        LibraryScreens.waitFor(() -> service.getAudioId() == 2 && service.isPlaying());
        assertEquals(2, service.getAudioId());
    }

    @Test
    public void aSongDeletedChangesTheFolderCount() throws Exception {
        new Library().song("One", "Ann", "A1", 3).song("Two", "Bob", "B1", 3).install();
        FolderActivity screen = Robolectric.buildActivity(FolderActivity.class,
                new Intent(app, FolderActivity.class).setAction("navigate_folder")).setup().get();
        View container = screen.findViewById(R.id.fragment_container);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(container).contains("2 tracks"));
        // Asks to delete song id 1 (One). The app then starts the system confirm screen, which
        // answerDeleteRequest plays and answers with allow.
        LibraryActions.confirmDeleteSongs(screen, new long[]{1}, null);
        LibraryScreens.answerDeleteRequest(screen, true);
        // Uses settle rather than waitFor because it also moves the main looper clock 100 ms each
        // round, so reloads posted with a delay get to run.
        LibraryScreens.settle(() -> LibraryScreens.texts(container).contains("1 track"));
        assertTrue(LibraryScreens.texts(container).toString(), LibraryScreens.texts(container).contains("1 track"));
    }
}
