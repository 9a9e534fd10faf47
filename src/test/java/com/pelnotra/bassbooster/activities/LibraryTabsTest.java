/*
 * Tests the albums, artists, playlists and songs tabs of the main screen through their real views.
 * tab() switches the pager and waits for a row's text. sideBySide tells grid from list by equal
 * row tops. Long presses or Select open a bulk screen whose buttons queue or delete. Deletions are
 * answered through LibraryScreens.answerDeleteRequest and checked on the Library's files, and
 * queue changes are read from a MusicService built in the test. Colours are compared by
 * contrast(), which blends a text colour over its background first.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pelnotra.bassbooster.CooApplication;
import com.pelnotra.bassbooster.MusicService;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import net.fenvaro.android.xmlparser.SharePareUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import unnamed.AlbumArtUtils;
import unnamed.PreferencesManager;
import unnamed.SongRepository;
import unnamed.SongsFragment;

/** The albums and playlists tabs: View as list or grid, Select and a long press to the bulk screen, and what it does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp") // every row on screen
public class LibraryTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built only by the tests that read the queue; it stays null elsewhere, and stopService allows
     * for that.
     */
    private ServiceController<MusicService> controller;

    @Before
    public void grant() {
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void stopService() {
        // Destroys only when a service was built and its static instance is still set.
        if (controller != null && MusicService.instance != null) controller.destroy();
    }

    /** The settings singleton outlives the test: the grids and the start tab set here stay here. */
    @After
    public void forgetSettings() {
        PreferencesManager.instance = null;
    }

    /** This tab of the main screen, once it shows the text. */
    private static View tab(MainActivity main, int position, String shown) throws InterruptedException {
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Switches to the page without smooth scrolling, so it is selected at once.
        pager.setCurrentItem(position, false);
        // Uses the view of the fragment the adapter gives for this position, so the text must be
        // on this very page and not on a neighbour.
        View page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(position).getView();
        // waitFor returns after at most 100 rounds of 20 ms without failing, so a caller whose
        // text never shows still gets the page back and fails at its own lookup.
        LibraryScreens.waitFor(() -> LibraryScreens.row(page, shown) != null);
        return page;
    }

    private static boolean sideBySide(View tab, String one, String other) {
        // Two rows start on one line only when they are laid out as grid cells; in a list one row
        // sits below the other. A missing text makes row return null and this throws a
        // NullPointerException.
        return LibraryScreens.row(tab, one).getTop() == LibraryScreens.row(tab, other).getTop();
    }

    @Test
    public void albumsTurnToAGridThatStaysAndALongPressedAlbumIsDeletedWithAllItsSongs() throws Exception {
        // One and Three share album Sun and Two is alone on Moon. The file checks below expect the
        // files 01 One.wav, 02 Two.wav and 03 Three.wav, in song order.
        Library library = new Library().song("One", "Ann", "Sun", 3).song("Two", "Bob", "Moon", 3)
                .song("Three", "Ann", "Sun", 3).install();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        View albums = tab(first, 1, "Moon");
        assertFalse(sideBySide(albums, "Sun", "Moon"));
        shadowOf(first).clickMenuItem(R.id.menu_show_as_grid);
        // Waits with the looper clock running until the two album cells line up.
        LibraryScreens.settle(() -> sideBySide(albums, "Sun", "Moon"));
        assertTrue(sideBySide(albums, "Sun", "Moon"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get(); // the app started anew
        View again = tab(main, 1, "Moon");
        // The grid choice outlived the first activity, so it is kept outside any one activity.
        assertTrue(sideBySide(again, "Sun", "Moon"));
        LibraryScreens.row(again, "Sun").performLongClick();
        // The bulk screen counts as open once a delete button exists anywhere in the activity.
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_delete) != null);
        View bulk = main.findViewById(R.id.fragment_container_full);
        // The long-pressed album comes in already picked, so the count reads one.
        assertTrue(LibraryScreens.texts(bulk).contains("Select(1)"));
        bulk.findViewById(R.id.btn_delete).performClick();
        LibraryScreens.answerDeleteRequest(main, true);
        LibraryScreens.settle(() -> LibraryScreens.row(again, "Sun") == null);
        // Deleting album Sun removes the files of both its songs and keeps the Moon song's file.
        assertFalse(new File(library.dir, "01 One.wav").exists());
        assertFalse(new File(library.dir, "03 Three.wav").exists());
        assertTrue(new File(library.dir, "02 Two.wav").exists());
        assertTrue(LibraryScreens.texts(again).contains("Moon"));
        assertFalse(LibraryScreens.texts(again).contains("Sun"));
    }

    /** With footer colours on (the default), a grid cell takes its cover's colour under text that reads on it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aGridAlbumTakesItsCoversColourUnderTextThatReads() throws Exception {
        new Library().song("One", "Ann", "Sun", 3).install();
        // An 8 by 8 image painted pure blue, to serve as the album's cover.
        BufferedImage blue = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        // i runs over all 64 pixels, with i % 8 as the column and i / 8 as the row, so i = 9
        // paints pixel (1, 1).
        for (int i = 0; i < 64; i++) blue.setRGB(i % 8, i / 8, 0x0000FF);
        File cover = File.createTempFile("cover", ".png");
        ImageIO.write(blue, "png", cover);
        long album = SongRepository.getAllSongs(app).get(0).getAlbumId();
        SharePareUtils.setParam(app, AlbumArtUtils.coverKey(AlbumArtUtils.TYPE_ALBUM, album), cover.getPath());
        PreferencesManager.getInstance(app).setAlbumGrid(true); // as View as grid leaves it
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View albums = tab(main, 1, "Sun");
        LibraryScreens.settle(() -> footer(albums) == 0xFF0000F8); // the cover's blue as Palette counts it
        assertEquals(0xFF0000F8, footer(albums));
        View row = LibraryScreens.row(albums, "Sun");
        assertTrue(((ViewGroup) row.findViewById(R.id.footer)).findViewById(R.id.album_title) != null); // the text lies on it
        // The album title must reach a ratio of at least 4.5 against the footer colour read just
        // above.
        assertReads("grid title", 4.5, row, R.id.album_title, footer(albums));
    }

    private static int footer(View albums) {
        // Reads the footer's plain colour background; the cast fails if the background is any
        // other drawable.
        return ((ColorDrawable) LibraryScreens.row(albums, "Sun").findViewById(R.id.footer).getBackground()).getColor();
    }

    @Test
    public void aPlaylistMadeShowsAtOnceAndGoesWhenSelectDeletesIt() throws Exception {
        new Library().song("One", "Ann", "Sun", 3).install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab 3 is the playlists tab. Its built-in last added list shows before any playlist is
        // made.
        View playlists = tab(main, 3, app.getString(R.string.playlist_last_added));
        // Clicking this view opens a dialog with a name field and a save button, which the next
        // two lines fill in and press.
        main.findViewById(R.id.shuffle).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.playlist)).setText("Road Trip");
        ShadowDialog.getLatestDialog().findViewById(R.id.save).performClick();
        LibraryScreens.settle(() -> LibraryScreens.row(playlists, "Road Trip") != null);

        // Select from the options menu opens the bulk screen, where the new playlist is then
        // picked by tapping its row.
        shadowOf(main).clickMenuItem(R.id.item_song_select);
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_delete) != null);
        View bulk = main.findViewById(R.id.fragment_container_full);
        LibraryScreens.row(bulk, "Road Trip").performClick();
        bulk.findViewById(R.id.btn_delete).performClick();
        // button1 is the dialog's positive button, which confirms the delete here; no system
        // confirm screen is answered for playlists.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        LibraryScreens.settle(() -> LibraryScreens.row(playlists, "Road Trip") == null);
        assertFalse(LibraryScreens.texts(playlists).contains("Road Trip"));
        assertTrue(LibraryScreens.texts(playlists).contains(app.getString(R.string.favorites)));

        shadowOf(main).clickMenuItem(R.id.menu_show_as_grid);
        // With the playlists tab current, View as grid sets only the playlist grid and leaves the
        // album grid off.
        assertTrue(PreferencesManager.getInstance(app).isPlaylistGrid());
        assertFalse(PreferencesManager.getInstance(app).isAlbumGrid());
    }

    /** Copper Sky by Fieldnotes; Mira Stone sings Harbour Lights on Coastline and Low Tide on Tide Pools. */
    private static Library twoAlbumsOfOneArtist() {
        // The queue checks below take the second artist's two songs to be ids 2 and 3.
        return new Library().song("Copper Sky", "Fieldnotes", "Open Fields", 3)
                .song("Harbour Lights", "Mira Stone", "Coastline", 3).song("Low Tide", "Mira Stone", "Tide Pools", 3)
                .install();
    }

    @Test
    public void anAlbumRowMenuQueuesAndDeletesOnlyThatAlbumsSongs() throws Exception {
        Library library = twoAlbumsOfOneArtist();
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View albums = tab(main, 1, "Coastline");
        // Picks Add to queue from the Coastline row's own menu, so only Harbour Lights, id 2, is
        // queued.
        LibraryScreens.pickFromMenu(LibraryScreens.row(albums, "Coastline").findViewById(R.id.popup_menu), R.id.popup_song_addto_queue);
        assertEquals("[2]", Arrays.toString(service.getQueue()));

        // The Tide Pools row menu deletes only Low Tide, and the confirm screen is then answered
        // with allow.
        LibraryScreens.pickFromMenu(LibraryScreens.row(albums, "Tide Pools").findViewById(R.id.popup_menu), R.id.popup_song_delete);
        LibraryScreens.answerDeleteRequest(main, true);
        assertFalse(new File(library.dir, "03 Low Tide.wav").exists());
        assertTrue(new File(library.dir, "02 Harbour Lights.wav").exists());
    }

    @Test
    public void theArtistsBulkScreenActsOnAllSongsOfThePickedArtist() throws Exception {
        Library library = twoAlbumsOfOneArtist();
        controller = Robolectric.buildService(MusicService.class).create();
        MusicService service = controller.get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View artists = tab(main, 2, "Mira Stone");
        // A long press on the artist row opens the bulk screen with that artist picked.
        LibraryScreens.row(artists, "Mira Stone").performLongClick();
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_add_queue) != null);
        View bulk = main.findViewById(R.id.fragment_container_full);
        bulk.findViewById(R.id.btn_add_queue).performClick();
        // Both of the artist's songs, from two albums, are queued in id order.
        assertEquals("[2, 3]", Arrays.toString(service.getQueue()));

        LibraryScreens.row(artists, "Mira Stone").performLongClick();
        LibraryScreens.settle(() -> main.findViewById(R.id.btn_delete) != null);
        main.findViewById(R.id.fragment_container_full).findViewById(R.id.btn_delete).performClick();
        LibraryScreens.answerDeleteRequest(main, true);
        assertTrue(new File(library.dir, "01 Copper Sky.wav").exists());
        assertFalse(new File(library.dir, "02 Harbour Lights.wav").exists());
        assertFalse(new File(library.dir, "03 Low Tide.wav").exists());
    }

    @Test
    public void theMainScreenOpensAgainOnTheTabLastShown() throws Exception {
        new Library().song("Copper Sky", "Fieldnotes", "Open Fields", 3).install();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        tab(first.get(), 2, "Fieldnotes");
        // The second activity is built only after this one is destroyed, so tab 2 must be kept
        // somewhere outside the activity.
        first.pause().stop().destroy(); // the user leaves the main screen

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }

    @Test
    public void theSongsTabAndItsBulkScreenReadInTheLightAndTheDarkTheme() throws Exception {
        new Library().song("Copper Sky", "Fieldnotes", "Open Fields", 3).install();
        // Runs the whole check once in the light theme and once in the dark theme.
        for (boolean dark : new boolean[]{false, true}) {
            CooApplication.getInstance().setDarkTheme(dark); // as Settings' Dark theme does
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            View songs = tab(main, 0, "Copper Sky");
            // The page colour comes from the main layout's plain colour background, which lies
            // behind the song rows.
            int page = ((ColorDrawable) main.findViewById(R.id.fm_main_ll).getBackground()).getColor();
            // Titles need a ratio of 4.5 against that page colour, and artists need 3.
            assertReads(dark + " title", 4.5, songs, R.id.song_title, page);
            assertReads(dark + " artist", 3, songs, R.id.song_artist, page);
            assertTrue(((ImageView) songs.findViewById(R.id.popup_menu)).getDrawable() != null);
            Toolbar bar = main.findViewById(R.id.toolbar);
            TextView barTitle = null;
            // Takes the last TextView child of the toolbar as its title. A toolbar without one
            // leaves the variable null, and the contrast call below then fails.
            for (int i = 0; i < bar.getChildCount(); i++) {
                if (bar.getChildAt(i) instanceof TextView) barTitle = (TextView) bar.getChildAt(i);
            }
            assertTrue(dark + " bar", contrast(barTitle.getCurrentTextColor(), ((ColorDrawable) bar.getBackground()).getColor()) >= 3);

            ((SongsFragment) ((FragmentPagerAdapter) ((ViewPager) main.findViewById(R.id.viewpager)).getAdapter())
                    .getItem(0)).onLongClick(null, 0);
            // The songs fragment's long press handler, called above directly for row 0 with no
            // view, opens the bulk screen; this waits until the bulk screen's root is in the
            // activity.
            LibraryScreens.settle(() -> main.findViewById(R.id.bulk_root_rl) != null);
            View bulk = main.findViewById(R.id.bulk_root_rl);
            // The bulk title is checked against the bulk screen's own background, not against the
            // page's.
            assertReads(dark + " bulk title", 4.5, bulk, R.id.song_title, ((ColorDrawable) bulk.getBackground()).getColor());
        }
    }

    private static void assertReads(String what, double least, View under, int id, int background) {
        int text = ((TextView) under.findViewById(id)).getCurrentTextColor();
        assertTrue(what, contrast(text, background) >= least);
    }

    /** The contrast ratio of a text colour, laid over the background by its alpha, against that background. */
    private static double contrast(int text, int background) {
        // a is the text's alpha from 0 to 1. Each channel becomes text times a plus background
        // times 1 minus a, so red 255 at alpha 128 over red 0 gives 255 × 128/255 = 128.
        float a = Color.alpha(text) / 255f;
        int shown = Color.rgb(Math.round(Color.red(text) * a + Color.red(background) * (1 - a)),
                Math.round(Color.green(text) * a + Color.green(background) * (1 - a)),
                Math.round(Color.blue(text) * a + Color.blue(background) * (1 - a)));
        // Adds 0.05 to both luminances and divides the larger by the smaller. The ratio runs from
        // 1 for equal colours up to 1.05 / 0.05 = 21 for white against black.
        double one = Color.luminance(shown) + 0.05, other = Color.luminance(background) + 0.05;
        return Math.max(one, other) / Math.min(one, other);
    }
}
