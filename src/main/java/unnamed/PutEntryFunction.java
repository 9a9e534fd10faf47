/*
 * Function that puts the fixed key and value into the EntryContainer it is given and returns that
 * same container for chaining.
 */
package unnamed;

public final class PutEntryFunction implements FutureFunction {
    public final String key;
    public final EntryValue value;

    public PutEntryFunction(String key, EntryValue value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public final Object apply(Object obj) {
        EntryContainer container = (EntryContainer) obj;
        container.put(this.key, this.value);
        return container;
    }
}
