package multiPlayback.musicplayer.testing;

import static org.junit.Assert.assertTrue;

import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import unnamed.ClickGuard;

/** Waiting on the player with the clock running, and the click guard's state between tests. */
public final class Playing {
    private Playing() {
    }

    /** Waits with the clock running: playback starts and stops after short delays. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 60 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
        assertTrue(what, condition.getAsBoolean());
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await("condition not reached", condition);
    }

    /** ClickGuard keeps the time of the last click in a static, which outlives a test while the clock starts anew. */
    public static void forgetLastClick() throws Exception {
        java.lang.reflect.Field last = ClickGuard.class.getDeclaredField("lastClick");
        last.setAccessible(true);
        last.setLong(null, -500);
    }
}
