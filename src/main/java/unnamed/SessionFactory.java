/*
 * Factory whose get builds a new SessionImpl on each call from the shared object creator, a parser
 * made by the client provider, and the config provider's value.
 */
package unnamed;

/**
 * Creates {@link SessionImpl} instances from the given providers.
 */
public final class SessionFactory implements Factory {

    public final ValueSupplier2 contextProvider;

    public final ValueSupplier2 clientProvider;

    public final ValueSupplier2 configProvider;

    @Override
    public final Object get() {
        ObjectCreator creator = Constants.OBJECT_CREATOR;
        Checks.notNull(creator);
        // The casts throw ClassCastException unless clientProvider is a ConfigSource2 and
        // configProvider supplies an Executor2.
        return new SessionImpl(creator, ((ConfigSource2) this.clientProvider).createParser(), (Executor2) this.configProvider.getValue());
    }

    public SessionFactory(final ValueSupplier2 contextProvider, final ValueSupplier2 clientProvider, final ValueSupplier2 configProvider) {
        super();
        this.contextProvider = contextProvider;
        this.clientProvider = clientProvider;
        this.configProvider = configProvider;
    }
}
