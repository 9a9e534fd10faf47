/*
 * Shared singleton ValueSupplier whose get reads ProviderRegistry's default entry and then returns
 * the object given by ApplicationHolder.getApplication.
 */
package unnamed;

public final class ApplicationSupplier implements ValueSupplier {
    public static final ApplicationSupplier INSTANCE = new ApplicationSupplier();

    @Override // unnamed.ValueSupplier
    public final Object get() {
        ProviderEntry entry = ProviderRegistry.defaultEntry;
        return ApplicationHolder.getApplication();
    }
}
