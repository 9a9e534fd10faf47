/*
 * Pairs a RequestWrapper session, built from the config and enabled flag, with mutable state: an
 * index, a dirty flag and a pending list, which reset re-seeds together. getDescriptor is
 * delegated to the session.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class RequestHolder implements ValueSupplier {
    final Object value;
    boolean dirty;
    int index;
    final List pending;
    private final RequestWrapper session;

    public RequestHolder(RequestConfig config, boolean enabled) {
        this.session = new RequestWrapper(config, enabled);
        this.pending = new ArrayList();
        // A fresh Object per holder that createValue hands back unchanged on every call, so
        // callers can compare it by identity.
        this.value = new Object();
    }

    @Override
    public final Descriptor getDescriptor() {
        return this.session.getDescriptor();
    }

    /**
     * Sets the new index, clears the dirty flag and empties the pending list in a single step.
     */
    public final void reset(int index) {
        this.index = index;
        this.dirty = false;
        this.pending.clear();
    }

    @Override
    public final Object createValue() {
        return this.value;
    }
}
