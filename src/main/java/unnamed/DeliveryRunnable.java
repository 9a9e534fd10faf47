/*
 * When run, hands one response envelope to its queue item. The item is marked delivered first,
 * then receives either the result or the error, then either gets a marker or is finished.
 */
package unnamed;

/** Delivers a response to its queue item, then runs an optional callback. */
public final class DeliveryRunnable implements Runnable {

    public final QueueItem queueItem;
    public final ResponseEnvelope response;
    public final Runnable runnable;

    public DeliveryRunnable(QueueItem queueItem, ResponseEnvelope response, Runnable runnable) {
        this.queueItem = queueItem;
        this.response = response;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        queueItem.markDelivered();
        ResponseEnvelope response = this.response;

        if (response.isSuccess()) {
            queueItem.deliverResponse(response.result);
        } else {
            queueItem.deliverError(response.error);
        }

        // An intermediate response only adds a marker, and finish is called only for a
        // non-intermediate one.
        if (this.response.intermediate) {
            queueItem.addMarker("intermediate-response");
        } else {
            queueItem.finish("done");
        }

        // The optional callback runs last, after the delivery and, for a final response, after
        // finish.
        Runnable runnable = this.runnable;
        if (runnable != null) {
            runnable.run();
        }
    }
}
