/*
 * Runnable that puts one item onto the queue owned by a TaskQueue, so the put happens on whatever
 * thread runs the task.
 */
package unnamed;

public final class QueuePutTask implements Runnable {

    public final TaskQueue owner;
    public final QueueItem item;

    public QueuePutTask(TaskQueue owner, QueueItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void run() {
        try {
            TaskQueue.getQueue(owner).put(item);
        } catch (InterruptedException e) {
            // If interrupted, the item is not added and the running thread's interrupt flag is set
            // again.
            Thread.currentThread().interrupt();
        }
    }

}
