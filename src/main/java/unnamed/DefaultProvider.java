/*
 * Factory whose getValue builds a new ProvidedDefault on each call; the shared provider comes from
 * DefaultProviderHolder.
 */
package unnamed;

public final class DefaultProvider implements Factory {
  public static DefaultProvider getInstance() {
    return DefaultProviderHolder.instance();
  }

  @Override
  public final Object getValue() {
    return new ProvidedDefault();
  }
}
