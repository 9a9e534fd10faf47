/*
 * An end-to-end Robolectric test of the track filter, from the drawer to the songs tab. library
 * installs three songs of 2, 6 and 7 seconds, moves Away into a sub folder and opens MainActivity.
 * next drains the main looper, checks the class of the activity just started and builds it, which
 * chains drawer, settings, scan screen, folder screen and detail screen. typeDuration sets a
 * custom minimum length, and scan starts the scan and waits until the folder list and the filtered
 * count appear. songsTab then waits out the reload before reading the tab's texts.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.music.base.ui.activity.ScanFilterFolderActivity;
import com.fenvaro.music.base.ui.activity.ScanFilterFolderDetailActivity;
import com.fenvaro.music.base.ui.activity.ScanFilterMusicActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

/** Drawer → Settings → track filter: scan with a duration, leave out a folder, save, and the songs tab follows. */
@RunWith(RobolectricTestRunner.class)
public class TrackFilterTest {
    private MainActivity main;

    @Before
    public void library() {
        LibraryScreens.refuseMediaBrowser();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Durations in seconds, 2, 6 and 7, sit on either side of the 3 s default and the 5 s
        // filter used below.
        Library library = new Library().song("Short", "Ann", "A", 2).song("Long", "Ann", "A", 6).song("Away", "Bob", "B", 7);
        File sub = new File(library.dir, "sub");
        assertTrue(sub.mkdir());
        // Moving the third file gives the library two folders, root and sub, which the folder
        // screen lists as two rows.
        assertTrue(new File(library.dir, "03 Away.wav").renameTo(new File(sub, "03 Away.wav")));
        library.install();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static <T extends Activity> T next(Activity from, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The assertion fails here if the app started a different screen, before building it can
        // hide the cause.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private ScanFilterMusicActivity openTrackFilter() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // the drawer's items answer after 700 ms
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction runs the Settings item's handler as a tap in the drawer would.
        nav.getMenu().performIdentifierAction(R.id.nav_settings, 0);
        SettingsActivity settings = next(main, SettingsActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.fragment_container);
        Preference filter = fragment.findPreference("track_filter");
        // The click listener is called directly, since a preference has no view to click in this
        // setup.
        filter.getOnPreferenceClickListener().onPreferenceClick(filter);
        return next(settings, ScanFilterMusicActivity.class);
    }

    /** Types a custom duration into the popup's dialog; null leaves the field empty and returns whether Save was enabled. */
    private static boolean typeDuration(ScanFilterMusicActivity scan, String seconds) {
        scan.findViewById(R.id.duration).performClick();
        ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The test relies on the popup's last child being the custom-duration entry that opens the
        // dialog.
        popup.getChildAt(popup.getChildCount() - 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.et_duration);
        field.setText(seconds);
        View save = dialog.findViewById(R.id.tv_save);
        boolean enabled = save.isEnabled();
        // Save is only clicked when enabled, so the return value tells the caller whether the
        // typed value was accepted.
        if (enabled) save.performClick();
        return enabled;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Starts the scan and opens the folder screen it leads to, once its folders and counts are loaded. */
    private static ScanFilterFolderActivity scan(ScanFilterMusicActivity scan, String filtered) throws InterruptedException {
        scan.findViewById(R.id.startScan).performClick();
        // The scan starts the folder screen later, so the test waits for it before reading the
        // next started activity.
        LibraryScreens.waitFor(() -> shadowOf(scan).peekNextStartedActivity() != null);
        ScanFilterFolderActivity folders = next(scan, ScanFilterFolderActivity.class);
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        // It waits for both folder rows and the expected filtered count, because rows and counts
        // fill in after the screen opens.
        LibraryScreens.waitFor(() -> list.getChildCount() == 2 && text(folders, R.id.filterAllNum).equals(filtered));
        return folders;
    }

    /** The songs tab after the filter's reload (debounced by 300 ms). */
    private List<String> songsTab(Predicate<List<String>> loaded) throws InterruptedException {
        // Advancing 400 ms, more than the 300 ms debounce, lets the reload run before the polling
        // starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View pager = main.findViewById(R.id.viewpager);
        LibraryScreens.waitFor(() -> loaded.test(LibraryScreens.texts(pager)));
        return LibraryScreens.texts(pager);
    }

    @Test
    public void aDurationAndALeftOutFolderFilterTheSongsTab() throws Exception {
        // Waiting until Away appears makes sure the first load is finished before its contents are
        // checked.
        List<String> before = songsTab(texts -> texts.contains("Away"));
        assertFalse("the default 3 s filter hides the 2 s song", before.contains("Short"));
        ScanFilterMusicActivity scan = openTrackFilter();
        assertTrue(typeDuration(scan, "5"));
        assertEquals("5s", text(scan, R.id.duration));
        assertEquals("Songs shorter than 5 seconds will be filtered out", text(scan, R.id.bottomTip));

        ScanFilterFolderActivity folders = scan(scan, "1 songs filtered out");
        assertEquals("Found 2 songs", text(folders, R.id.scanAllNum));
        assertEquals("1 songs filtered out", text(folders, R.id.filterAllNum));
        RecyclerView list = folders.findViewById(R.id.recyclerView);
        // Row 1 is the sub folder, which holds only Away.
        View subRow = list.getChildAt(1);
        assertTrue(LibraryScreens.texts(subRow).containsAll(List.of("sub", "1 track")));

        subRow.findViewById(R.id.detailIcon).performClick();
        ScanFilterFolderDetailActivity detail = next(folders, ScanFilterFolderDetailActivity.class);
        RecyclerView songs = detail.findViewById(R.id.recyclerView);
        LibraryScreens.waitFor(() -> songs.getChildCount() == 1);
        // Away is 7 seconds long, shown as 00:07 next to its title and artist.
        assertEquals(List.of("Away", "Bob", "00:07"), LibraryScreens.texts(songs));

        // Tapping the row deselects the sub folder, so the update covers only the other folder's
        // one song and select-all turns off.
        subRow.performClick();
        assertEquals("Update library (1 songs)", text(folders, R.id.refreshLibrary));
        assertFalse(((RadioButton) folders.findViewById(R.id.selectAll)).isChecked());
        folders.findViewById(R.id.refreshLibrary).performClick();
        assertTrue(folders.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // The scan screen finishes once the main looper runs the work left by the folder screen.
        assertTrue(scan.isFinishing());

        List<String> shown = songsTab(texts -> !texts.contains("Away"));
        assertTrue(shown.toString(), shown.contains("Long"));
        // Long (6 s) passes the 5 s limit; Short (2 s) is too short and Away sits in the left-out
        // folder.
        assertFalse(shown.toString(), shown.contains("Short") || shown.contains("Away"));
    }

    @Test
    public void anEmptyDurationCannotBeSavedAndZeroFiltersNothing() throws Exception {
        ScanFilterMusicActivity scan = openTrackFilter();
        // An empty field keeps Save disabled, so the dialog stays open and Cancel closes it with
        // the 3 s default kept.
        assertFalse(typeDuration(scan, ""));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        assertEquals("3s", text(scan, R.id.duration));

        // A zero limit is accepted, so all three songs are found and none filtered, and Short
        // comes back to the tab.
        assertTrue(typeDuration(scan, "0"));
        ScanFilterFolderActivity folders = scan(scan, "0 songs filtered out");
        assertEquals("Found 3 songs", text(folders, R.id.scanAllNum));
        assertEquals("0 songs filtered out", text(folders, R.id.filterAllNum));
        folders.findViewById(R.id.refreshLibrary).performClick();

        List<String> shown = songsTab(texts -> texts.contains("Short"));
        assertTrue(shown.toString(), shown.contains("Short") && shown.contains("Long") && shown.contains("Away"));
    }
}
