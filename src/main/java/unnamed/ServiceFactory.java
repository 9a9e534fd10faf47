/*
 * Builds a new Service on every create call from eight values, taken from the constructor's
 * suppliers and from Constants.adSize. Three suppliers are cast to concrete holder types and read
 * through their own getters instead of getValue. They must be of those types, or create fails with
 * a ClassCastException.
 */
package unnamed;

import android.content.Context;

public final class ServiceFactory implements InstanceFactory {
    public final ValueSupplier2 configProvider;
    public final ValueSupplier2 contextProvider;
    public final ValueSupplier2 clockProvider;
    public final ValueSupplier2 executorProvider;
    public final ValueSupplier2 schedulerProvider;
    public final ValueSupplier2 stringProvider;
    public final ValueSupplier2 bridgeProvider;
    public final ValueSupplier2 storageProvider;

    public ServiceFactory(ValueSupplier2 config, ValueSupplier2 context,
                          ValueSupplier2 clock, ValueSupplier2 executor,
                          ValueSupplier2 scheduler, ValueSupplier2 string,
                          ValueSupplier2 bridge, ValueSupplier2 storage) {
        this.configProvider = config;
        this.contextProvider = context;
        this.clockProvider = clock;
        this.executorProvider = executor;
        this.schedulerProvider = scheduler;
        this.stringProvider = string;
        this.bridgeProvider = bridge;
        this.storageProvider = storage;
    }

    @Override
    public final Service create() {
        // Each call asks the suppliers again, so the next create picks up any later values they
        // return.
        AppConfig config = (AppConfig) this.configProvider.getValue();
        Context context = ((ContextHolder) this.contextProvider).getContext();
        ScheduledExecutor scheduler = ((AppContextSource) this.clockProvider).getScheduler();
        ResponseParser parser = ((ConfigSource2) this.executorProvider).getParser();
        AdSizeConfig adSize = Constants.adSize;
        // A null shared ad size stops creation here instead of passing null into Service.
        Preconditions.checkNotNull(adSize);
        String appGroupId = (String) this.stringProvider.getValue();
        ScopeHolder adLogoUrl = (ScopeHolder) this.bridgeProvider.getValue();
        StorageHandle storage = (StorageHandle) this.storageProvider.getValue();
        return new Service(config, context, scheduler, parser,
                adSize, appGroupId, adLogoUrl, storage);
    }
}
