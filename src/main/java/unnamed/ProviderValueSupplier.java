/*
 * Factory whose getValue delegates to the wrapped SourcePair and returns whatever its createLoader
 * yields on each call.
 */
package unnamed;

public final class ProviderValueSupplier implements Factory {
    public final SourcePair valueSource;

    public ProviderValueSupplier(SourcePair source) {
        this.valueSource = source;
    }

    @Override
    public final Object getValue() {
        return this.valueSource.createLoader();
    }
}
