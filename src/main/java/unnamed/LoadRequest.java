/*
 * Lifecycle contract for a load request: begin, pause, clear, and status queries.
 */
package unnamed;

public interface LoadRequest {
    boolean isComplete();

    void clear();

    boolean isEquivalentTo(LoadRequest request);

    boolean isFailed();

    boolean isRunning();

    void begin();

    void pause();

    boolean isResourceSet();
}
