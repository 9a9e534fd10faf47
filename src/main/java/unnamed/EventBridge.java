/*
 * Adapts an EventSink to AbstractEventListener, forwarding each onEvent call with all four
 * arguments unchanged.
 */
package unnamed;

import android.os.Bundle;

public final class EventBridge extends AbstractEventListener {
    public final EventSink delegate;

    public EventBridge(EventSink delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void onEvent(String origin, String name, Bundle params, long timestamp) {
        this.delegate.onEvent(origin, name, params, timestamp);
    }

    @Override
    public final int getIdentityHash() {
        // Hashes the delegate, not this bridge, so bridges wrapping one sink report equal
        // identities.
        return System.identityHashCode(this.delegate);
    }
}
