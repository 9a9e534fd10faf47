/*
 * Callback, generic in T, that receives a text reason on error.
 */
package unnamed;

public interface AdErrorCallback<T> {
    void onError(String reason);
}
