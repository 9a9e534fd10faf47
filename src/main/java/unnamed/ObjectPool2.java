/*
 * Generic pool contract for acquiring instances and releasing them, with release returning a
 * boolean.
 */
package unnamed;

public interface ObjectPool2<T> {
    public T acquire();

    public boolean release(T instance);

    public void fillArray(T[] array, int count);
}
