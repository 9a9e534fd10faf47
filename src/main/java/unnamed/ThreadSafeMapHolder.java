package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds a map and caches an unmodifiable copy of it.
 */
public final class ThreadSafeMapHolder {
    public final Map entries = new HashMap();
    public Map snapshot;

    /**
     * Returns an unmodifiable copy of the map, created on the first call.
     */
    public final synchronized Map getSnapshot() {
        if (this.snapshot == null) {
            this.snapshot = Collections.unmodifiableMap(new HashMap(this.entries));
        }
        return this.snapshot;
    }
}
