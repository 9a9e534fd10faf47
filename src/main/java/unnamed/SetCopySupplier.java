/*
 * On every get, reads the value from ValueSupplier2, casts it to a raw Set and returns it in a new
 * SetWrapper.
 */
package unnamed;

import java.util.Set;

public final class SetCopySupplier implements Factory {
    public final ValueSupplier2 source;

    public SetCopySupplier(ValueSupplier2 source) {
        this.source = source;
    }

    @SuppressWarnings("rawtypes")
    @Override
    public final Object get() {
        Set set = (Set) this.source.getValue();
        return new SetWrapper(set);
    }
}
