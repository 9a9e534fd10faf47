/*
 * Robolectric test that installs a three-song library with one song moved into a subfolder. It
 * checks that ActivityResultDispatcher's song and folder queries drop songs under a minimum
 * length, and that isFilteredOut follows the saved minimum and the saved folder list.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import multiPlayback.musicplayer.testing.Library;

@RunWith(RobolectricTestRunner.class)
public class ScanFilterRulesTest {

    /**
     * Keeps the songs' order, so equality checks on the result also check the order the scan
     * returns.
     */
    private static List<String> titles(List<Song2> songs) {
        List<String> list = new ArrayList<>();
        for (Song2 s : songs) list.add(s.getTitle());
        return list;
    }

    /**
     * Returns the first match; a missing title fails the test with that title as its message.
     */
    private static Song2 byTitle(List<Song2> songs, String title) {
        for (Song2 s : songs) if (s.getTitle().equals(title)) return s;
        throw new AssertionError(title);
    }

    @Test
    public void aRescanLeavesOutShortSongsAndUncheckedFolders() {
        Context context = RuntimeEnvironment.getApplication();
        Library library = new Library().song("One", "A", "X", 3).song("Two", "B", "Y", 6).song("Three", "B", "Y", 6);
        // Moving Two before install() leaves One and Three in the library folder and Two alone in
        // sub, so the scan finds two folders; assertTrue stops the test if the move fails.
        File sub = new File(library.dir, "sub");
        assertTrue(sub.mkdir());
        assertTrue(new File(library.dir, "02 Two.wav").renameTo(new File(sub, "02 Two.wav")));
        library.install();

        // The scan with a 5 s minimum finds only the two long songs, in two folders.
        assertEquals(List.of("Three", "Two"), titles(ActivityResultDispatcher.getMusicList(context, 5)));
        List<MusicFolder> folders = ActivityResultDispatcher.getFolderList(context, 0);
        assertEquals(2, folders.size());
        assertEquals(library.dir.getPath(), folders.get(0).getPath());
        assertEquals(2, folders.get(0).getMusicCount());
        // With a minimum of 5, the library folder counts only Three, because One is 3 long: 1
        // instead of 2.
        assertEquals(1, ActivityResultDispatcher.getFolderList(context, 5).get(0).getMusicCount());
        assertEquals(List.of("Two"), titles(ActivityResultDispatcher.getFolderMusicList(context, sub.getPath(), 0)));

        List<Song2> all = ActivityResultDispatcher.getMusicList(context, 0);
        ActivityResultDispatcher.saveScanDuration(context, 5);
        assertTrue(ActivityResultDispatcher.isFilteredOut(context, byTitle(all, "One")));
        assertFalse(ActivityResultDispatcher.isFilteredOut(context, byTitle(all, "Three")));

        // After this save, Three, which is in the saved folder, is filtered out, but Two, in sub
        // under that folder, is not, so here a saved path does not cover its subfolder.
        ActivityResultDispatcher.saveFolderPaths(context, List.of(library.dir.getPath()));
        assertTrue(ActivityResultDispatcher.isFilteredOut(context, byTitle(all, "Three")));
        assertFalse(ActivityResultDispatcher.isFilteredOut(context, byTitle(all, "Two")));
        // Saving folders leaves the saved minimum as it was.
        assertEquals(5, ActivityResultDispatcher.getScanDuration(context));
    }
}
