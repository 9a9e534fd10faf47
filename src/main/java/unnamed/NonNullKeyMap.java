/*
 * A map view that hides any entry whose key is null. containsKey, get, size, isEmpty, keySet and
 * entrySet all skip the null key, while writes and storage stay in the wrapped map.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class NonNullKeyMap extends ForwardingMapBase {
    private final Map delegate;

    public NonNullKeyMap(Map map) {
        this.delegate = map;
    }

    @Override
    public final boolean containsKey(Object obj) {
        // A null query is answered false before it reaches the delegate, even when the delegate
        // really holds a null key.
        return obj != null && super.containsKey(obj);
    }

    @Override
    public final boolean containsValue(Object obj) {
        return super.standardContainsValue(obj);
    }

    @Override
    public final Set entrySet() {
        // Returns a filtered view over the delegate's entries rather than a copy, with null-keyed
        // entries dropped.
        return FilteredSets.filter(this.delegate.entrySet(), NonNullEntryFilter.INSTANCE);
    }

    @Override
    public final boolean equals(Object obj) {
        return obj != null && super.standardEquals(obj);
    }

    @Override
    public final Object getBackingMap() {
        return this.delegate;
    }

    @Override
    public final Map getMap() {
        return this.delegate;
    }

    @Override
    public final int hashCode() {
        return super.standardHashCode();
    }

    @Override
    public final boolean isEmpty() {
        // For example, {null→x} is not empty underneath, but size is 1 and it holds the null key,
        // so this reports empty.
        if (!this.delegate.isEmpty()) {
            // a map holding only the null key counts as empty
            return super.size() == 1 && super.containsKey(null);
        }
        return true;
    }

    @Override
    public final Set keySet() {
        return FilteredSets.filter(this.delegate.keySet(), NonNullKeyFilter.INSTANCE);
    }

    @Override
    public final int size() {
        // Takes one off for the hidden null key. For example, {null→x, "a"→y} gives 2−1 = 1.
        return super.size() - (super.containsKey(null) ? 1 : 0);
    }

    @Override
    public final Object get(Object obj) {
        if (obj == null) {
            // A null key always reads as absent, even if the delegate stores a value under it.
            return null;
        }
        // Values are expected to be Lists. A value of any other type throws ClassCastException
        // here.
        return (List) this.delegate.get(obj);
    }
}
