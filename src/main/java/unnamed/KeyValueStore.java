package unnamed;

/**
 * Stores and restores entries by key.
 */
public interface KeyValueStore {

  void putValue(String key, HttpCacheEntry value);

  void putBoolean(String key, boolean value);

  HttpCacheEntry getValue(String key);

  void clearAll();

}
