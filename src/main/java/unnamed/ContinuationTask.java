/*
 * Passes one task's outcome on to a TaskCompletionSource. Completion is handed to a
 * CompleteRunnable on the supplied executor, together with this object, and that runnable can
 * reach the continuation and the source through the static accessors. Success, failure and
 * cancellation callbacks do not use the executor; they settle taskSource directly on the calling
 * thread.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ContinuationTask<TResult, TContinuationResult> implements
        OnSuccessListener<TContinuationResult>,
        OnFailureListener,
        OnCanceledListener,
        OnCompleteListener {

    public final Executor executor;
    public final Continuation2<TResult, TaskResult<TContinuationResult>> continuation;
    public final TaskCompletionSource<TContinuationResult> taskSource;

    public ContinuationTask(Executor executor, Continuation2<TResult, TaskResult<TContinuationResult>> continuation,
                            TaskCompletionSource<TContinuationResult> taskSource) {
        this.executor = executor;
        this.continuation = continuation;
        this.taskSource = taskSource;
    }

    public static Continuation2 getContinuation(ContinuationTask task) {
        return task.continuation;
    }

    public static TaskCompletionSource getTaskSource(ContinuationTask task) {
        return task.taskSource;
    }

    @Override
    public final void onComplete(TaskResult task) {
        // The completion work runs wherever the executor puts it, not on the thread that reported
        // completion.
        executor.execute(new CompleteRunnable(this, task));
    }

    @Override
    public final void onFailure(Exception exception) {
        taskSource.setException(exception);
    }

    @Override
    public final void onCancel() {
        taskSource.setCancelled();
    }

    @Override
    public final void onSuccess(TContinuationResult result) {
        taskSource.setResult(result);
    }
}
