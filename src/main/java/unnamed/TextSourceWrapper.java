/*
 * Factory whose getValue reads a fresh string from the wrapped TextSource on each call.
 * Preconditions.checkNotNull throws if the source returns null.
 */
package unnamed;

public final class TextSourceWrapper implements Factory {
    private final TextSource source;

    public TextSourceWrapper(TextSource textSource) {
        this.source = textSource;
    }

    public final String readNonNullString() {
        String string = this.source.read();
        Preconditions.checkNotNull(string);
        return string;
    }

    @Override
    public final Object getValue() {
        return readNonNullString();
    }
}
