/*
 * Success callback that casts the result to a KeyValueSink and puts the stored key and value into
 * it; failures are ignored.
 */
package unnamed;

public final class PutConsumer implements AsyncCallback {

    public final String key;
    public final Payload value;

    public PutConsumer(CallbackOwner owner, String key, Payload value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final void onFailure(Throwable e) {
        // no op
    }

    @Override
    public final void accept(Object result) {
        ((KeyValueSink) result).put(key, value);
    }
}
