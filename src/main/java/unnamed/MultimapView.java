package unnamed;

import java.util.Collection;
import java.util.Map;

/**
 * Multimap-like view of key-value pairs.
 */
public interface MultimapView {

    /**
     * Returns the number of entries.
     */
    int size();

    /**
     * Removes all entries.
     */
    void clear();

    /**
     * Stores a key-value pair.
     *
     * @return {@code true} if the pair was stored
     */
    boolean put(Object key, Object value);

    /**
     * Returns the contained values.
     */
    Collection values();

    /**
     * Returns a view of the entries as a map from each key to its values.
     */
    Map asMap();
}
