/*
 * Captures a connection holder and a component name, so that a disconnect can be handed to
 * ServiceManager.handleDisconnect later, on whatever thread or queue runs this task.
 */
package unnamed;

import android.content.ComponentName;

public final class ServiceDisconnectTask implements Runnable {
    public final ServiceConnectionHolder owner;
    public final ComponentName componentName;

    public ServiceDisconnectTask(final ServiceConnectionHolder owner, final ComponentName componentName) {
        this.owner = owner;
        this.componentName = componentName;
    }

    @Override
    public final void run() {
        // Reads the holder's serviceConnection when the task runs, not when it is built.
        ServiceManager.handleDisconnect(this.owner.serviceConnection, this.componentName);
    }
}
