/*
 * Holds a source provider and a callback executor. handle casts its argument to ForwardedResult,
 * so an argument of any other type raises ClassCastException.
 */
package unnamed;

public final class ResultForwarder implements ResultHandler {
    public final CallbackExecutor callbackExecutor;
    public final SourceProvider sourceProvider;

    public ResultForwarder(SourceProvider sourceProvider, CallbackExecutor callbackExecutor) {
        this.sourceProvider = sourceProvider;
        this.callbackExecutor = callbackExecutor;
    }

    @Override
    public final void handle(Object value) {
        ForwardedResult result = (ForwardedResult) value;
    }
}
