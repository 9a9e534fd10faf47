/*
 * Builds an AdRequestHolder around one of two loaders, chosen at call time by the
 * SECONDARY_LOADER_ENABLED flag read through zzba.zzc(). Both loader suppliers are invoked on
 * every call before the flag is read, and both choices share the same Constants.sharedDependency
 * instance.
 */
package unnamed;

import com.google.android.gms.ads.internal.client.zzba;

public final class ProviderSelector implements Factory {
    public final ValueSupplier2 fallbackProvider;
    public final ValueSupplier2 primaryProvider;
    public final ValueSupplier2 secondaryProvider;

    public ProviderSelector(ValueSupplier2 primaryProvider, ValueSupplier2 fallbackProvider, ValueSupplier2 secondaryProvider) {
        this.primaryProvider = primaryProvider;
        this.fallbackProvider = fallbackProvider;
        this.secondaryProvider = secondaryProvider;
    }

    @Override
    public final Object getValue() {
        PrimaryAdLoader primaryLoader = (PrimaryAdLoader) this.primaryProvider.getValue();
        SharedDependency sharedDependency = Constants.sharedDependency;
        // Constants.sharedDependency must already be set when this runs, or the check fails before
        // any holder is built.
        Preconditions.checkNotNull(sharedDependency);
        SecondaryAdLoader legacyLoader = (SecondaryAdLoader) this.secondaryProvider.getValue();
        BooleanFlag flag = FeatureFlags2.SECONDARY_LOADER_ENABLED;
        // A true flag picks the secondary loader; false picks the primary one.
        if (((Boolean) zzba.zzc().get(flag)).booleanValue()) {
            return new AdRequestHolder(legacyLoader, sharedDependency);
        }
        return new AdRequestHolder(primaryLoader, sharedDependency);
    }
}
