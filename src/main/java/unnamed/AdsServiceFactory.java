/*
 * Builds a new AdsService on each get() call. It reads the zzbo and SignalsHelper values from the
 * injected suppliers, and takes the executor from the shared Constants.backgroundExecutor field
 * after passing it to NullChecks.checkNotNull.
 */
package unnamed;

import com.google.android.gms.ads.internal.util.zzbo;

/**
 * A {@link ValueFactory} implementation for generating an {@link AdsService} instance.
 * <p>
 */
public final class AdsServiceFactory implements ValueFactory {

  public final ValueSupplier2 utilProvider;

  public final ValueSupplier2 signalProvider;

  public final ValueSupplier2 executorProvider;

  @Override
  public final Object get() {
    // The suppliers are read again on every call, so each AdsService gets whatever the suppliers
    // return at that moment.
    zzbo utilService = (zzbo) utilProvider.getValue();
    SignalsHelper helper = (SignalsHelper) signalProvider.getValue();
    BackgroundExecutor executor = Constants.backgroundExecutor;
    NullChecks.checkNotNull(executor);
    return new AdsService(utilService, helper, executor);
  }

  public AdsServiceFactory(ValueSupplier2 utilProvider,
                           ValueSupplier2 signalProvider, ValueSupplier2 executorProvider) {
    this.utilProvider = utilProvider;
    this.signalProvider = signalProvider;
    this.executorProvider = executorProvider;
  }

}
