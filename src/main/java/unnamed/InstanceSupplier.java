/*
 * A supplier that always returns the instance it was built with. of() rejects null, while EMPTY
 * and the public constructor let the instance be null.
 */
package unnamed;

import java.util.Objects;

public final class InstanceSupplier<T> implements TypedFactory<T> {

    public static final InstanceSupplier<Object> EMPTY = new InstanceSupplier<>(null);

    public final T instance;

    /**
     * Returns a supplier that returns {@code instance}.
     */
    public static <T> TypedFactory<T> of(T instance) {
        Objects.requireNonNull(instance, "instance cannot be null");
        return new InstanceSupplier<>(instance);
    }

    public InstanceSupplier(T instance) {
        this.instance = instance;
    }

    @Override
    public final T get() {
        return instance;
    }

}
