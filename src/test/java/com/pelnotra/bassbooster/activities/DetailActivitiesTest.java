/*
 * Tests the album and artist detail screens on a three-song library installed before each test,
 * with the media browser refused through LibraryScreens. Album screens get "albumId" and artist
 * screens "artistId" as long extras. The tests read the rendered texts, tap rows and check which
 * song id a created MusicService reports as current. One test deletes a song from its row menu and
 * checks that a tap then plays the song its row now shows.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.MusicService;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Two artists on two albums: Ann's "One" and "Three" on album A1 (id 1), Bob's "Two" on B1 (artist id 2). */
@RunWith(RobolectricTestRunner.class)
public class DetailActivitiesTest {
    @Before
    public void library() {
        LibraryScreens.refuseMediaBrowser();
        // The assertions below rely on "Three" being audio id 3, A1 album 1 and Bob artist 2.
        new Library().song("One", "Ann", "A1", 3).song("Two", "Bob", "B1", 3).song("Three", "Ann", "A1", 3).install();
    }

    @Test
    public void albumDetailListsJustItsSongs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumsDetailActivity.class).putExtra("albumId", 1L);
        AlbumsDetailActivity activity = Robolectric.buildActivity(AlbumsDetailActivity.class, intent).setup().get();
        // Reads every text under the fragment container; both of Ann's A1 songs should appear.
        List<String> shown = LibraryScreens.texts(activity.findViewById(R.id.fragment_container));
        assertTrue(shown.toString(), shown.contains("One") && shown.contains("Three"));
        assertFalse(shown.toString(), shown.contains("Two"));
    }

    @Test
    public void tappingASongOfTheAlbumOpensItInTheService() throws Exception {
        // The service is created before the screen so a tapped row has a service to play on.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumsDetailActivity.class).putExtra("albumId", 1L);
        AlbumsDetailActivity activity = Robolectric.buildActivity(AlbumsDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        list.getChildAt(1).performClick();
        // Playback starts asynchronously, so the audio id is polled before it is asserted.
        LibraryScreens.waitFor(() -> service.getAudioId() == 3);
        // "Three", the album's second song, is the service's current song
        assertEquals(3, service.getAudioId());
    }

    @Test
    public void afterASongIsDeletedFromItsMenuTappingARowPlaysThatRowsSong() throws Exception {
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumsDetailActivity.class).putExtra("albumId", 1L);
        AlbumsDetailActivity activity = Robolectric.buildActivity(AlbumsDetailActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Opens the popup menu of the row showing "One" and picks delete.
        LibraryScreens.pickFromMenu(LibraryScreens.row(list, "One").findViewById(R.id.popup_menu), R.id.popup_song_delete);
        // Accepts the system's delete request.
        LibraryScreens.answerDeleteRequest(activity, true);
        // Runs until the list rebinds without the deleted row.
        LibraryScreens.settle(() -> LibraryScreens.row(list, "One") == null);

        LibraryScreens.row(list, "Three").performClick(); // now the first row
        // Row 0 must map to id 3 after the rebind, not to the deleted song's id.
        LibraryScreens.waitFor(() -> service.getAudioId() == 3);
        assertEquals(3, service.getAudioId());
    }

    @Test
    public void artistDetailListsTheArtistsSongs() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ArtistDetailActivity.class).putExtra("artistId", 2L);
        ArtistDetailActivity activity = Robolectric.buildActivity(ArtistDetailActivity.class, intent).setup().get();
        // The artist screen's texts are read from its view pager; Bob has only "Two".
        List<String> shown = LibraryScreens.texts(activity.findViewById(R.id.viewpager));
        assertTrue(shown.toString(), shown.contains("Two"));
        assertFalse(shown.toString(), shown.contains("One"));
    }
}
