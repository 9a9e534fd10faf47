/*
 * Singleton flag supplier that passes a FlagStateImpl through two library wrapper calls and
 * forwards get to the result, casting it to FlagState. The static isEnabled reads through the
 * shared INSTANCE.
 */
package unnamed;

public final class FeatureFlags implements FlagSupplier {
  public static final FeatureFlags INSTANCE = new FeatureFlags();
  public final FlagSupplier delegate;

  public FeatureFlags() {
    FlagSupplier second =
        com.google.android.gms.internal.measurement.a.b(new FlagStateImpl());
    this.delegate = com.google.android.gms.internal.measurement.a.a(second);
  }

  public static boolean isEnabled() {
    return INSTANCE.get().isEnabled();
  }

  @Override
  public final FlagState get() {
    return (FlagState) delegate.get();
  }
}
