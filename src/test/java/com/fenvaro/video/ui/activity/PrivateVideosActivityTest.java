/*
 * Robolectric tests for moving a video into the PIN-protected private list and back. Each test
 * writes an mp4 into a temporary Movies folder served by FolderMediaStore, loads it in
 * VideoActivity, and opens PrivateVideosActivity with that item; the first PIN entry is made twice
 * before the file leaves the library. One test then recreates the private screen and checks that
 * only one list fragment exists and the PIN is asked again. The other checks that a wrong PIN
 * keeps the list empty, that the right one shows the file with identical bytes, and that restoring
 * puts it back under its old name. clearPin empties the shared PIN store after each test.
 */
package com.fenvaro.video.ui.activity;

import static com.fenvaro.video.ui.activity.VideoActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.videolibrary.ui.video.VideoFragmentTest;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.stub.FolderMediaStore;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.PinFragment;
import unnamed.PrivateVideosFragment;
import unnamed.VideoItem;
import unnamed.VideoListAdapter;
import unnamed.VideoViewModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PrivateVideosActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Types the PIN, presses OK and drains the main looper so the screen's reaction is visible to
     * the next assertion.
     */
    private static void enterPin(PrivateVideosActivity activity, String pin) {
        ((EditText) activity.findViewById(R.id.pin_input)).setText(pin);
        activity.findViewById(R.id.pin_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The PIN lives in a DataStore that outlasts one test: each test ends with none. */
    @After
    public void clearPin() throws InterruptedException {
        VideoFragmentTest.forgetPin();
    }

    @Test
    public void rotationKeepsOneListAndAsksThePinAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Fixed, nonzero block counts for the data directory are registered, so any free-space
        // query made during the move gets a known answer.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        Files.write(new File(tmp.newFolder("Movies"), "secret.mp4").toPath(), new byte[4000]);
        FolderMediaStore.setFolder(tmp.getRoot());
        // The provider is attached under the "media" authority after its folder is set.
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        VideoActivity library = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoListAdapter libraryList = (VideoListAdapter) ((RecyclerView) library.findViewById(R.id.video_list)).getAdapter();
        waitFor(() -> libraryList.getItemCount() == 1);
        // Opening the private screen with a "video" extra asks for the video to be moved there.
        Intent move = new Intent(app, PrivateVideosActivity.class).putExtra("video", libraryList.getItems().get(0));
        PrivateVideosActivity first = Robolectric.buildActivity(PrivateVideosActivity.class, move).setup().get();
        waitFor(() -> ((TextView) first.findViewById(R.id.pin_message)).getText().length() > 0);
        // With no PIN stored yet, the PIN is entered twice before the move happens.
        enterPin(first, "1234");
        enterPin(first, "1234");
        waitFor(() -> libraryList.getItemCount() == 0);

        // the private list is open, then the phone is rotated
        ActivityController<PrivateVideosActivity> screen = Robolectric.buildActivity(PrivateVideosActivity.class).setup();
        waitFor(() -> ((TextView) screen.get().findViewById(R.id.pin_message)).getText().toString().equals("Enter your PIN"));
        enterPin(screen.get(), "1234");
        // recreate() destroys and rebuilds the activity the way a rotation does.
        screen.recreate();
        PrivateVideosActivity rotated = screen.get();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        // Counting list fragments after the rebuild catches a restored fragment plus a newly added
        // one, which would make two.
        for (Fragment f : rotated.getSupportFragmentManager().getFragments()) if (f instanceof PrivateVideosFragment) lists++;
        assertEquals(1, lists);
        waitFor(() -> ((TextView) rotated.findViewById(R.id.pin_message)).getText().toString().equals("Enter your PIN"));
        enterPin(rotated, "1234");
        // A correct PIN removes the PIN fragment, so the private list below is uncovered.
        assertNull(rotated.getSupportFragmentManager().findFragmentByTag(PinFragment.TAG));
        VideoListAdapter privateList = (VideoListAdapter) ((RecyclerView) rotated.findViewById(R.id.video_list)).getAdapter();
        waitFor(() -> privateList.getItemCount() == 1);

        // restored, so the store is left as the test found it
        new ViewModelProvider(rotated).get(VideoViewModel.class).setVideoPrivate(privateList.getItems().get(0), false);
        waitFor(() -> privateList.getItemCount() == 0);
    }

    @Test
    public void pinGuardsPrivateVideosAndRestoreBringsThemBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        File movie = new File(tmp.newFolder("Movies"), "secret.mp4");
        byte[] content = new byte[4000];
        // Bytes 0, 1, 2 and onward, wrapping past 127, give the file a pattern, so each
        // byte-for-byte check shows it was copied unchanged.
        for (int i = 0; i < content.length; i++) content[i] = (byte) i;
        Files.write(movie.toPath(), content);
        FolderMediaStore.setFolder(tmp.getRoot());
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");

        VideoActivity library = Robolectric.buildActivity(VideoActivity.class).setup().get();
        VideoListAdapter libraryList = (VideoListAdapter) ((RecyclerView) library.findViewById(R.id.video_list)).getAdapter();
        waitFor(() -> libraryList.getItemCount() == 1);
        VideoItem video = libraryList.getItems().get(0);

        // first time: the PIN is set (twice), then the video moves to the private folder
        Intent move = new Intent(app, PrivateVideosActivity.class).putExtra("video", video);
        PrivateVideosActivity first = Robolectric.buildActivity(PrivateVideosActivity.class, move).setup().get();
        waitFor(() -> ((TextView) first.findViewById(R.id.pin_message)).getText().length() > 0);
        enterPin(first, "1234");
        enterPin(first, "1234");
        assertNull(first.getSupportFragmentManager().findFragmentByTag(PinFragment.TAG));
        // The original file must be gone and the library empty before the move counts as done.
        waitFor(() -> !movie.exists() && libraryList.getItemCount() == 0);

        // later: the PIN is asked, a wrong one refused, the right one lists the video
        PrivateVideosActivity second = Robolectric.buildActivity(PrivateVideosActivity.class).setup().get();
        waitFor(() -> ((TextView) second.findViewById(R.id.pin_message)).getText().toString().equals("Enter your PIN"));
        VideoListAdapter privateList = (VideoListAdapter) ((RecyclerView) second.findViewById(R.id.video_list)).getAdapter();
        enterPin(second, "9999");
        assertEquals("Wrong PIN", ((TextView) second.findViewById(R.id.pin_message)).getText().toString());
        // After a wrong PIN the prompt stays on screen.
        assertNotNull(second.getSupportFragmentManager().findFragmentByTag(PinFragment.TAG));
        // Real and looper time are given to any pending load so an empty private list here shows
        // the wrong PIN did not unlock it.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, privateList.getItemCount());
        enterPin(second, "1234");
        waitFor(() -> privateList.getItemCount() == 1);
        VideoItem hidden = privateList.getItems().get(0);
        assertTrue(hidden.isPrivateVideo());
        assertArrayEquals(content, Files.readAllBytes(new File(hidden.getPath()).toPath()));

        // restore: back in the library with the same name and content
        new ViewModelProvider(second).get(VideoViewModel.class).setVideoPrivate(hidden, false);
        waitFor(() -> privateList.getItemCount() == 0);
        // The library screen is reloaded so it lists the restored file.
        library.reloadVideos();
        waitFor(() -> libraryList.getItemCount() == 1);
        VideoItem back = libraryList.getItems().get(0);
        assertEquals("secret.mp4", back.getDisplayName());
        assertArrayEquals(content, Files.readAllBytes(new File(back.getPath()).toPath()));
        // Restoring removes the private copy rather than leaving a second file.
        assertFalse(new File(hidden.getPath()).exists());
    }
}
