/*
 * Iterates a CachingIterable by replaying elements already in its shared cache and pulling each
 * further element from the source iterator into that cache, so several iterators over one source
 * see one sequence.
 */
package unnamed;

import java.util.Iterator;

public final class CachingIterator implements Iterator {
    public final CachingIterable source;
    public int index;

    public CachingIterator(CachingIterable source) {
        this.source = source;
        this.index = 0;
    }

    @Override // java.util.Iterator
    public final boolean hasNext() {
        return this.index < this.source.cache.size() || this.source.iterator.hasNext();
    }

    @Override // java.util.Iterator
    public final Object next() {
        if (this.index < this.source.cache.size()) {
            return source.cache.get(index++);
        }
        CachingIterable source = this.source;
        source.cache.add(source.iterator.next());
        // The recursive call now finds the new element at index and returns it.
        return next();
    }

    @Override // java.util.Iterator
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
