/*
 * Holds a client and a ResultFuture that the connection callbacks complete. A connection failure
 * logs and sets a zzdvx exception on the future, while a suspension only logs. disconnect runs
 * under the shared lock and marks the object as disconnecting before touching the client.
 */
package unnamed;

import android.os.Binder;

import com.google.android.gms.internal.ads.zzdvx;

/**
 * Base class for connections to the remote ad request service.
 */
public abstract class ServiceConnectionBase implements
        GmsClientBase.ConnectionCallbacks, GmsClientBase.ConnectionFailedListener {

    public final ResultFuture resultSubject = new ResultFuture();
    public RequestPayload serviceConnector;
    public AdServiceClient client;
    public final Object lock = new Object();
    public boolean isConnectedFlag = false;
    public boolean isDisconnecting = false;

    /**
     * Disconnects the client if it is connected or connecting.
     */
    public final void disconnect() {
        synchronized (lock) {
            // Set before the client check, so it becomes true even when there is nothing to
            // disconnect.
            isDisconnecting = true;

            // client must be assigned before this runs, or a NullPointerException is thrown while
            // the lock is held.
            if (client.isConnected() || client.isConnecting()) {
                client.disconnect();
            }

            // Pushes this thread's pending binder commands to the kernel driver so queued releases
            // go out promptly.
            Binder.flushPendingCommands();
        }
    }

    @Override
    public void onConnectionFailed(ConnectionOutcome result) {
        Logger.debug("Disconnected from remote ad request service.");
        resultSubject.setException(new zzdvx(1));
    }

    @Override
    public final void onConnectionSuspended(int i) {
        Logger.debug("Cannot connect to remote service, fallback to local instance.");
    }
}
