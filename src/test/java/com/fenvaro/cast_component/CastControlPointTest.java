package com.fenvaro.cast_component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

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

import unnamed.CastDevice;
import unnamed.CastManager;

@RunWith(RobolectricTestRunner.class)
public class CastControlPointTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private LocalRenderer renderer;
    private final List<CastDevice> found = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        renderer = new LocalRenderer("Living Room TV").start();
        System.setProperty("cast.server.host", "127.0.0.1");
        CastManager.INSTANCE.initialize(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CastControlManager.INSTANCE.release(true);
        CastManager.INSTANCE.releaseControlPoint();
        CastManager.INSTANCE.setCurrentDevice(null);
        renderer.stop();
        System.clearProperty("cast.ssdp.address");
    }

    private ControlPointModel search() {
        ControlPointModel cp = CastManager.INSTANCE.getControlPointModel();
        cp.addListener(new ControlPointModel.ControlPointListener() {
            @Override public void onDeviceFound(CastDevice device) { found.add(device); }
            @Override public void onDeviceLost(CastDevice device) { found.remove(device); }
            @Override public void onStopped() { }
        });
        cp.startSearch();
        return cp;
    }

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
        System.setProperty("cast.ssdp.address", renderer.searchAddress());
        ControlPointModel cp = search();
        waitFor(() -> !found.isEmpty());
        CastDevice device = found.get(0);
        assertEquals("Living Room TV", device.deviceName());

        boolean[] connected = new boolean[1];
        cp.connectDevice(device, ok -> { connected[0] = ok; return Unit.INSTANCE; });
        waitFor(() -> connected[0]);
        assertEquals(device, CastManager.INSTANCE.getCurrentDevice());

        File video = tmp.newFile("clip.mp4");
        Files.write(video.toPath(), new byte[12345]);
        boolean[] muted = new boolean[1];
        renderer.muted = true;
        CastManager.INSTANCE.setCastType(CastType.VIDEO);
        CastControlManager.INSTANCE.initControl(video.getPath(), null, cb -> {
            cb.setOnReady(() -> { CastControlManager.INSTANCE.getControl().play(); return Unit.INSTANCE; });
            cb.setOnMute(m -> { muted[0] = m; return Unit.INSTANCE; });
            return Unit.INSTANCE;
        });
        waitFor(() -> "PLAYING".equals(renderer.transportState) && renderer.fetchedBytes == 12345);

        MRControl control = CastControlManager.INSTANCE.getControl();
        control.onResume(null);
        waitFor(() -> muted[0]);
        control.pause();
        waitFor(() -> "PAUSED_PLAYBACK".equals(renderer.transportState));
        control.seek(90_000L);
        waitFor(() -> renderer.actions.contains("Seek 0:01:30"));
        control.setTargetVolume(40);
        waitFor(() -> renderer.volume == 40);
        control.volumeDown();
        waitFor(() -> renderer.volume == 39);
        control.togglePlayPause();
        waitFor(() -> "PLAYING".equals(renderer.transportState));
    }

    @Test
    public void noRendererMeansNoneFound() throws Exception {
        renderer.stop();
        System.setProperty("cast.ssdp.address", renderer.searchAddress());
        search();
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(found.isEmpty());
    }
}
