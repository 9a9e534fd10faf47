package unnamed;

import java.util.Arrays;
import java.util.Objects;

/**
 * Helper utility class to create "toString" methods in Objects.
 * The class is not thread safe.
 * <p>
 * The final string representation looks like this:
 * <p>
 * <pre><code>ClassName{firstValue, secondValue}</code></pre>
 */
public final class ToStringHelper {

    /**
     * This class name as configured on instantiation. Never null.
     */
    public final String className;

    /**
     * The head and tail of a singly linked list of values.
     */
    public final ValueNode head;
    public ValueNode tail;

    /**
     * Returns the class name followed by the added values in braces.
     */
    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(32).append(className).append('{');
        String separator = "";

        // head is a sentinel with no value, so the values start at head.next.
        for (ValueNode current = head.next; current != null; current = current.next) {
            Object value = current.value;
            builder.append(separator);
            // The value is wrapped so deepToString also handles primitive and nested arrays.
            // Example: int[]{1,2} gives "[[1, 2]]", trimmed to "[1, 2]".
            if (value != null && value.getClass().isArray()) {
                String normalized = Arrays.deepToString(new Object[]{value});
                builder.append(normalized, 1, normalized.length() - 1); // remove [] enclosing
            } else {
                builder.append(value);
            }
            separator = ", ";
        }
        return builder.append('}').toString();
    }

    public ToStringHelper(String className, HelperToken j) {
        this.head = new ValueNode(null);
        this.tail = head;
        // A null className throws NullPointerException.
        Objects.requireNonNull(className);
        this.className = className;
    }

    /**
     * Appends at the tail in constant time and returns this for chaining. A null value prints as
     * "null".
     */
    public final ToStringHelper addValue(Object value) {
        ValueNode node = new ValueNode(null);
        tail.next = node;
        tail = node;
        node.value = value;

        return this;
    }
}
