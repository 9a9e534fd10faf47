/*
 * Returns the value from a ValueSource, failing through Preconditions.checkNotNull when it is
 * null. get and getNonNull both read the source again on every call.
 */
package unnamed;

public final class CheckedSupplier2 implements Factory {
    public final ValueSource source;

    public final Value getNonNull() {
        Value value = this.source.getValue();
        Preconditions.checkNotNull(value);
        return value;
    }

    public CheckedSupplier2(ValueSource source) {
        this.source = source;
    }

    @Override
    public final Object get() {
        Value value = this.source.getValue();
        Preconditions.checkNotNull(value);
        return value;
    }
}
