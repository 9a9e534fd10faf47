/*
 * Callback that accepts one untyped value and returns nothing.
 */
package unnamed;

public interface ValueConsumer {
    public void accept(Object value);
}
