/*
 * Array-backed last-in, first-out pool capped at the size given to the constructor. release pushes
 * an object onto the top and acquire pops the most recent one. size counts the occupied slots,
 * from 0 up to elements.length.
 */
package unnamed;

/**
 * A simple fixed-size pool of objects.
 *
 * @param <T> The pooled type.
 */
public class ObjectPool3<T> implements ObjectPool2<T> {

    public final Object[] elements;

    public int size;

    public ObjectPool3(final int maxPoolSize) {
        if (maxPoolSize <= 0) {
            throw new IllegalArgumentException("The max pool size must be > 0");
        }
        elements = new Object[maxPoolSize];
    }

    @Override
    public boolean release(final T instance) {

        // When the pool is full, the instance is refused and false is returned; duplicates and
        // nulls are stored like any other entry.
        if (size < elements.length) {
            elements[size] = instance;
            size++;
            return true;
        }
        return false;
    }

    @Override
    public T acquire() {

        if (size > 0) {
            final int lastPooledIndex = size - 1;
            @SuppressWarnings("unchecked")
            final T instance = (T) elements[lastPooledIndex];
            // Clearing the slot means the pool no longer holds a reference to an object it has
            // handed out.
            elements[lastPooledIndex] = null;
            size--;
            return instance;
        }
        return null;
    }

    @Override
    public void fillArray(final T[] objPool, int sizeToFill) {
        // Only the first min(sizeToFill, length) entries are offered; for example, capacity 2 with
        // sizeToFill 4 keeps two and silently drops the other two.
        if (sizeToFill > objPool.length) {
            sizeToFill = objPool.length;
        }

        for (int i = 0; i < sizeToFill; i++) {
            release(objPool[i]);
        }
    }

}
