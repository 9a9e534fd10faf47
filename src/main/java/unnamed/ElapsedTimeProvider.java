/*
 * Singleton FlagSupplier. Its constructor passes a new ConsentFlags through two helper calls from
 * the measurement library and keeps the result as delegate. get casts the delegate's value to
 * TimestampProvider, and the static getElapsedTime reads that value's timestamp through INSTANCE.
 */
package unnamed;

public final class ElapsedTimeProvider implements FlagSupplier {
    public static final ElapsedTimeProvider INSTANCE = new ElapsedTimeProvider();
    public final FlagSupplier delegate;

    public ElapsedTimeProvider() {
        FlagSupplier supplier = com.google.android.gms.internal.measurement.a.b(new ConsentFlags());
        this.delegate = com.google.android.gms.internal.measurement.a.a(supplier);
    }

    public static long getElapsedTime() {
        return INSTANCE.get().getTimestamp();
    }

    @Override // unnamed.FlagSupplier
    public final TimestampProvider get() {
        return (TimestampProvider) this.delegate.get();
    }
}
