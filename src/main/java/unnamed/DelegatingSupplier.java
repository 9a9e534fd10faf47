package unnamed;

/** A {@link Factory} that returns the value of its {@link ValueHolder}. */
public final class DelegatingSupplier implements Factory {
    public final ValueHolder source;

    public DelegatingSupplier(ValueHolder source) {
        this.source = source;
    }

    /**
     * Calls source.getValue() on every get; nothing is cached.
     */
    @Override
    public final Object get() {
        return source.getValue();
    }
}
