/*
 * Reports a future's outcome to the listener that RequestMonitor.listenerOf returns for the
 * owner's monitor. On success it ignores the value and passes the stored request; on failure it
 * passes the request and the cause.
 */
package unnamed;

public final class TaskCallback implements FutureCallback {
    public final FutureChain owner;
    public final ResponseFuture request;

    public TaskCallback(FutureChain owner, ResponseFuture task) {
        this.owner = owner;
        this.request = task;
    }

    @Override
    public final void onSuccess(Object obj) {
        RequestMonitor.listenerOf(this.owner.monitor).onRequestSucceeded(this.request);
    }

    @Override
    public final void onFailure(Throwable th) {
        RequestMonitor.listenerOf(this.owner.monitor).onRequestFailed(this.request, th);
    }
}
