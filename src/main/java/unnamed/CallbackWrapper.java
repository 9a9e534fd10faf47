/*
 * Pairs a callback source with a tag as a consumer whose accept casts each object to
 * CallbackValue, so any other type throws ClassCastException.
 */
package unnamed;

public final class CallbackWrapper implements ObjectConsumer {
    public final CallbackSource delegate;
    public final String tag;

    @Override
    public final void accept(Object obj) {
        CallbackValue value = (CallbackValue) obj;
    }

    public CallbackWrapper(CallbackSource source, String tag) {
        this.delegate = source;
        this.tag = tag;
    }
}
