/*
 * Casts each accepted object to DispatchedResult. It then hands a DispatchRunnable holding this
 * dispatcher and the result to the shared dispatch executor instead of processing it inline.
 */
package unnamed;

public final class ResultDispatcher implements ResultConsumer {
    public final DispatchListener listener;

    @Override
    public final void accept(Object obj) {
        DispatchedResult result = (DispatchedResult) obj;
        Constants.dispatchExecutor.execute(new DispatchRunnable(this, result));
    }

    public ResultDispatcher(DispatchListener listener) {
        this.listener = listener;
    }
}
