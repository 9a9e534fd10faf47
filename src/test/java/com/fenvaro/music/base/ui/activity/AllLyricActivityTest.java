/*
 * Drives AllLyricActivity under Robolectric for both of its sources. With source 0 it lists a
 * local .lrc file from the external Music folder, and picking one binds it to the song id. A later
 * LyricBinder.loadLyric for that id then yields the file's timed lines. With source 1 it asks a
 * LyricServer stub for lyrics matching title and artist, then saves the chosen text into the
 * external cache under the song id. Each pick finishes the activity with RESULT_OK.
 */
package com.fenvaro.music.base.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.lyriclibrary.utils.LyricBinder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.stub.LyricServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AllLyricActivityTest {
    /**
     * Two tag lines followed by two timed lines, at 1000 ms and 5500 ms.
     */
    private static final String LRC = "[ti:Hello]\n[ar:Adele]\n[00:01.00]Hello, it's me\n[00:05.50]I was wondering\n";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private LyricServer server;

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds the intent from the song id, title, artist and source, and runs the activity through
     * setup().
     */
    private ActivityController<AllLyricActivity> open(long songId, String title, String artist, int source) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllLyricActivity.class)
                .putExtra(AllLyricActivity.EXTRA_SONG_ID, songId)
                .putExtra(AllLyricActivity.EXTRA_TITLE, title)
                .putExtra(AllLyricActivity.EXTRA_ARTIST, artist)
                .putExtra(AllLyricActivity.EXTRA_SOURCE, source);
        return Robolectric.buildActivity(AllLyricActivity.class, intent).setup();
    }

    /**
     * Unlike the cast test's wait, this one does not assert; each caller checks its own result
     * afterwards.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickingLocalLrcBindsItAndServiceLoadsTimedLines() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File music = new File(Environment.getExternalStorageDirectory(), "Music");
        music.mkdirs();
        Files.write(new File(music, "Hello.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));

        // Empty title and artist with source 0; the list is expected to show the local file's base
        // name, "Hello".
        AllLyricActivity activity = open(42L, "", "", 0).get();
        ListView list = activity.findViewById(R.id.lyric_list);
        waitFor(() -> list.getCount() > 0);
        assertEquals("Hello", list.getItemAtPosition(0));
        shadowOf(list).performItemClick(0);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Loads by song id 42 with a different title and a path that does not exist, so the lines
        // can only come from the lyric bound by the pick.
        LyricBinder.loadLyric(context, 42L, "Other", "/nowhere/Other.mp3", null, false, false);
        assertEquals(2, LyricBinder.getLyricLines().size());
        assertEquals(5500L, LyricBinder.getLyricLines().get(1).time);
        // At 3000 ms the current line is the one that started at 1000 ms, since the next one
        // starts at 5500 ms.
        assertEquals("Hello, it's me", LyricBinder.getLyricAt(3000));
    }

    @Test
    public void onlineSearchListsLyricsFromServerAndSavesChosenOne() throws Exception {
        File folder = tmp.newFolder("lyrics");
        Files.write(new File(folder, "Hello - Adele.lrc").toPath(), LRC.getBytes(StandardCharsets.UTF_8));
        // A second file by the same artist but another title; only the file matching both title
        // and artist is expected in the list.
        Files.write(new File(folder, "Skyfall - Adele.lrc").toPath(), "[00:02.00]This is the end".getBytes(StandardCharsets.UTF_8));
        server = new LyricServer(folder);
        server.install();
        // Android always sets this property; the script reads it when first used.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android 15)");

        AllLyricActivity activity = open(7L, "Hello", "Adele", 1).get();
        ListView list = activity.findViewById(R.id.lyric_list);
        waitFor(() -> list.getCount() > 0);
        assertEquals(1, list.getCount());
        assertEquals("Hello - Adele", list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The chosen lyric is saved as lrc/<songId>.lrc in the external cache, with the served
        // text unchanged.
        File saved = new File(activity.getExternalCacheDir(), "lrc/7.lrc");
        assertEquals(LRC, new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
    }
}
