/*
 * Callback contract that receives a PendingRequest of any result type.
 */
package unnamed;

public interface ResultListener {
    void onRequest(PendingRequest<?> request);
}
