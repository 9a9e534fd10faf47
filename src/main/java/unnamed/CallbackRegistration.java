/*
 * Ties a connection listener to its client: the constructor sets both fields first, then creates a
 * CallbackForwarder around this object and registers it with the client.
 */
package unnamed;

public final class CallbackRegistration {
    public final ClientApi.ConnectionListener connectionCallback;
    public final ApiConnection client;
    public final CallbackForwarder forwardingListener;

    public CallbackRegistration(ApiConnection client, ClientApi.ConnectionListener connectionCallback) {
        this.connectionCallback = connectionCallback;
        this.client = client;
        this.forwardingListener = new CallbackForwarder(this);
        client.registerListener(this.forwardingListener);
    }
}
