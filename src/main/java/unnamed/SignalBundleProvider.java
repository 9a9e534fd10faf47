/*
 * Builds a new SignalBundle on each get from three sources, read in order: clock, config, then
 * signal config.
 */
package unnamed;

public final class SignalBundleProvider implements TypedFactory<SignalBundle> {
    public final InstanceSource<TimeSource> clockProvider;
    public final InstanceSource<AdConfig> configProvider;
    public final InstanceSource<SignalConfig> signalProvider;

    public SignalBundleProvider(InstanceSource<TimeSource> clockSource, InstanceSource<AdConfig> configSource, InstanceSource<SignalConfig> signalSource) {
        this.clockProvider = clockSource;
        this.configProvider = configSource;
        this.signalProvider = signalSource;
    }

    @Override
    public final SignalBundle get() {
        TimeSource timeSource = this.clockProvider.get();
        // The config source must be a ConfigModuleProvider, or this cast throws
        // ClassCastException.
        AdConfig config = ((ConfigModuleProvider) this.configProvider).get();
        SignalConfig signalConfig = this.signalProvider.get();

        SignalBundle bundle = new SignalBundle(timeSource, config, signalConfig);
        return bundle;
    }
}
