/*
 * End-to-end Robolectric test of casting a local video file to a stub UPnP-style renderer running
 * on the loopback address. setUp starts the renderer, sets system properties for discovery and the
 * server host, and fakes a connected Wi-Fi network; tearDown resets the process-wide cast
 * singletons and stops the renderer. The test calls castVideo, follows the search screen until the
 * renderer is chosen and RESULT_OK is returned, hands that result back to the host, and then
 * drives MediaControllerActivity. It checks that the renderer fetches the whole file, plays it,
 * and reacts to play/pause, volume, seek and stop.
 */
package com.fenvaro.ui.cast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import androidx.activity.result.ActivityResult;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.fenvaro.ui.cast.manager.CastControlManager;
import com.fenvaro.ui.cast.ui.activity.controller.MediaControllerActivity;
import com.fenvaro.ui.cast.ui.activity.controller.MediaControllerViewModel;
import com.fenvaro.ui.cast.ui.activity.search.SearchDeviceActivity;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import multiPlayback.musicplayer.R;
import multiPlayback.musicplayer.stub.LocalRenderer;

import org.junit.After;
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
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ActivityResultHelper;
import unnamed.CastManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SimpleCastTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalRenderer renderer;

    @Before
    public void setUp() throws Exception {
        // The renderer's friendly name is the device name asserted after it is chosen on the
        // search screen.
        renderer = new LocalRenderer("Living Room TV").start();
        // Both properties are set before any cast code runs in the test; only the search address
        // is cleared in tearDown.
        System.setProperty("cast.ssdp.address", renderer.searchAddress());
        System.setProperty("cast.server.host", "127.0.0.1");
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as active before the search screen starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // These INSTANCE objects live for the whole process, so their connection, control point
        // and chosen device are reset here or they would carry into the next test.
        CastControlManager.INSTANCE.release(true);
        CastManager.INSTANCE.releaseControlPoint();
        CastManager.INSTANCE.setCurrentDevice(null);
        renderer.stop();
        System.clearProperty("cast.ssdp.address");
    }

    /**
     * Polls up to 200 times, each round moving the main looper clock 100 ms and sleeping 20 ms of
     * real time so network threads can progress; if the condition still fails, the final assert
     * fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void castVideoSearchesConnectsAndControlsTheRenderer() throws Exception {
        File video = tmp.newFile("clip.mp4");
        // 20000 zero bytes, the exact count the renderer must fetch before the test counts
        // playback as started.
        Files.write(video.toPath(), new byte[20000]);
        ActivityController<AppCompatActivity> hostController = Robolectric.buildActivity(AppCompatActivity.class);
        AppCompatActivity host = hostController.get();
        // The theme is set on the built activity before create() so its views inflate with the
        // cast theme.
        host.setTheme(R.style.Cast_Activity_Light);
        hostController.create();
        // The helper is registered while the host is created but not yet started.
        ActivityResultHelper<Intent, ActivityResult> results = ActivityResultHelper.Companion.register(host);
        hostController.start().resume();

        SimpleCast.INSTANCE.castVideo(host, results, video.getPath(), false);
        shadowOf(Looper.getMainLooper()).idle();
        Intent search = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(SearchDeviceActivity.class.getName(), search.getComponent().getClassName());

        // the search screen lists the renderer; choosing it connects and returns RESULT_OK
        SearchDeviceActivity searchScreen = Robolectric.buildActivity(SearchDeviceActivity.class, search).setup().get();
        RecyclerView more = searchScreen.findViewById(R.id.connect_device_more_list_view);
        waitFor(() -> more.getAdapter().getItemCount() == 1);
        // Measuring and laying out the list makes the RecyclerView create its child views, without
        // which getChildAt(0) has nothing to click.
        more.measure(0, 0);
        more.layout(0, 0, 1000, 1000);
        more.getChildAt(0).performClick();
        waitFor(searchScreen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(searchScreen).getResultCode());
        assertEquals("Living Room TV", CastManager.INSTANCE.getCurrentDevice().deviceName());

        // The shadow does not deliver results between separately built activities, so the search
        // screen's RESULT_OK is handed to the host by hand.
        shadowOf(host).receiveResult(search, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent control = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaControllerActivity.class.getName(), control.getComponent().getClassName());

        // the controller casts the file: the renderer fetches it from the app's server and plays
        MediaControllerActivity controller = Robolectric.buildActivity(MediaControllerActivity.class, control).setup().get();
        waitFor(() -> "PLAYING".equals(renderer.transportState) && renderer.fetchedBytes == 20000);
        // once the screen knows it is playing, play/pause, volume, seek and stop reach the renderer
        MediaControllerViewModel vm = new ViewModelProvider(controller).get(MediaControllerViewModel.class);
        // Controls are clicked only after the view model reports playing.
        waitFor(() -> Boolean.TRUE.equals(vm.getPlaying().getValue()));
        controller.findViewById(R.id.switch_layout).performClick();
        waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.transportState));
        // The starting volume is captured so the check below expects exactly one step up.
        int volume = renderer.volume;
        controller.findViewById(R.id.volume_loud_layout).performClick();
        waitFor(() -> renderer.volume == volume + 1);
        controller.findViewById(R.id.after_layout).performClick();
        // The renderer records actions as text, and a seek is any entry starting with "Seek ".
        waitFor(() -> renderer.actions.stream().anyMatch(a -> a.startsWith("Seek ")));
        controller.findViewById(R.id.stop_layout).performClick();
        waitFor(() -> "STOPPED".equals(renderer.transportState) && controller.isFinishing());
    }
}
