package unnamed;

/** Proxies {@code get} calls to {@code getFallbackSource}. */
public final class SupplierAdapter implements Factory {
  public final SourcePair delegate;

  public SupplierAdapter(SourcePair delegate) {
    this.delegate = delegate;
  }

  @Override
  public final Object get() {
    // Reads the delegate on every call; no result is cached here.
    return delegate.getFallbackSource();
  }
}
