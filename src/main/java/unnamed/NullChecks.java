/*
 * Null checks that name the failing position. checkNotNullElements checks the first count entries
 * and throws at the lowest null index.
 */
package unnamed;

public final class NullChecks {
  public static Object checkNotNullAt(Object o, int index) {
    if (o == null) throw new NullPointerException("at index " + index);
    return o;
  }

  public static Object[] checkNotNullElements(Object[] array, int count) {
    for (int i = 0; i < count; i++) checkNotNullAt(array[i], i);
    return array;
  }
}
