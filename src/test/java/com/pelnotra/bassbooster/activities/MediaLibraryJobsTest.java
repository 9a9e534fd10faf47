/*
 * Exercises three library jobs reached from the main screen against a small installed folder. The
 * first is the drawer's video entry listing a video file. The second is the album menu's artwork
 * option setting a local image as the cover. The third is song deletion behind a confirmation that
 * is first refused and then allowed, both for one song and in bulk. Each test writes its files
 * into a Library before install, builds the main screen, and follows the started intents into the
 * next screens, waiting on conditions through LibraryScreens rather than fixed sleeps.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.material.navigation.NavigationView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.testing.Library;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.AlbumArtUtils;
import unnamed.SongsFragment;
import unnamed.VideoListAdapter;

import com.pelnotra.bassbooster.utils.LibraryActions;

/** The folder's videos, images and songs as the main screen's video section, cover picker and delete reach them. */
@RunWith(RobolectricTestRunner.class)
public class MediaLibraryJobsTest {
    /**
     * JUnit makes a new instance for each test method, so this is the application of the test that
     * is running.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, granting audio, video and storage read and write permissions that
     * the later screens depend on.
     */
    @Before
    public void grant() {
        LibraryScreens.refuseMediaBrowser();
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The data directory is registered with 100000 blocks, all free and all available, so a
        // StatFs read on that path shows no used space.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
    }

    @Test
    public void drawerVideoListsTheFolderVideos() throws Exception {
        Library library = new Library().song("Morning", "Ann", "Sun", 3);
        // The 3000-byte .mp4 goes into the library folder before install, so it is in place with
        // the song; its listed title is expected to be the file name without the extension.
        Files.write(new File(library.dir, "holiday.mp4").toPath(), new byte[3000]);
        library.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the drawer's items are wired late
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_video, 0);
        // The intent returned here must name the video screen, and that screen is then built from
        // it.
        Intent open = LibraryScreens.next(app);
        assertEquals(VideoActivity.class.getName(), open.getComponent().getClassName());
        VideoActivity videos = Robolectric.buildActivity(VideoActivity.class, open).setup().get();
        VideoListAdapter adapter = (VideoListAdapter) ((RecyclerView) videos.findViewById(R.id.video_list)).getAdapter();
        // The adapter count is polled until it reaches one, the single video written above; the
        // next line asserts the count itself rather than relying on the wait.
        LibraryScreens.waitFor(() -> adapter.getItemCount() == 1);
        assertEquals(1, adapter.getItemCount());
        assertEquals("holiday", adapter.getItems().get(0).getTitle());
    }

    @Test
    public void albumArtworkMenuPicksALocalImageAsTheCover() throws Exception {
        Library library = new Library().song("Morning", "Ann", "Sun", 3);
        File image = new File(library.dir, "cover.png");
        // A 4 by 4 RGB PNG written with ImageIO is a real image file for the picker to list; it is
        // placed in the folder before install.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", image);
        library.install();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        // Page 1 is the albums tab, which is why the wait looks for the album title "Sun"; the
        // switch is made without smooth scrolling.
        pager.setCurrentItem(1, false);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Sun"));
        View albums = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
        RecyclerView list = albums.findViewById(R.id.recyclerview);
        // Before the pick, the first album row must still show the placeholder.
        assertFalse(coverShown(list));
        // Opens the first row's popup menu and picks its artwork entry, and the dialog that opens
        // offers the local-cover choice clicked next.
        LibraryScreens.pickFromMenu(list.getChildAt(0).findViewById(R.id.popup_menu), R.id.popup_song_artwork);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cover_local).performClick();

        Intent pick = LibraryScreens.next(app);
        ImageSelectActivity picker = Robolectric.buildActivity(ImageSelectActivity.class, pick).setup().get();
        LibraryScreens.waitFor(() -> picker.images.size() == 1);
        // The picker must list exactly the one PNG, matched by absolute path.
        assertEquals(image.getAbsolutePath(), picker.images.get(0).getPath());
        GridView grid = picker.gridView;
        // Clicking grid position 0, with no view and id 0, picks that image; the picker must then
        // finish, and album id 1 must have the image path stored as its cover.
        grid.performItemClick(null, 0, 0);
        assertTrue(picker.isFinishing());
        assertEquals(image.getAbsolutePath(), AlbumArtUtils.getCover(app, AlbumArtUtils.TYPE_ALBUM, 1));
        // the albums tab shows it at once, in place of the placeholder
        LibraryScreens.settle(() -> coverShown(list));
        assertTrue(coverShown(list));
    }

    /** The first album row shows a picture, not the placeholder its load starts with. */
    private static boolean coverShown(RecyclerView albums) {
        // This throws if the list has no first row, so callers run it only after the albums have
        // loaded; a drawable decoded from a file has no matching resource id, so it counts as a
        // picture.
        ImageView art = albums.getChildAt(0).findViewById(R.id.album_art);
        return shadowOf(art.getDrawable()).getCreatedFromResId() != R.drawable.ic_empty_album_default;
    }

    @Test
    public void deletingASongAsksFirstThenRemovesItsFileAndRow() throws Exception {
        // The two paths built next assume install writes each song as a WAV named by its two-digit
        // position and title.
        Library library = new Library().song("One", "Ann", "Sun", 3).song("Two", "Bob", "Moon", 3)
                .song("Three", "Ann", "Sun", 3).install();
        File one = new File(library.dir, "01 One.wav");
        File two = new File(library.dir, "02 Two.wav");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = main.findViewById(R.id.viewpager);
        LibraryScreens.waitFor(() -> LibraryScreens.texts(pager).contains("Three"));

        // the song menu's Delete (its handler): cancelled, then allowed
        LibraryActions.confirmDeleteSongs(main, new long[]{1}, null);
        LibraryScreens.answerDeleteRequest(main, false);
        // A condition that never holds gives the refused request time to act, if it were going to,
        // before the file and the row are checked.
        LibraryScreens.settle(() -> false);
        assertTrue(one.exists());
        assertTrue(LibraryScreens.texts(pager).contains("One"));
        LibraryActions.confirmDeleteSongs(main, new long[]{1}, null);
        LibraryScreens.answerDeleteRequest(main, true);
        // Once deletion is allowed, the wait ends when "One" leaves the list, and then both its
        // file and its row must be gone.
        LibraryScreens.settle(() -> !LibraryScreens.texts(pager).contains("One"));
        assertFalse(one.exists());
        assertFalse(LibraryScreens.texts(pager).contains("One"));

        // bulk mode from a long press on "Two" (second row, after "Three"), its Delete allowed
        SongsFragment songs = (SongsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        // A null view at position 1 starts bulk mode on "Two"; the main looper is idled so the
        // bulk bar in the full-screen container exists before its delete button is clicked.
        songs.onLongClick(null, 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_container_full).findViewById(R.id.btn_delete).performClick();
        LibraryScreens.answerDeleteRequest(main, true);
        LibraryScreens.settle(() -> !LibraryScreens.texts(pager).contains("Two"));
        assertFalse(two.exists());
        assertFalse(LibraryScreens.texts(pager).contains("Two"));
        // "Three" must remain, which shows the bulk delete removed only the selected row.
        assertTrue(LibraryScreens.texts(pager).contains("Three"));
    }
}
