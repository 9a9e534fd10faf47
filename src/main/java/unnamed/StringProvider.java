/*
 * Supplies a String from StringModule through a single shared factory. create() returns the one
 * instance in InstanceHolder. Each get() calls StringModule again and throws through Preconditions
 * if the result is null.
 */
package unnamed;

/**
 * A {@link Factory} generating String bindings.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class StringProvider implements Factory<String> {
  @Override
  public String get() {
    return provideString();
  }

  public static StringProvider create() {
    return InstanceHolder.instance();
  }

  public static String provideString() {
    return Preconditions.checkNotNull(StringModule.provideString(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static final class InstanceHolder {
    public static final StringProvider INSTANCE = new StringProvider();

    public static StringProvider instance() {
      return INSTANCE;
    }
  }
}
