/*
 * Robolectric tests of the Last added playlist's weeks dialog and the week_index value it stores.
 * Each test installs songs, opens the playlists page of MainActivity and waits for the Last added
 * row. openWeeks then opens the dialog through that row's menu. The first test backdates one song
 * and picks a longer span, so the row's track count grows. The second test saves a span beforehand
 * and confirms without a pick, so the saved value stays unchanged.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import net.fenvaro.android.xmlparser.SharePareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;


/** "Last added"'s menu opens the weeks dialog with its seven rows; the row picked is the span kept, and the tab counts by it. */
@RunWith(RobolectricTestRunner.class)
public class WeekTimerDialogTest {
    @Test
    public void theWeeksDialogOffersSevenRowsAndKeepsThePick() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        Library library = new Library().song("One", "Ann", "A1", 3).song("Old", "Ann", "A1", 3);
        // 6 * 7 * 24 * 3600 = 3,628,800 still fits in an int; multiplying by 1000L gives
        // 3,628,800,000 ms, six weeks, as a long without overflow.
        new java.io.File(library.dir, "02 Old.wav").setLastModified(System.currentTimeMillis() - 6 * 7 * 24 * 3600 * 1000L);
        library.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The test expects the Last added row on page 3 of the pager; false switches pages without
        // animation.
        pager.setCurrentItem(3, false);
        String lastAdded = app.getString(R.string.playlist_last_added);
        // The row appears after the playlists load, so the test polls for it before reading its
        // count.
        LibraryScreens.waitFor(() -> LibraryScreens.row(pager, lastAdded) != null);
        assertEquals(" 1 track", count(pager, lastAdded)); // 4 weeks: "Old" is older
        DialogFragment weeks = openWeeks(main, pager, lastAdded);
        ListView rows = weeks.getDialog().findViewById(android.R.id.list);
        assertEquals(7, rows.getAdapter().getCount());
        assertEquals(3, rows.getCheckedItemPosition()); // nothing saved: 4 weeks
        // Position 4 is the 8-week row, one after the 4-week default at position 3; six weeks back
        // now falls inside the span.
        rows.performItemClick(rows.getChildAt(4), 4, 4); // 8 weeks
        weeks.getDialog().findViewById(android.R.id.button1).performClick();
        // The stored value is the number of weeks, 8, not the row position 4; the 4 passed in is
        // only the default for a missing key.
        assertEquals(8, SharePareUtils.getParam(app, "week_index", 4));
        // The count reloads after the pick, so the test waits until Old is counted.
        LibraryScreens.waitFor(() -> count(pager, lastAdded).equals(" 2 tracks"));
        assertEquals(" 2 tracks", count(pager, lastAdded));
    }

    @Test
    public void confirmingWithoutAPickKeepsTheSavedSpan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        new Library().song("One", "Ann", "A1", 3).install();
        SharePareUtils.setParam(app, "week_index", 8);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(3, false);
        String lastAdded = app.getString(R.string.playlist_last_added);
        LibraryScreens.waitFor(() -> LibraryScreens.row(pager, lastAdded) != null);

        DialogFragment weeks = openWeeks(main, pager, lastAdded);
        // A saved 8 shows as position 4 checked, the same mapping as in the first test.
        assertEquals(4, ((ListView) weeks.getDialog().findViewById(android.R.id.list)).getCheckedItemPosition());
        weeks.getDialog().findViewById(android.R.id.button1).performClick(); // OK, no row tapped
        assertEquals(8, SharePareUtils.getParam(app, "week_index", 4));
    }

    /** Last added's menu, Edit: the weeks dialog. */
    private static DialogFragment openWeeks(MainActivity main, ViewPager pager, String lastAdded) {
        // Edit in the row's popup menu is what opens the weeks dialog.
        LibraryScreens.pickFromMenu(LibraryScreens.row(pager, lastAdded).findViewById(R.id.popup_menu), R.id.popup_edit);
        // Idling commits the dialog fragment's transaction so the fragment can be found by its
        // tag.
        ShadowLooper.idleMainLooper();
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("WeekTimerDialog");
    }

    private static String count(ViewPager tab, String playlist) {
        // The track count is shown in the row's album_artist view, with the leading space the
        // assertions expect.
        return ((TextView) LibraryScreens.row(tab, playlist).findViewById(R.id.album_artist)).getText().toString();
    }
}
