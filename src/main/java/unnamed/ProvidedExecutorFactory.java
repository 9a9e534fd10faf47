/*
 * On every getValue call, takes an AdComponent and an Executor from its two suppliers and wraps
 * them in a new AdRequestHolder. A supplier of the wrong type fails the cast.
 */
package unnamed;

import java.util.concurrent.Executor;

public final class ProvidedExecutorFactory implements Factory {
  public final ValueSupplier2 dependencyProvider;
  public final ValueSupplier2 executorProvider;

  public ProvidedExecutorFactory(ValueSupplier2 mAppRunner, ValueSupplier2 executorProvider) {
    this.dependencyProvider = mAppRunner;
    this.executorProvider = executorProvider;
  }

  @Override
  public final Object getValue() {
    AdComponent mAppRunner = (AdComponent) dependencyProvider.getValue();
    return new AdRequestHolder(mAppRunner, (Executor) executorProvider.getValue());
  }
}
