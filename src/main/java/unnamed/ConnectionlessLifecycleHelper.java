/*
 * Keeps a set of API keys tied to an activity's lifecycle fragment, and keeps itself registered
 * with a ConnectionManager while that set is non-empty. registerApiKey finds or creates the helper
 * for the activity, adds the key and registers the helper. The h and j overrides re-register when
 * keys are pending, and k unregisters. Connection failures and cancel requests are forwarded to
 * the same manager.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.api.internal.LifecycleCallback;

public final class ConnectionlessLifecycleHelper extends ConnectionErrorLifecycleCallback {
    public final ArraySet<ApiKey<?>> pendingApiKeys = new ArraySet<>();
    public final ConnectionManager connectionManager;

    public ConnectionlessLifecycleHelper(LifecycleFragment lifecycleFragment, ConnectionManager connectionManager, GoogleApiAvailability googleApiAvailability) {
        super(lifecycleFragment, googleApiAvailability);
        this.connectionManager = connectionManager;
        CallbackRegistry.register("ConnectionlessLifecycleHelper", this);
    }

    public static void registerApiKey(Activity activity, ConnectionManager connectionManager, ApiKey<?> apiKey) {
        LifecycleFragment fragment = LifecycleCallback.getFragment(activity);

        // The lookup uses the same tag string that the constructor passes to
        // CallbackRegistry.register.
        ConnectionlessLifecycleHelper helper = fragment.getCallbackOrNull("ConnectionlessLifecycleHelper", ConnectionlessLifecycleHelper.class);
        if (helper == null) {
            helper = new ConnectionlessLifecycleHelper(fragment, connectionManager, GoogleApiAvailability.getInstance());
        }

        // The null check comes after the helper lookup, so a null key can still cause a helper to
        // be created before it throws.
        Preconditions.checkNotNull(apiKey, "ApiKey cannot be null");
        helper.pendingApiKeys.add(apiKey);
        connectionManager.register(helper);
    }

    @Override
    public final void h() {
        super.h();
        updateState();
    }

    @Override
    public final void j() {
        super.j();
        updateState();
    }

    @Override
    public final void k() {
        super.k();
        connectionManager.unregister(this);
    }

    public final void updateState() {
        if (!pendingApiKeys.isEmpty()) {
            connectionManager.register(this);
        }
    }

    @Override
    public final void onConnectionFailed(final ConnectionResult result, final int errorCode) {
        connectionManager.notifyConnectionFailed(result, errorCode);
    }

    @Override
    public final void cancelAllRequests() {
        connectionManager.cancelAll();
    }

    /**
     * Returns the live set itself, so changes made by callers affect updateState.
     */
    public final ArraySet<ApiKey<?>> getPendingKeys() {
        return this.pendingApiKeys;
    }
}
