/*
 * Assembles a new AdResponse on each create call from a fixed default executor plus values read
 * from the suppliers. Each supplier is cast to a specific holder type when create runs, so a
 * supplier of the wrong type fails there with ClassCastException rather than at construction.
 */
package unnamed;

import android.content.Context;

public final class AdResponseFactory implements Factory {
  public final ValueSupplier2 executor;
  public final ValueSupplier2 signalSource;
  public final ValueSupplier2 optionalValue;
  public final ValueSupplier2 parser;
  public final ValueSupplier2 contextSource;
  public final ValueSupplier2 scopeHolder;

  public AdResponseFactory(ValueSupplier2 executor, 
      ValueSupplier2 signalSource, ValueSupplier2 optionalValue, 
      ValueSupplier2 parser, ValueSupplier2 contextSource, 
      ValueSupplier2 scopeHolder) {
    this.executor = executor;
    this.signalSource = signalSource;
    this.optionalValue = optionalValue;
    this.parser = parser;
    this.contextSource = contextSource;
    this.scopeHolder = scopeHolder;
  }

  @Override
  public AdResponse create() {
    // The executor comes from Constants.DEFAULT_EXECUTOR and is null-checked before it is used.
    ObjectCreator executorValue = Constants.DEFAULT_EXECUTOR;
    NullChecks.checkNotNull(executorValue);
    // The parser supplier's value is cast to TimeSource, and the scope holder supplies the
    // scheduler, so the argument order follows the AdResponse constructor rather than the field
    // names.
    return new AdResponse(
        executorValue,
        ((SignalSource) signalSource).getValue(),
        Optionals.lazy(optionalValue),
        (TimeSource) parser.getValue(),
        ((ContextHolder) contextSource).getContext(),
        ((AppContextSource) scopeHolder).getScheduler());
  }
}
