/*
 * Calls a listener on the main looper. start schedules the first tick one interval from now. Each
 * tick, unless the timer is one-shot, schedules the next tick before calling the listener. start
 * calls stop first, so restarting leaves one pending tick, not two.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A repeating tick on the main thread: start(interval) ticks every interval ms (once when
 * one-shot) until stop().
 */
public class UiTimer {
    public interface Listener {
        void onTimerTick(UiTimer timer, Object param);
    }

    private final Listener listener;
    private final String name;
    private final boolean oneShot;
    private final boolean compensatesForDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active;
    private int interval;
    private long nextTime;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!active) {
                return;
            }
            if (oneShot) {
                active = false;
            } else {
                // With interval 1000, a tick scheduled for 5000 that runs at 5030 schedules the
                // next one at 6000 when compensating, or at 6030 otherwise.
                nextTime = compensatesForDelay ? nextTime + interval : SystemClock.uptimeMillis() + interval;
                handler.postAtTime(this, nextTime);
            }
            // The listener runs after the next tick is posted, so calling stop() inside it still
            // cancels that tick.
            listener.onTimerTick(UiTimer.this, null);
        }
    };

    public UiTimer(Listener listener, String name, boolean oneShot, boolean handledOnMain, boolean compensatesForDelay) {
        this.listener = listener;
        this.name = name;
        this.oneShot = oneShot;
        this.compensatesForDelay = compensatesForDelay;
    }

    public boolean isActive() {
        return active;
    }

    public void start(int intervalMs) {
        stop();
        active = true;
        interval = intervalMs;
        nextTime = SystemClock.uptimeMillis() + intervalMs;
        handler.postAtTime(tick, nextTime);
    }

    public void stop() {
        active = false;
        handler.removeCallbacks(tick);
    }
}
