/*
 * Holds one shared FlagSupplier, built in the constructor from a FlagsFactory, and exposes static
 * helpers that read the current FlagsSnapshot through INSTANCE.
 */
package unnamed;

public final class FlagsHolder implements FlagSupplier {
  public static final FlagsHolder INSTANCE = new FlagsHolder();
  public final FlagSupplier flagsSupplier;

  public FlagsHolder() {
    this.flagsSupplier = com.google.android.gms.internal.measurement.a.a(
        com.google.android.gms.internal.measurement.a.b(new FlagsFactory()));
  }

  @Override
  public FlagsSnapshot get() {
    // Casts the supplied value, so a supplier yielding another type throws ClassCastException.
    return (FlagsSnapshot) flagsSupplier.get();
  }

  public static boolean refresh() {
    // Calls compiled() on the current snapshot and returns true whenever that call does not throw.
    INSTANCE.get().compiled();
    return true;
  }

  public static boolean isFlagEnabled() {
    return INSTANCE.get().isEnabled();
  }
}
