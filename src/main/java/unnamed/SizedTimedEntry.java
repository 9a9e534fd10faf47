/*
 * Entry adding column and row counts and a timeout in milliseconds to BaseEntry's kind and label,
 * all fixed at construction.
 */
package unnamed;

public final class SizedTimedEntry extends BaseEntry {
    public final int columns;
    public final int rows;
    public final long timeoutMillis;

    public SizedTimedEntry(int kind, String label, int columns, int rows, long timeoutMillis) {
        super(kind, label);
        this.columns = columns;
        this.rows = rows;
        this.timeoutMillis = timeoutMillis;
    }
}
