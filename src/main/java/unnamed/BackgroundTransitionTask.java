/*
 * Handles the app moving to the background. It first runs the service's thread check, then logs
 * the move and sets the background flag in preferences. Unless settings report suppression, it
 * updates and then ends the session with the event's elapsed time. Last, it logs the "_ab" event
 * under "auto" with the event's timestamp and an empty bundle.
 */
package unnamed;

import android.os.Bundle;

/**
 * Logs that the app is going to the background, updates the session state and records the
 * "_ab" event.
 */

public final class BackgroundTransitionTask implements Runnable
{
    @Override
    public final void run() {
        BackgroundEvent event = this.owner;
        LifecycleTracker tracker = event.tracker;
        long timestamp = event.timestamp;
        long elapsedTime = event.elapsedTime;
        tracker.service.checkThread();
        tracker.service.host.logger().info().log("Application going to the background");
        tracker.service.host.preferences().backgroundFlag.set(true);
        Bundle bundle = new Bundle();
        if (!tracker.service.host.settings().isSuppressed()) {
            // The session gets the elapsed time before it is ended. Suppression skips only these
            // two calls, not the event below.
            tracker.service.sessionTracker.update(elapsedTime);
            tracker.service.sessionTracker.end(false, false, elapsedTime);
        }

        tracker.service.host.events().logEvent("auto", "_ab", timestamp, bundle);
    }

    public final BackgroundEvent owner;

    public BackgroundTransitionTask(BackgroundEvent owner)
    {

        this.owner = owner;
    }
}
