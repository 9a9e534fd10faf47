/*
 * Generic contract that produces a T through get and is also parameterized by a Throwable type E.
 */
package unnamed;

public interface CheckedSupplier<T, E extends Throwable> {
    T get();
}
