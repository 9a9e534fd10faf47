/*
 * Drives the video library end to end on shared storage. setUp writes four videos into Movies and
 * DCIM/Camera, opens MainActivity, taps the drawer's Video entry and builds VideoActivity from the
 * intent that tap starts, with FolderMediaStore serving the storage root. Tests act through real
 * rows, popup menus and alert dialogs, and they poll with waitFor while idling the main looper,
 * because loading and file work finish asynchronously. The stored PIN is removed before and after
 * every test, so the private-video flow always starts with no PIN.
 */
package com.fenvaro.videolibrary.ui.video;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.video.ui.activity.PrivateVideosActivity;
import com.fenvaro.video.ui.activity.VideoActivity;
import com.google.android.material.navigation.NavigationView;
import com.pelnotra.bassbooster.activities.MainActivity;

import java.io.File;
import java.time.Duration;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.stub.FolderMediaStore;
import multiPlayback.musicplayer.testing.Library;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowStatFs;

import androidx.datastore.preferences.core.PreferencesKeys;
import androidx.datastore.preferences.core.PreferencesKt;
import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import unnamed.DataStoreProvider;
import unnamed.VideoItem;
import unnamed.VideoListAdapter;

/** The video library's jobs, driven from the drawer's Video entry on files in shared storage. */
@RunWith(RobolectricTestRunner.class)
public class VideoFragmentTest {
    private File movies;
    private File camera;
    /**
     * Kept so tests can pause and resume the list screen and read the activities it starts.
     */
    private ActivityController<VideoActivity> controller;
    private RecyclerView list;
    /**
     * titles() and row() read this adapter's items; row positions are taken to match item order.
     */
    private VideoListAdapter adapter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Also run first, because the DataStore can still hold a PIN left by an earlier test.
        clearPin();
        // the main screen's MediaBrowser finds no MusicService here
        shadowOf(app).declareActionUnbindable("android.media.browse.MediaBrowserService");
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // StatFs for the data directory reports 100000 blocks total, free and available.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 100000, 100000);
        File root = Environment.getExternalStorageDirectory();
        movies = new File(root, "Movies");
        camera = new File(root, "DCIM/Camera");
        movies.mkdirs();
        camera.mkdirs();
        // The four sizes differ and write() seeds the content with the size, so no two files share
        // the same bytes.
        write(new File(movies, "holiday.mp4"), 3000);
        write(new File(movies, "party.mp4"), 2500);
        write(new File(camera, "birthday.mp4"), 2000);
        write(new File(camera, "beach.mp4"), 4000);
        // the main screen reads the (empty) music library, the video screens the videos
        new Library().install();
        ActivityController<MainActivity> mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainScreen.get();
        // Gives the main screen 2 s of looper time to finish starting before the drawer is used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        NavigationView drawer = main.findViewById(R.id.nav_view);
        drawer.getMenu().performIdentifierAction(R.id.nav_video, 0);
        // The drawer entry only starts an activity; its intent is taken here and replayed into a
        // VideoActivity built by hand.
        Intent video = shadowOf(main).getNextStartedActivity();
        mainScreen.pause().stop();
        // The media store is pointed at the storage root and created only now, just before the
        // video screen queries it.
        FolderMediaStore.setFolder(root);
        Robolectric.buildContentProvider(FolderMediaStore.class).create("media");
        controller = Robolectric.buildActivity(VideoActivity.class, video).setup();
        list = controller.get().findViewById(R.id.video_list);
        adapter = (VideoListAdapter) list.getAdapter();
        // All four files must be listed before any test body runs.
        waitFor(() -> adapter.getItemCount() == 4);
    }

    /** The PIN lives in a DataStore that outlasts one test: each test starts and ends with none. */
    @After
    public void clearPin() throws InterruptedException {
        forgetPin();
    }

    /** Removes the stored PIN of the private videos. */
    public static void forgetPin() throws InterruptedException {
        // runBlocking returns only after the DataStore edit that removes "encrypt_pwd" has
        // completed.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                PreferencesKt.edit(DataStoreProvider.dataStore(RuntimeEnvironment.getApplication()), (prefs, c) -> {
                    prefs.remove(PreferencesKeys.stringKey("encrypt_pwd"));
                    return Unit.INSTANCE;
                }, done));
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 400 rounds of 20 ms, about 8 s, before the assert fails.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void write(File file, int size) throws Exception {
        byte[] content = new byte[size];
        // Byte i is i*7 plus the size, truncated: for size 3000, byte 0 is 3000 mod 256 = 184,
        // stored as -72.
        for (int i = 0; i < size; i++) content[i] = (byte) (i * 7 + size);
        Files.write(file.toPath(), content);
    }

    private List<String> titles() {
        List<String> out = new ArrayList<>();
        for (VideoItem v : adapter.getItems()) out.add(v.getTitle());
        return out;
    }

    /**
     * Measures and lays out the list at 1000 by 2000 so the RecyclerView creates views for its
     * rows; before that getChildAt has nothing to return.
     */
    private void layout() {
        shadowOf(Looper.getMainLooper()).idle();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
    }

    private android.view.View row(String title) {
        layout();
        // Child index equals item index only while every row is laid out from the top with no
        // scrolling.
        return list.getChildAt(titles().indexOf(title));
    }

    /**
     * Opens the row's more button popup and fires the item with the given id through the shadow's
     * listener, because the popup itself cannot be tapped here.
     */
    private void rowMenu(String title, int item) {
        row(title).findViewById(R.id.video_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        popup.dismiss(); // as a tap on the item closes the menu
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void press(int button) throws InterruptedException {
        // Waits for a dialog that is actually showing, since dialogs can appear only after
        // asynchronous work.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private VideoFragment fragment() {
        // Takes the first fragment of the activity to be the VideoFragment.
        return (VideoFragment) controller.get().getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void selectedVideosAreDeletedOnlyAfterConfirming() throws Exception {
        // A long click starts the selection and a plain click adds to it, so the action mode's
        // title counts 2.
        row("holiday").performLongClick();
        row("birthday").performClick();
        androidx.appcompat.view.ActionMode mode = VideoFragment.Companion.selectionController(fragment());
        assertEquals("2", mode.getTitle().toString());

        // Action item 1 asks before deleting; Cancel must leave both rows and both files in place.
        mode.getMenu().performIdentifierAction(1, 0);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(4, adapter.getItemCount());
        assertTrue(new File(movies, "holiday.mp4").exists() && new File(camera, "birthday.mp4").exists());

        mode.getMenu().performIdentifierAction(1, 0);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> adapter.getItemCount() == 2);
        assertFalse(titles().contains("holiday") || titles().contains("birthday"));
        assertFalse(new File(movies, "holiday.mp4").exists() || new File(camera, "birthday.mp4").exists());
        assertTrue(new File(movies, "party.mp4").exists());
        // Once the deletion finishes, the action mode is gone and the selection controller is
        // null.
        assertEquals(null, VideoFragment.Companion.selectionController(fragment()));
    }

    @Test
    public void aVideoIsRenamedThroughItsDialog() throws Exception {
        // Popup item 1 opens the rename dialog, whose view is the EditText; the new name keeps the
        // mp4 extension.
        rowMenu("party", 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("summer");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> titles().contains("summer") && !titles().contains("party"));
        assertTrue(new File(movies, "summer.mp4").exists());
        assertFalse(new File(movies, "party.mp4").exists());
    }

    @Test
    public void aPrivateVideoIsBehindThePinAndRestoredIntoItsOwnFolder() throws Exception {
        File beach = new File(camera, "beach.mp4");
        byte[] content = Files.readAllBytes(beach.toPath());
        // Popup item 3 moves the video to the private videos.
        rowMenu("beach", 3);
        // no PIN yet: told so, then the PIN is set on the private videos screen
        press(DialogInterface.BUTTON_POSITIVE);
        Intent pinSetup = shadowOf(controller.get()).getNextStartedActivity();
        PrivateVideosActivity setup = Robolectric.buildActivity(PrivateVideosActivity.class, pinSetup).setup().get();
        // The same PIN is typed twice on the setup screen.
        enterPin(setup, "4321");
        enterPin(setup, "4321");
        // back on the list, once the PIN is saved the video moves
        for (int i = 0; i < 50 && beach.exists(); i++) {
            controller.pause().resume();
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        waitFor(() -> !beach.exists() && !titles().contains("beach"));

        // the private videos open behind the PIN; a wrong one shows nothing
        waitFor(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        PrivateVideosActivity secret = Robolectric.buildActivity(PrivateVideosActivity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();
        RecyclerView hidden = secret.findViewById(R.id.video_list);
        VideoListAdapter hiddenList = (VideoListAdapter) hidden.getAdapter();
        // With the wrong PIN the hidden list stays empty; only the right one shows beach.
        enterPin(secret, "1111");
        assertEquals(0, hiddenList.getItemCount());
        enterPin(secret, "4321");
        waitFor(() -> hiddenList.getItemCount() == 1);
        assertEquals("beach", hiddenList.getItems().get(0).getTitle());

        // restore: back in DCIM/Camera, not in Movies
        hidden.measure(0, 0);
        hidden.layout(0, 0, 1000, 1000);
        hidden.getChildAt(0).findViewById(R.id.video_more).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(0));
        popup.dismiss();
        // The restore ends with the hidden list empty and beach.mp4 back at its old path with
        // identical bytes.
        waitFor(() -> hiddenList.getItemCount() == 0 && beach.exists());
        assertArrayEquals(content, Files.readAllBytes(beach.toPath()));
        assertFalse(new File(movies, "beach.mp4").exists());
        // The list screen is reloaded by hand before its rows show the restored video.
        controller.get().reloadVideos();
        waitFor(() -> titles().contains("beach"));
    }

    private static void enterPin(PrivateVideosActivity activity, String pin) throws InterruptedException {
        // Waits until pin_message shows text, which marks the screen as ready for input.
        waitFor(() -> ((android.widget.TextView) activity.findViewById(R.id.pin_message)).getText().length() > 0);
        ((EditText) activity.findViewById(R.id.pin_input)).setText(pin);
        activity.findViewById(R.id.pin_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
