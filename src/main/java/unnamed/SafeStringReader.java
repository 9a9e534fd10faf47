/*
 * Returns ValueHolder.value as text, or null when that class cannot be loaded.
 */
package unnamed;

public final class SafeStringReader {

    public static String readStaticValue() {
        try {
            return ValueHolder.value.toString();
        } catch (NoClassDefFoundError ignore) {
            return null;
        }
    }
}
