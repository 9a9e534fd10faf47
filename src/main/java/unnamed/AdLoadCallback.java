/*
 * Callback told, with a text reason, when an ad load fails.
 */
package unnamed;

public interface AdLoadCallback {
    void onLoadFailed(String reason);
}
