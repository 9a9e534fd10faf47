/*
 * Tests the online album art search screen against a local ArtSearchServer that serves PNG files
 * from a temporary directory. Its address reaches the app through the "music.art.search.url"
 * system property. Each test calls AlbumArtUtils.searchArtworkOnline from a bare host activity,
 * catches the intent it starts and launches InternetArtWorkActivity with it. The tests cover
 * choosing an image as the cover, a failed download, the link to the browser and an unreachable
 * search page. A shadow of MediaScannerConnection calls the scan callback at once, so code waiting
 * for a finished scan goes on.
 */
package com.pelnotra.bassbooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.stub.ArtSearchServer;
import unnamed.AlbumArtUtils;
import unnamed.ArtworkChangeListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = CoverArtTest.ScannerThatAnswers.class)
public class CoverArtTest {

    /** The device's media scanner answers each scan; Robolectric's only records it. */
    @Implements(MediaScannerConnection.class)
    public static class ScannerThatAnswers {
        /**
         * Reports only the first path, with a null uri; a null callback is skipped.
         */
        @Implementation
        public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                    MediaScannerConnection.OnScanCompletedListener callback) {
            if (callback != null) callback.onScanCompleted(paths[0], null);
        }
    }

    /**
     * Stopped in tearDown; a test that stops it itself sets it to null so it is not stopped twice.
     */
    private ArtSearchServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop();
        // Clears the property so a later test does not reach a stopped server's address.
        System.clearProperty("music.art.search.url");
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds, idling the main looper each round so
     * posted callbacks run; the final assert makes a timeout fail the test.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Passes the title "Blue" and checks that the started intent targets InternetArtWorkActivity,
     * then builds the activity from that intent so it gets the same extras.
     */
    private InternetArtWorkActivity searchFor(long albumId, ArtworkChangeListener listener) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        AlbumArtUtils.searchArtworkOnline(host, albumId, "Blue", AlbumArtUtils.TYPE_ALBUM, listener);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(InternetArtWorkActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(InternetArtWorkActivity.class, intent).setup().get();
    }

    @Test
    public void anImageChosenFromTheOnlineSearchBecomesTheAlbumCover() throws Exception {
        File images = Files.createTempDirectory("covers").toFile();
        // Two 8x8 PNG files make the search return two results.
        for (String name : new String[]{"a.png", "b.png"}) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", new File(images, name));
        }
        server = new ArtSearchServer(images).start();
        System.setProperty("music.art.search.url", server.searchUrl());
        // An array so the lambda can write to it: -1 means the listener never ran, -2 means it ran
        // with a failure or a type other than album.
        long[] changed = {-1};
        ArtworkChangeListener listener = (ok, id, path, type, position) -> changed[0] = ok && type == AlbumArtUtils.TYPE_ALBUM ? id : -2;

        InternetArtWorkActivity activity = searchFor(7, listener);
        waitFor(() -> activity.adapter.getItemCount() == 2);
        // The adapter holds full image URLs on the server, not file names.
        assertEquals(server.baseUrl() + "/images/a.png", activity.adapter.getPath(0));

        // Picks the second result, b.png; the activity finishes once the image is saved.
        activity.onItemClick(null, 1, activity.adapter.getPath(1));
        waitFor(activity::isFinishing);
        String cover = AlbumArtUtils.getArtworkUri(activity, 7);
        // The saved cover is a local file path containing "musicPlay1", and the file is not empty.
        assertTrue(cover, cover.contains("musicPlay1") && new File(cover).length() > 0);
        assertEquals(7, changed[0]);
        // A song of that album shows it too, and another album keeps the library's art.
        assertEquals(cover, AlbumArtUtils.getArtworkUri(activity, 3, 7));
        // Album 8 was never changed, so it still gets the library's content uri.
        assertEquals("content://media/external/audio/albumart/8", AlbumArtUtils.getArtworkUri(activity, 8));
    }

    @Test
    public void aFailedDownloadHidesTheLoadingBarAndKeepsTheScreen() throws Exception {
        File images = Files.createTempDirectory("covers").toFile();
        File gone = new File(images, "a.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", gone);
        server = new ArtSearchServer(images).start();
        System.setProperty("music.art.search.url", server.searchUrl());

        InternetArtWorkActivity activity = searchFor(7, null);
        waitFor(() -> activity.adapter.getItemCount() == 1);
        assertTrue(gone.delete()); // the image is no longer on the site
        activity.onItemClick(null, 0, activity.adapter.getPath(0));
        // The loading bar shows right after the click, before the download fails.
        assertEquals(View.VISIBLE, activity.loadingBar.getVisibility());
        waitFor(() -> activity.loadingBar.getVisibility() == View.GONE);
        // After the failure the screen stays open and album 7 keeps the library's content uri.
        assertFalse(activity.isFinishing());
        assertEquals("content://media/external/audio/albumart/7", AlbumArtUtils.getArtworkUri(activity, 7));
    }

    @Test
    public void theLinkOpensTheSearchForTheTitleInTheBrowser() throws Exception {
        // An empty image directory gives no results; only the link is under test here.
        server = new ArtSearchServer(Files.createTempDirectory("none").toFile()).start();
        System.setProperty("music.art.search.url", server.searchUrl());

        InternetArtWorkActivity activity = searchFor(7, null);
        activity.coverConnectionView.performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The browser URL is the search URL with the title appended.
        assertEquals(server.searchUrl() + "Blue", browser.getDataString());
    }

    @Test
    public void withTheSearchPageUnreachableTheNotFoundViewShows() throws Exception {
        server = new ArtSearchServer(Files.createTempDirectory("none").toFile()).start();
        // The server is started only to get an address, then stopped so nothing listens there.
        String url = server.searchUrl();
        server.stop();
        server = null;
        System.setProperty("music.art.search.url", url);

        InternetArtWorkActivity activity = searchFor(7, null);
        waitFor(() -> activity.loadingBar.getVisibility() == View.GONE);
        // The no-network view shows the not_found text once loading ends.
        assertEquals(View.VISIBLE, activity.noNetView.getVisibility());
        assertEquals(activity.getString(R.string.not_found), activity.noNetView.getText().toString());
    }
}
