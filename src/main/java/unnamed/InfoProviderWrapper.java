/*
 * A Factory that, on each getValue call, takes InfoData from its source, which must be an
 * InfoRecord, and wraps it in a new InfoHolder.
 */
package unnamed;

public final class InfoProviderWrapper implements Factory {
    public final ValueSupplier2 sourceProvider;

    public InfoProviderWrapper(ValueSupplier2 sourceProvider) {
        this.sourceProvider = sourceProvider;
    }

    @Override
    public final InfoHolder getValue() {
        ValueSupplier2 infoSource = this.sourceProvider;
        InfoData data = ((InfoRecord) infoSource).getValue();
        return new InfoHolder(data);
    }
}
