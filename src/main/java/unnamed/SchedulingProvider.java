/*
 * Each provide call builds a new Scheduler from a config, a set, the shared
 * TaskExecutors.background executor and a ScheduledExecutorService. These come from
 * configProvider, setProvider and executorProvider.
 */
package unnamed;

import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

public final class SchedulingProvider implements Factory {
  public final ValueSupplier2 configProvider;
  public final ValueSupplier2 setProvider;
  public final ValueSupplier2 timeSourceProvider;
  public final ValueSupplier2 executorProvider;

  public SchedulingProvider(
      ValueSupplier2 configProvider,
      ValueSupplier2 setProvider,
      ValueSupplier2 timeSourceProvider,
      ValueSupplier2 executorProvider) {
    this.configProvider = configProvider;
    this.setProvider = setProvider;
    this.timeSourceProvider = timeSourceProvider;
    this.executorProvider = executorProvider;
  }

  @Override
  public final Object provide() {
    // The casts throw ClassCastException unless configProvider is a ConfigSupplierFactory and
    // setProvider is a SetFactory.
    ConfigSupplier config = ((ConfigSupplierFactory) configProvider).provide();
    Set set = ((SetFactory) setProvider).provide();
    TaskExecutor executor = TaskExecutors.background;
    Checks.checkNotNull(executor);
    // The value from executorProvider must be a ScheduledExecutorService, or this cast fails.
    ScheduledExecutorService service = (ScheduledExecutorService) executorProvider.provide();
    return new Scheduler(config, set, executor, service);
  }
}
