/*
 * Checks FileOperateUtils' asynchronous encrypt, decrypt and rename operations on a temporary
 * folder that FolderMediaStore serves as the media store. Every operation reports to one shared
 * listener, which appends "<operation> ok", "failed" or "error" to events and keeps the beans of
 * each success. Tests then poll that list with waitFor while draining the main looper. setUp
 * points FolderMediaStore at the temporary root, and each test creates the provider after its
 * files exist.
 */
package com.fenvaro.video.videoutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.fenvaro.video.videoutils.enum_.OperateEnum;
import com.fenvaro.video.videoutils.enum_.OperateModeEnum;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import multiPlayback.musicplayer.stub.FolderMediaStore;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import unnamed.FileBean;
import unnamed.OperateListener;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FileOperateUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * One entry per callback, in arrival order; the first operation's result is always read as
     * get(0) and the second's as get(1).
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Beans of every success in order: in the encrypt/decrypt test index 0 is the private copy and
     * index 1 the restored video.
     */
    private final List<FileBean> beans = new ArrayList<>();
    private final OperateListener listener = new OperateListener() {
        @Override public void onSucceeded(OperateEnum oe, List<FileBean> b) { events.add(oe + " ok"); beans.addAll(b); }
        @Override public void onFailed(OperateEnum oe, List<FileBean> b) { events.add(oe + " failed"); }
        @Override public void onError(OperateEnum oe, Exception e) { events.add(oe + " error"); }
    };
    private Application app;
    private File movies;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        movies = tmp.newFolder("Movies");
        FolderMediaStore.setFolder(tmp.getRoot());
    }

    /**
     * Polls up to 100 rounds, idling the main looper and then sleeping 30 ms, so results posted
     * back to the main thread get delivered; after about 3 s the final assert fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void encryptThenDecryptGivesTheSameBytes() throws Exception {
        byte[] content = new byte[5000];
        // Varying bytes, each truncated to 8 bits: index 40 gives 280, stored as 24.
        for (int i = 0; i < content.length; i++) content[i] = (byte) (i * 7);
        File video = new File(movies, "holiday.mp4");
        Files.write(video.toPath(), content);
        // Registers FolderMediaStore under the "media" authority so MediaStore content URIs reach
        // it; the test addresses its single video as id 1.
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 1);

        FileOperateUtils.INSTANCE.encrypted(app, OperateModeEnum.VIDEO, uri.toString(), video.getPath(),
                content.length, null, listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("ENCRYPTED ok", events.get(0));
        File privateFile = new File(beans.get(0).getPath());
        // The private copy must lie under privateVideoDirectory and hold exactly the bytes that
        // were written.
        assertTrue(privateFile.getPath().startsWith(FileOperateUtils.INSTANCE.privateVideoDirectory(app)));
        assertArrayEquals(content, Files.readAllBytes(privateFile.toPath()));

        // Decrypt reads from the private path and names the result holiday_restored.mp4; a second
        // event means its callback arrived.
        FileOperateUtils.INSTANCE.decrypt(app, OperateModeEnum.VIDEO, "holiday", "holiday_restored.mp4",
                content.length, 0, 0, privateFile.getPath(), "", null, listener);
        waitFor(() -> events.size() == 2);
        assertEquals("DECRYPT ok", events.get(1));
        // The restored bean's URI is queried for its DATA column to learn where the file was
        // written: Movies, next to the original source.
        try (Cursor c = app.getContentResolver().query(beans.get(1).getUri(),
                new String[]{MediaStore.Video.Media.DATA}, null, null, null)) {
            assertTrue(c.moveToFirst());
            File restored = new File(c.getString(0));
            assertEquals(new File(movies, "holiday_restored.mp4"), restored);
            assertArrayEquals(content, Files.readAllBytes(restored.toPath()));
        }
    }

    @Test
    public void renameOfUnknownVideoReportsAnError() throws Exception {
        // No row has id 42, so rename must end in onError rather than onSucceeded or onFailed.
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        FileOperateUtils.INSTANCE.rename(app, OperateModeEnum.VIDEO, 42L, movies.getPath(), "new", "old", "mp4", listener);
        waitFor(() -> !events.isEmpty());
        assertEquals("RENAME error", events.get(0));
    }
}
