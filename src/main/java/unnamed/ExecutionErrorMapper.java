/*
 * Shared stateless transform that turns an ExecutionException into a failed result carrying its
 * cause, so callers see the underlying error; with no cause, the exception itself is the failure.
 */
package unnamed;

import java.util.concurrent.ExecutionException;

public final class ExecutionErrorMapper implements AsyncTransform {
    public static final ExecutionErrorMapper INSTANCE;

    @Override
    public final ResultFuture apply(Object throwable) {
        ExecutionException ex = (ExecutionException) throwable;
        if (ex.getCause() != null) {
            return FutureResults.failed(ex.getCause());
        }
        return FutureResults.failed(ex);
    }

    static {
        INSTANCE = new ExecutionErrorMapper();
    }
}
