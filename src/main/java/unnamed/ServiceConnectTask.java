/*
 * Runnable that, while holding the holder's lock, clears its connecting flag. It then returns if
 * the client is already connected, or else logs and attaches the service with the stored callback.
 */
package unnamed;

public final class ServiceConnectTask implements Runnable {

    public final ServiceCallback callback;

    public final ServiceConnectionHolder holder;

    public ServiceConnectTask(ServiceConnectionHolder holder, ServiceCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        synchronized (this.holder) {
            ServiceConnectionHolder.setConnecting(this.holder, false);
            if (this.holder.client.isConnected()) {
                return;
            }
            this.holder.client.app.getLogger().verbose().log("Connected to service");
            this.holder.client.attachService(this.callback);
        }
    }
}
