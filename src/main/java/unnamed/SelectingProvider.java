/*
 * Chooses a configuration object: the remote config when the settings report a remote source,
 * otherwise the default config.
 */
package unnamed;

public final class SelectingProvider implements Factory {
    public final ValueSupplier2 defaultConfigProvider;
    public final ValueSupplier2 remoteConfigProvider;
    public final ValueSupplier2 settingsProvider;

    public SelectingProvider(ValueSupplier2 settingsProvider, ValueSupplier2 remoteConfigProvider, ValueSupplier2 defaultConfigProvider) {
        this.settingsProvider = settingsProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.defaultConfigProvider = defaultConfigProvider;
    }

    @Override
    public final Object getValue() {
        Settings settings = ((SettingsProvider)this.settingsProvider).getSettings();
        RemoteConfig remoteConfig = ((RemoteConfigProvider)this.remoteConfigProvider).getValue();
        DefaultConfig defaultConfig = ((DefaultConfigProvider)this.defaultConfigProvider).getValue();
        // All three suppliers are queried on every call before the choice is made, so each one's
        // side effects and failures happen even when its value is discarded. The casts require
        // these exact supplier types.
        if(settings.getRemoteSource() == null) {
            return defaultConfig;
        }

        return remoteConfig;
    }
}
