/*
 * Tracks one service binding for a ServiceConnectionManager and fans the system's connect and
 * disconnect callbacks out to registered client connections. bind sets the binding state and calls
 * bindService under a temporarily relaxed StrictMode policy. On success it posts a delayed
 * message, which unbind or either callback removes. The callbacks update the stored binder and
 * component name under the manager's lock before setting the final state.
 */
package unnamed;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.StrictMode;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Executor;

public final class ServiceBinding implements ServiceConnection, BindingCallbacks {
    // 1 = connected, 2 = disconnected, 3 = binding
    public int state;
    public ComponentName componentName;
    public IBinder service;
    /**
     * Keys are the client connections used for lookup and removal; callbacks are forwarded to the
     * values.
     */
    public final Map connections;
    public final ServiceSpec spec;
    public boolean bound;
    public final ServiceConnectionManager manager;

    public ServiceBinding(ServiceConnectionManager manager, ServiceSpec spec) {
        this.manager = manager;
        this.spec = spec;
        this.connections = new HashMap();
        this.state = 2;
    }

    public final void bind(String tag, Executor executor) {
        this.state = 3;
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // On Android S and later, the saved policy is copied with unsafe intent launches
        // permitted. The finally block restores the saved policy whether binding succeeds, fails
        // or throws.
        if (VersionUtils.isAtLeastS()) {
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder(policy).permitUnsafeIntentLaunch().build());
        }

        try {
            this.bound = ServiceConnectionManager.getConnectionTracker(this.manager).bindService(ServiceConnectionManager.getContext(this.manager), tag, this.spec.getIntent(ServiceConnectionManager.getContext(this.manager)), this, this.spec.getBindFlags(), executor);
            // On failure the state returns to disconnected, and unbindService is still called to
            // drop any registration. An IllegalArgumentException from that call is ignored, and
            // the early return skips the delayed message.
            if (!bound) {
                this.state = 2;
                try {
                    ServiceConnectionManager.getConnectionTracker(manager).unbindService(ServiceConnectionManager.getContext(manager), ServiceBinding.this);

                } catch (IllegalArgumentException ignored) {
                }
                return;
            }

            // Message what 1 carries this spec and fires after the manager's bind timeout. It
            // fires only if removeMessages(1, spec) in the callbacks or in unbind has not
            // cancelled it first.
            Message startWatchdogMessage = ServiceConnectionManager.getHandler(this.manager).obtainMessage(1, this.spec);
            ServiceConnectionManager.getHandler(this.manager).sendMessageDelayed(startWatchdogMessage, ServiceConnectionManager.getBindTimeoutMillis(this.manager));
        } finally {
            StrictMode.setVmPolicy(policy);
        }
    }

    public final void unbind(String tag) {
        // The pending message is cancelled first; service and componentName keep their last
        // values.
        ServiceConnectionManager.getHandler(this.manager).removeMessages(1, this.spec);
        ServiceConnectionManager.getConnectionTracker(this.manager).unbindService(ServiceConnectionManager.getContext(this.manager), this);
        this.bound = false;
        this.state = 2;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder service) {
        // The manager's lock guards the fields and the fan-out, and state becomes connected only
        // after every client has been called.
        synchronized(ServiceConnectionManager.getLock(this.manager)) {
            ServiceConnectionManager.getHandler(this.manager).removeMessages(1, this.spec);
            this.service = service;
            this.componentName = componentName;
            Iterator iterator = this.connections.values().iterator();
            while(iterator.hasNext()) {
                ((ServiceConnection)iterator.next()).onServiceConnected(componentName, service);
            }

            this.state = 1;
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        synchronized(ServiceConnectionManager.getLock(this.manager)) {
            ServiceConnectionManager.getHandler(this.manager).removeMessages(1, this.spec);
            // The binder is cleared, but the component name is kept and set to the one just
            // disconnected.
            this.service = null;
            this.componentName = componentName;
            Iterator iterator = this.connections.values().iterator();
            while(iterator.hasNext()) {
                ((ServiceConnection)iterator.next()).onServiceDisconnected(componentName);
            }

            this.state = 2;
        }
    }

    public final int getState() {
        return this.state;
    }

    public final ComponentName getComponentName() {
        return this.componentName;
    }

    public final IBinder getBinder() {
        return this.service;
    }

    public final void putConnection(ServiceConnection connection, ServiceConnection connection2, String tag) {
        // The tag is not used, and a connection already present has its value replaced.
        this.connections.put(connection, connection2);
    }

    public final void removeConnection(ServiceConnection connection, String tag) {
        this.connections.remove(connection);
    }

    public final boolean containsConnection(ServiceConnection connection) {
        return this.connections.containsKey(connection);
    }

    public final boolean hasNoConnections() {
        return this.connections.isEmpty();
    }

    public final boolean isBound() {
        return this.bound;
    }
}
