/*
 * Keeps a read-only view of the given map; later changes to the source map still show through it.
 */
package unnamed;

import java.util.Collections;
import java.util.Map;

public abstract class AbstractMapHolder implements Factory {
    public final Map map;

    public AbstractMapHolder(Map map) {
        this.map = Collections.unmodifiableMap(map);
    }

    public final Map getMap() {
        return this.map;
    }
}
