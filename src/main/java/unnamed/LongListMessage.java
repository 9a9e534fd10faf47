/*
 * Message holding a packed list of longs and an optional int timestamp whose presence is tracked
 * in bit 0 of bitField. One default instance is built and registered when the class loads, and
 * builders start from it. The static setters mutate a given message in place.
 */
package unnamed;

import java.util.List;

public final class LongListMessage extends LiteMessage implements MessageContract {
    private static final LongListMessage DEFAULT_INSTANCE;
    private int bitField;
    private int timestamp;
    private PackedLongs values = LiteMessage.emptyLongs();

    @Override
    public final Object dynamicMethod(int method, Object first, Object second) {
        // Dispatches on method minus one: 1 yields byte 1, 3 the schema info, 4 a new empty
        // message, 5 a builder, and 6 the default instance; 2 and any other value yield null.
        switch (method - 1) {
            case 0:
                return (byte) 1;
            case 1:
                return null;
            case 2:
                return LiteMessage.newMessageInfo(
                    DEFAULT_INSTANCE,
                    "",
                    new Object[]{"", "", ""}
                );
            case 3:
                return new LongListMessage();
            case 4:
                return new LongListMessageBuilder(null);
            case 5:
                return DEFAULT_INSTANCE;
            default:
                return null;
        }
    }

    public static LongListMessageBuilder newBuilder() {
        return (LongListMessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    public final int getValuesCount() {
        return this.values.size();
    }

    public final int getTimestamp() {
        return this.timestamp;
    }

    public final long getValue(final int n) {
        return this.values.getLong(n);
    }

    public final List getValuesList() {
        return this.values;
    }

    /**
     * Presence is kept apart from the value: a fresh message reports false with timestamp 0, while
     * setTimestamp(m, 0) sets bitField to 1, so this returns true.
     */
    public final boolean hasTimestamp() {
        return (this.bitField & 0x1) != 0x0;
    }

    public static LongListMessage getDefaultInstance() {
        return LongListMessage.DEFAULT_INSTANCE;
    }

    public static void setTimestamp(final LongListMessage longListMessage, final int timestamp) {
        longListMessage.bitField |= 0x1;
        longListMessage.timestamp = timestamp;
    }

    public static void addAllValues(final LongListMessage longListMessage, final Iterable iterable) {
        PackedLongs list;
        // The list is swapped for a mutable copy only when it can't be modified, so the call below
        // always gets a writable list.
        if (!(list = longListMessage.values).isModifiable()) {
            longListMessage.values = LiteMessage.mutableCopy(list);
        }
        com.google.android.gms.internal.measurement.b.g(iterable, longListMessage.values);
    }

    static {
        LiteMessage.registerDefaultInstance(LongListMessage.class, DEFAULT_INSTANCE = new LongListMessage());
    }
}
