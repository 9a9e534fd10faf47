/*
 * Tests playlist storage against a three-song library installed before each test. It covers the
 * create dialog's name checks, ordered adds without duplicates, removal and deletion, and recent
 * and top tracks. The assertions take song ids 1, 2 and 3 to be One, Two and Three, the order in
 * which the files were written.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

@RunWith(RobolectricTestRunner.class)
public class PlaylistStoreTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        new Library().song("One", "A", "X", 3).song("Two", "B", "Y", 4).song("Three", "B", "Y", 5).install();
    }

    private static List<String> titles(List<Song2> songs) {
        List<String> list = new ArrayList<>();
        for (Song2 s : songs) list.add(s.getTitle());
        return list;
    }

    /**
     * Returns -100 when no stored playlist has the name, which the tests use as "not found".
     */
    private long playlistNamed(String name) {
        for (MediaRef ref : PlaylistRepository.getPlaylists(context, false)) {
            if (ref.getName().equals(name)) return ref.getId();
        }
        return -100;
    }

    @Test
    public void createPlaylistDialogRefusesEmptyAndTakenNamesAndCreatesWithSongs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CreatePlaylistDialog dialog = CreatePlaylistDialog.create(activity, new long[]{2, 1});
        dialog.show();
        EditText name = dialog.findViewById(R.id.playlist);

        // A name of spaces only is refused with the name_is_null toast, no playlist named ""
        // appears, and the dialog stays open.
        name.setText("   ");
        dialog.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.name_is_null), ShadowToast.getTextOfLatestToast());
        assertEquals(-100, playlistNamed(""));
        assertTrue(dialog.isShowing());

        // The playlist is then found as "Road", so the spaces around the name are trimmed. Its
        // songs keep the given order 2, 1, so Two comes before One.
        name.setText(" Road ");
        dialog.findViewById(R.id.save).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("Two", "One"), titles(PlaylistManager.getPlaylistSongs(context, playlistNamed("Road"))));

        // Created with no songs, only to test the name, since "Road" is now taken.
        CreatePlaylistDialog again = CreatePlaylistDialog.create(activity, null);
        again.show();
        ((EditText) again.findViewById(R.id.playlist)).setText("Road");
        again.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.the_name_exist), ShadowToast.getTextOfLatestToast());
        // Favourites is a stored playlist too, so its name is taken.
        ((EditText) again.findViewById(R.id.playlist)).setText(context.getString(R.string.favorites));
        again.findViewById(R.id.save).performClick();
        assertEquals(activity.getString(R.string.the_name_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void songsKeepTheirOrderAreAddedOnceAndCanBeRemoved() {
        long id = FavoriteHelper.createPlaylist(context, "Mix");
        // addToPlaylist returns how many songs it added. Songs 3 and 1 are both new, giving 2.
        // Then only 2 of {1, 2} is new, giving 1, and it is appended after Three and One.
        assertEquals(2, PlaylistRepository.addToPlaylist(context, new long[]{3, 1}, id));
        assertEquals(1, PlaylistRepository.addToPlaylist(context, new long[]{1, 2}, id));
        assertEquals(List.of("Three", "One", "Two"), titles(PlaylistManager.getPlaylistSongs(context, id)));

        PlaylistManager.removeFromPlaylist(context, 1L, id);
        assertEquals(List.of("Three", "Two"), titles(PlaylistManager.getPlaylistSongs(context, id)));

        // Deleting removes the playlist by name and leaves no songs under its id.
        PlaylistStore2.deletePlaylists(context, new long[]{id});
        assertEquals(-100, playlistNamed("Mix"));
        assertTrue(PlaylistManager.getPlaylistSongs(context, id).isEmpty());
    }


    @Test
    public void recentAndTopTracksComeFromPlayHistory() {
        // Song 3 is added to history last and read back first, so recent plays come out newest
        // first.
        HistoryStore.getInstance(context).addSongId(1);
        HistoryStore.getInstance(context).addSongId(3);
        assertEquals("Three", PlaylistManager.getRecentlyPlayed(context).get(0).getTitle());
        // Play counts of 2 for song 2 and 1 for song 1 order the top tracks by count. Song 3 is
        // only in history here and is not among them.
        PlaylistStore.getInstance(context).addPlay(2);
        PlaylistStore.getInstance(context).addPlay(2);
        PlaylistStore.getInstance(context).addPlay(1);
        assertEquals(List.of("Two", "One"), titles(PlaylistManager.getTopTracks(context)));
    }
}
