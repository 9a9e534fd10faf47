/*
 * A ForwardingSet built from a delegate and a filter, whose equals and hashCode come from
 * SetHelper rather than from the delegate.
 */
package unnamed;

import java.util.Set;

@SuppressWarnings("rawtypes")
public class DelegatingSet extends ForwardingSet implements Set {
    public DelegatingSet(Set delegate, ElementFilter filter) {
        super(delegate, filter);
    }

    @Override
    public final boolean equals(Object obj) {
        return SetHelper.equalsImpl(this, obj);
    }

    @Override
    public final int hashCode() {
        return SetHelper.hashCodeImpl(this);
    }
}
