package unnamed;

/**
 * Told by the queue list when the user moved or removed a song of the playing queue.
 */
public interface QueueChangeCallback {
    void onQueueChanged();
}
