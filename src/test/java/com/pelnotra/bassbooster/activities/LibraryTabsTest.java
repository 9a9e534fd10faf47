package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.util.Arrays;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import com.pelnotra.bassbooster.MusicService;

import unnamed.PreferencesManager;

/** The albums and playlists tabs: View as list or grid, Select and a long press to the bulk screen, and what it does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // every row on screen
public class LibraryTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grant() {
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** This tab of the main screen, once it shows the text. */
    private static View tab(MainActivity main, int position, String shown) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.viewpager);
        pager.setCurrentItem(position, false);
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        LibraryScreens.waitFor(() -> LibraryScreens.row(page, shown) != null);
        return page;
    }

    private static boolean sideBySide(View tab, String one, String other) {
        return LibraryScreens.row(tab, one).getTop() == LibraryScreens.row(tab, other).getTop();
    }

    @Test
    public void albumsTurnToAGridThatStaysAndALongPressedAlbumIsDeletedWithAllItsSongs() throws Exception {
        Library library = new Library().song("One", "Ann", "Sun", 3).song("Two", "Bob", "Moon", 3)
                .song("Three", "Ann", "Sun", 3).install();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        View albums = tab(first, 1, "Moon");
        assertFalse(sideBySide(albums, "Sun", "Moon"));
        shadowOf(first).clickMenuItem(R.id.menu_show_as_grid);
        LibraryScreens.settle(() -> sideBySide(albums, "Sun", "Moon"));
        assertTrue(sideBySide(albums, "Sun", "Moon"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the app started anew
        View again = tab(main, 1, "Moon");
        assertTrue(sideBySide(again, "Sun", "Moon"));
        LibraryScreens.row(again, "Sun").performLongClick();
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_delete) != null);
        View bulk = main.findViewById(R.id.fragment_container_full);
        assertTrue(LibraryScreens.texts(bulk).contains("Select(1)"));
        bulk.findViewById(R.id.btn_delete).performClick();
        LibraryScreens.answerDeleteRequest(main, true);
        LibraryScreens.settle(() -> LibraryScreens.row(again, "Sun") == null);
        assertFalse(new File(library.dir, "01 One.wav").exists());
        assertFalse(new File(library.dir, "03 Three.wav").exists());
        assertTrue(new File(library.dir, "02 Two.wav").exists());
        assertTrue(LibraryScreens.texts(again).contains("Moon"));
        assertFalse(LibraryScreens.texts(again).contains("Sun"));
    }

    @Test
    public void aPlaylistMadeShowsAtOnceAndGoesWhenSelectDeletesIt() throws Exception {
        new Library().song("One", "Ann", "Sun", 3).install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View playlists = tab(main, 3, app.getString(R.string.playlist_last_added));
        main.findViewById(R.id.shuffle).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playlist)).setText("Road Trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        LibraryScreens.settle(() -> LibraryScreens.row(playlists, "Road Trip") != null);

        shadowOf(main).clickMenuItem(R.id.item_song_select);
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_delete) != null);
        View bulk = main.findViewById(R.id.fragment_container_full);
        LibraryScreens.row(bulk, "Road Trip").performClick();
        bulk.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        LibraryScreens.settle(() -> LibraryScreens.row(playlists, "Road Trip") == null);
        assertFalse(LibraryScreens.texts(playlists).contains("Road Trip"));
        assertTrue(LibraryScreens.texts(playlists).contains(app.getString(R.string.favorites)));

        shadowOf(main).clickMenuItem(R.id.menu_show_as_grid);
        assertTrue(PreferencesManager.getInstance(app).isPlaylistGrid());
        assertFalse(PreferencesManager.getInstance(app).isAlbumGrid());
    }

    /** Copper Sky by Fieldnotes; Mira Stone sings Harbour Lights on Coastline and Low Tide on Tide Pools. */
    private static Library twoAlbumsOfOneArtist() {
        return new Library().song("Copper Sky", "Fieldnotes", "Open Fields", 3)
                .song("Harbour Lights", "Mira Stone", "Coastline", 3).song("Low Tide", "Mira Stone", "Tide Pools", 3)
                .install();
    }

    @Test
    public void anAlbumRowMenuQueuesAndDeletesOnlyThatAlbumsSongs() throws Exception {
        Library library = twoAlbumsOfOneArtist();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View albums = tab(main, 1, "Coastline");
        LibraryScreens.row(albums, "Coastline").findViewById(R.id.popup_menu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_addto_queue));
        assertEquals("[2]", Arrays.toString(service.getQueue()));

        LibraryScreens.row(albums, "Tide Pools").findViewById(R.id.popup_menu).performClick();
        popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_song_delete));
        LibraryScreens.answerDeleteRequest(main, true);
        assertFalse(new File(library.dir, "03 Low Tide.wav").exists());
        assertTrue(new File(library.dir, "02 Harbour Lights.wav").exists());
        service.onDestroy();
    }

    @Test
    public void theArtistsBulkScreenActsOnAllSongsOfThePickedArtist() throws Exception {
        Library library = twoAlbumsOfOneArtist();
        MusicService service = Robolectric.buildService(MusicService.class).create().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View artists = tab(main, 2, "Mira Stone");
        LibraryScreens.row(artists, "Mira Stone").performLongClick();
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_add_queue) != null);
        View bulk = main.findViewById(R.id.fragment_container_full);
        bulk.findViewById(R.id.btn_add_queue).performClick();
        assertEquals("[2, 3]", Arrays.toString(service.getQueue()));

        LibraryScreens.row(artists, "Mira Stone").performLongClick();
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_delete) != null);
        main.findViewById(R.id.fragment_container_full).findViewById(R.id.btn_delete).performClick();
        LibraryScreens.answerDeleteRequest(main, true);
        assertTrue(new File(library.dir, "01 Copper Sky.wav").exists());
        assertFalse(new File(library.dir, "02 Harbour Lights.wav").exists());
        assertFalse(new File(library.dir, "03 Low Tide.wav").exists());
        service.onDestroy();
    }
}
