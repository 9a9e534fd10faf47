/*
 * Checks cast discovery and control end to end against a LocalRenderer stub running in the test
 * process. The renderer's search address goes into the cast.ssdp.address property, and search()
 * then collects every device the ControlPointModel reports into the found list. The first test
 * connects to the device it finds and starts video control through CastControlManager. It then
 * steers playback and reads the renderer's fields to confirm each command arrived. Because
 * callbacks reach the test through the main looper, each wait idles that looper, and tearDown
 * releases control, the control point and the current device before it stops the renderer.
 */
package com.fenvaro.cast_component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.robolectric.RuntimeEnvironment;

import com.fenvaro.cast_component.data.enums.CastType;
import com.fenvaro.cast_component.model.ControlPointModel;
import com.fenvaro.ui.cast.manager.CastControlManager;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import kotlin.Unit;
import multiPlayback.musicplayer.stub.LocalRenderer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import unnamed.CastDevice;
import unnamed.CastManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CastControlPointTest {
    /**
     * Holds the clip file that the renderer fetches; the rule deletes it after each test.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalRenderer renderer;
    /**
     * The listener writes this list and waitFor reads it on the test thread; the copy-on-write
     * list lets both happen without locking.
     */
    private final List<CastDevice> found = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // start() returns the renderer itself, so the running instance is the one that tearDown
        // stops.
        renderer = new LocalRenderer("Living Room TV").start();
        // Set before CastManager is initialized, so the property is already in place for the code
        // that reads it.
        System.setProperty("cast.server.host", "127.0.0.1");
        CastManager.INSTANCE.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        // Control is released first, then the control point and the current device, so no command
        // is still headed for the renderer when it stops.
        CastControlManager.INSTANCE.release(true);
        CastManager.INSTANCE.releaseControlPoint();
        CastManager.INSTANCE.setCurrentDevice(null);
        renderer.stop();
        // Clearing the address means each test must set its own before it searches.
        System.clearProperty("cast.ssdp.address");
    }

    /**
     * A LifecycleOwner whose state the test moves by hand, so initControl's lifecycle binding
     * fires exactly when the test sets RESUMED.
     */
    static class Owner implements LifecycleOwner {
        final LifecycleRegistry registry = new LifecycleRegistry(this);
        @Override public Lifecycle getLifecycle() { return registry; }
    }

    private ControlPointModel search() {
        ControlPointModel cp = CastManager.INSTANCE.getControlPointModel();
        // The listener is added before startSearch, so a device found at once is not missed; a
        // lost device is removed again.
        cp.addListener(new ControlPointModel.ControlPointListener() {
            @Override public void onDeviceFound(CastDevice device) { found.add(device); }
            @Override public void onDeviceLost(CastDevice device) { found.remove(device); }
            @Override public void onStopped() { }
        });
        cp.startSearch();
        return cp;
    }

    /**
     * Polls up to 200 times 50 ms (about 10 s), idling the main looper each round so posted
     * callbacks run. The final idle and assert turn a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void findsRendererThenCastsAndControlsIt() throws Exception {
        // The renderer's address must be set before search() so that discovery goes to the stub.
        System.setProperty("cast.ssdp.address", renderer.searchAddress());
        ControlPointModel cp = search();
        waitFor(() -> !found.isEmpty());
        CastDevice device = found.get(0);
        assertEquals("Living Room TV", device.deviceName());

        boolean[] connected = new boolean[1];
        // Lambdas capture only effectively final locals, so the result goes into a one-element
        // array.
        cp.connectDevice(device, ok -> { connected[0] = ok; return Unit.INSTANCE; });
        waitFor(() -> connected[0]);
        assertEquals(device, CastManager.INSTANCE.getCurrentDevice());

        File video = tmp.newFile("clip.mp4");
        // 12345 zero bytes; the later wait checks that renderer.fetchedBytes equals this size, so
        // the renderer fetched the whole file.
        Files.write(video.toPath(), new byte[12345]);
        boolean[] muted = new boolean[1];
        // The renderer starts muted, so a mute callback reporting true shows that state was read
        // from the renderer.
        renderer.muted = true;
        CastManager.INSTANCE.setCastType(CastType.VIDEO);
        // The first initControl has no lifecycle; its onReady starts playback, and the wait below
        // needs both PLAYING and the full fetch.
        CastControlManager.INSTANCE.initControl(video.getPath(), null, cb -> {
            cb.setOnReady(() -> { CastControlManager.INSTANCE.getControl().play(); return Unit.INSTANCE; });
            cb.setOnMute(m -> { muted[0] = m; return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        waitFor(() -> "PLAYING".equals(renderer.transportState) && renderer.fetchedBytes == 12345);

        // The control is kept from the first init, so the later commands check it still drives the
        // same session after the second init.
        MRControl control = CastControlManager.INSTANCE.getControl();
        // the controller screen's onResume: same path again, now bound to its lifecycle
        Owner owner = new Owner();
        // The same path with an owner; the test expects the mute state to arrive once the owner
        // reaches RESUMED.
        CastControlManager.INSTANCE.initControl(video.getPath(), owner.registry, cb -> {
            cb.setOnMute(m -> { muted[0] = m; return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        shadowOf(Looper.getMainLooper()).idle();
        owner.registry.setCurrentState(Lifecycle.State.RESUMED);
        waitFor(() -> muted[0]);
        control.pause();
        waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.transportState));
        // 90000 ms is one and a half minutes, which the renderer records as "Seek 0:01:30".
        control.seek(90_000L);
        waitFor(() -> renderer.actions.contains("Seek 0:01:30"));
        control.setTargetVolume(40);
        waitFor(() -> renderer.volume == 40);
        Thread.sleep(300); // let the reply's volume callback reach the main thread
        shadowOf(Looper.getMainLooper()).idle();
        // After the volume was set to 40, one step down is expected to give 39.
        control.volumeDown();
        waitFor(() -> renderer.volume == 39);
        // The renderer is paused at this point, so toggling is expected to resume PLAYING.
        control.togglePlayPause();
        waitFor(() -> "PLAYING".equals(renderer.transportState));
    }

    @Test
    public void noRendererMeansNoneFound() throws Exception {
        // The address is taken before the renderer stops, so the search targets a place where
        // nothing answers.
        System.setProperty("cast.ssdp.address", renderer.searchAddress());
        renderer.stop();
        search();
        // Gives the search 2.5 s to report anything before the list is checked for emptiness.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.isEmpty());
    }
}
