/*
 * Robolectric tests for the video library screen backed by FolderMediaStore over a temporary
 * folder holding Movies/holiday.mp4 and Camera/birthday.mp4. The first test lists both videos,
 * renames and deletes through VideoViewModel, checks the files on disk, and opens the player from
 * a row. The second switches the stored preference to folder mode, opens the Camera folder and
 * checks that FolderDetailsActivity lists its single video. waitFor is shared with
 * PrivateVideosActivityTest.
 */
package com.fenvaro.video.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.stub.FolderMediaStore;

import org.junit.Before;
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

import unnamed.AppPrefs;
import unnamed.VideoItem;
import unnamed.VideoListAdapter;
import unnamed.VideoViewModel;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoActivityTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private File movie;
    private File clip;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted before the activity is built, so the library can query
        // the provider.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        movie = new File(tmp.newFolder("Movies"), "holiday.mp4");
        clip = new File(tmp.newFolder("Camera"), "birthday.mp4");
        Files.write(movie.toPath(), new byte[3000]);
        Files.write(clip.toPath(), new byte[2000]);
        // The stub provider serves the temporary root, so both subfolders are scanned.
        FolderMediaStore.setFolder(tmp.getRoot());
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
    }

    /**
     * Runs up to 400 rounds of draining the main looper and sleeping 20 ms, about 8 seconds of
     * real time for background loads; it asserts at the end so a timeout fails the test.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Uses the folder name for items with a positive video count and the title otherwise, so one
     * helper reads both video rows and folder rows.
     */
    private static List<String> titles(VideoListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (VideoItem v : adapter.getItems()) out.add(adapter.getItems().size() > 0 && v.getVideoCount() > 0 ? v.getFolderName() : v.getTitle());
        return out;
    }

    @Test
    public void listsRenamesAndDeletesVideos() throws Exception {
        ActivityController<VideoActivity> controller = Robolectric.buildActivity(VideoActivity.class).setup();
        VideoActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.video_list);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        // Two files in two folders give two rows in video mode.
        waitFor(() -> adapter.getItemCount() == 2);
        assertFalse(activity.refreshLayout.isRefreshing());
        // Titles are compared without the .mp4 extension.
        assertTrue(titles(adapter).contains("holiday") && titles(adapter).contains("birthday"));

        VideoViewModel viewModel = new ViewModelProvider(activity).get(VideoViewModel.class);
        VideoItem holiday = adapter.getItems().get(titles(adapter).indexOf("holiday"));
        // A one-element array lets the Kotlin callback store its result; the lambda returns Unit
        // to match the Kotlin function type.
        boolean[] renamed = new boolean[1];
        viewModel.renameVideo(holiday, "summer", ok -> { renamed[0] = ok; return kotlin.Unit.INSTANCE; });
        waitFor(() -> renamed[0] && titles(adapter).contains("summer"));
        // The rename happens in the same folder and keeps the extension.
        assertTrue(new File(movie.getParentFile(), "summer.mp4").exists());
        assertFalse(movie.exists());

        VideoItem birthday = adapter.getItems().get(titles(adapter).indexOf("birthday"));
        viewModel.deleteVideos(java.util.Collections.singletonList(birthday));
        waitFor(() -> adapter.getItemCount() == 1);
        assertFalse(clip.exists());

        // opening a video starts the player with the list
        list.measure(0, 0);
        // Laying out the list creates its child views so the first row can be clicked.
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(0).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // The player is checked by class name string only.
        assertEquals("com.fenvaro.videoplayer.VideoPlayerActivity", started.getComponent().getClassName());
    }

    @Test
    public void folderModeListsEachFolderAndOpensItsVideos() throws Exception {
        // commit() writes synchronously, so folder mode is in place before the activity is
        // created.
        AppPrefs.get(RuntimeEnvironment.getApplication()).edit().putBoolean("is_video", false).commit();
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.video_list);
        VideoListAdapter adapter = (VideoListAdapter) list.getAdapter();
        waitFor(() -> adapter.getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        // Folder order is not fixed, so the Camera row's index is looked up first.
        int camera = adapter.getItems().get(0).getFolderName().equals("Camera") ? 0 : 1;
        list.getChildAt(camera).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(FolderDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Camera", open.getStringExtra("folder_name"));

        FolderDetailsActivity details = Robolectric.buildActivity(FolderDetailsActivity.class, open).setup().get();
        RecyclerView videos = details.findViewById(R.id.video_list);
        VideoListAdapter folderAdapter = (VideoListAdapter) videos.getAdapter();
        // Camera holds only birthday.mp4, so the folder screen must list exactly one video.
        waitFor(() -> folderAdapter.getItemCount() == 1);
        assertEquals("birthday", folderAdapter.getItems().get(0).getTitle());
    }
}
