/*
 * Produces a new StatsSignalSource on each getValue call, built from a fresh StatsHelper,
 * Constants.DEFAULT and the application context.
 */
package unnamed;

import android.content.Context;

public final class ContextServiceFactory implements Factory {
    public final ValueSupplier2 contextProvider;
    public final ValueSupplier2 schedulerProvider;
    public final ValueSupplier2 moduleProvider;

    /**
     * The third argument is stored as contextProvider and must be an AppContextFactory, because
     * getValue casts it; the first argument becomes moduleProvider.
     */
    public ContextServiceFactory(ValueSupplier2 extra, ValueSupplier2 schedExtra, ValueSupplier2 moduleExtra) {
        this.moduleProvider = extra;
        this.schedulerProvider = schedExtra;
        this.contextProvider = moduleExtra;
    }

    @Override
    public final Object getValue() {
        StatsHelper partnerIdocBuilder = new StatsHelper();
        ObjectCreator creator = Constants.DEFAULT;
        Preconditions.checkNotNull(creator);
        Context appContext = ((AppContextFactory) contextProvider).getContext();
        return new StatsSignalSource(partnerIdocBuilder, creator, appContext);
    }
}
