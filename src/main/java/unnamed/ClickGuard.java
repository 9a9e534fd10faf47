package unnamed;

import android.os.SystemClock;

/** Lets one action through per 500 ms, so a burst of touches acts once. */
public final class ClickGuard {
    private static final long WINDOW_MS = 500;
    private static long lastClick = -WINDOW_MS;

    private ClickGuard() {
    }

    /** True when the last action let through was less than 500 ms ago. */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClick < WINDOW_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
