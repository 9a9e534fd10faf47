/*
 * Drives the search screen by calling onQueryTextChange directly and reading its adapter and its
 * visible rows. A query must find songs by title and artists by name under section headers, and
 * show an artist's album and track counts. Tapping a found song must play it and open the
 * now-playing screen, and a blank query must do nothing. Results are read after a wait on the
 * adapter count, except for the blank query, which is checked at once.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.recyclerview.widget.RecyclerView;

import com.pelnotra.bassbooster.MusicService;

import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
    @Test
    public void queryMatchesATitleAndAnArtistUnderTheirHeaders() throws Exception {
        LibraryScreens.refuseMediaBrowser();
        new Library().song("Blue Sky", "Ann", "A1", 3).song("Rain", "Blue Band", "B1", 3).install();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The lower-case "blue" must match both "Blue Sky" and "Blue Band", so the match ignores
        // case.
        activity.onQueryTextChange("blue");
        LibraryScreens.waitFor(() -> activity.adapter.getItemCount() > 0);
        // a songs header and "Blue Sky", then an artists header and "Blue Band"
        assertEquals(4, activity.adapter.getItemCount());
        // View types by position: 10 for each header row, 0 for the song row and 2 for the artist
        // row, following the layout in the comment above.
        int[] types = {10, 0, 10, 2};
        for (int i = 0; i < types.length; i++) assertEquals(types[i], activity.adapter.getItemViewType(i));
        List<String> shown = LibraryScreens.texts(activity.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.contains("Blue Sky") && shown.contains("Blue Band"));
        // Header texts are compared with the app's own strings, so the check follows the resources
        // rather than fixed words.
        assertTrue(shown.toString(), shown.contains(activity.getString(R.string.songs)) && shown.contains(activity.getString(R.string.artist)));
    }

    @Test
    public void theSearchBoxAndAnArtistRowReadAsWords() throws Exception {
        LibraryScreens.refuseMediaBrowser();
        // Both songs share the artist "Blue Band" but sit on different albums, B1 and B2, so the
        // artist row must read two albums and two tracks.
        new Library().song("Rain", "Blue Band", "B1", 3).song("Snow", "Blue Band", "B2", 3).install();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // The hint is compared as an English string, so this check reads the default English
        // resources.
        assertEquals("Search music", activity.searchView.getQueryHint().toString());
        activity.onQueryTextChange("blue");
        LibraryScreens.waitFor(() -> activity.adapter.getItemCount() > 0);
        List<String> shown = LibraryScreens.texts(activity.findViewById(R.id.recyclerview));
        assertTrue(shown.toString(), shown.contains("2 albums | 2 tracks"));
    }

    @Test
    public void tappingAFoundSongPlaysItAndOpensNowPlaying() throws Exception {
        LibraryScreens.refuseMediaBrowser();
        new Library().song("Blue Sky", "Ann", "A1", 3).song("Rain", "Bob", "B1", 3).install();
        // The service is created with no queue, so the tap on a result must start playback itself.
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        activity.onQueryTextChange("rain");
        LibraryScreens.waitFor(() -> activity.adapter.getItemCount() > 0);
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // Child 0 is the songs header, so child 1 is the "Rain" row, id 2 because it was the
        // second song installed.
        list.getChildAt(1).performClick();
        LibraryScreens.waitFor(() -> service.getAudioId() == 2);
        assertEquals(2, service.getAudioId());
        assertEquals(NowPlayingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyQueryFindsNothing() {
        LibraryScreens.refuseMediaBrowser();
        new Library().song("Blue Sky", "Ann", "A1", 3).install();
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A query of only spaces is checked without any wait: the adapter must stay empty and no
        // search task may be set.
        activity.onQueryTextChange("   ");
        assertEquals(0, activity.adapter.getItemCount());
        assertEquals(null, activity.searchTask);
    }
}
