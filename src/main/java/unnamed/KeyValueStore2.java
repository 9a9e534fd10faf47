/*
 * Store read as longs by string key, with one change listener.
 */
package unnamed;

public interface KeyValueStore2 {
    Long getLong(String str);

    void setListener(KeyValueListener listener);
}
