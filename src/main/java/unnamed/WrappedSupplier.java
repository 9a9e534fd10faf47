package unnamed;

/**
 * A {@link Factory} that wraps the value of a {@link ValueSupplier2} in an {@link AdRequestHolder}.
 */
public final class WrappedSupplier implements Factory {
    public final ValueSupplier2 provider;

    public WrappedSupplier(ValueSupplier2 provider) {
        this.provider = provider;
    }

    @Override
    public final Object get() {
        // Fetches a fresh value on each get and wraps it with Constants.DEFAULT; a value of
        // another type throws ClassCastException.
        AdRequestSource source = (AdRequestSource) provider.getValue();
        return new AdRequestHolder(source, Constants.DEFAULT);
    }
}
