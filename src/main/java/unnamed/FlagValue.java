/*
 * Describes one typed configuration flag by its key, its default value and a type code. getValue
 * asks FlagsHolder2 for the current source and dispatches on the type code to the matching typed
 * getter, passing the default along. When no source exists, it notifies the optional fallback
 * handler and returns the default directly.
 */
package unnamed;

public class FlagValue {
    public final String name;
    public final Object value;
    public final int type;

    /**
     * The fallback handler is looked up twice, so it is notified only when it is non-null at the
     * time of the check.
     */
    public final Object getValue() {
        FlagSource source = FlagsHolder2.getSource();
        if (source == null) {
            if (FlagsHolder2.getFallbackHandler() != null) {
                FlagsHolder2.getFallbackHandler().reportFallback();
            }

            return this.value;
        } else {
            // 1 = boolean, 2 = long, 3 = double, anything else = string
            int type = this.type;
            if (type == 1) {
                return source.getBoolean(this.name, (Boolean) this.value);
            } else if (type == 2) {
                return source.getLong(this.name, (Long) this.value);
            } else if (type != 3) {
                return source.getString(this.name, (String) this.value);
            } else {
                return source.getDouble(this.name, (Double) this.value);
            }
        }

    }

    /**
     * The default's runtime class must match the type code, because getValue casts it to Boolean,
     * Long, Double or String. The static factories guarantee this by boxing the matching
     * primitive.
     */
    public FlagValue(String name, Object value, int type) {
        this.name = name;
        this.value = value;
        this.type = type;
    }

    public static FlagValue ofDouble(String name, double value) {
        return new FlagValue(name, value, 3);
    }

    public static FlagValue ofLong(String name, long value) {
        return new FlagValue(name, value, 2);
    }

    public static FlagValue ofString(String name, String value) {
        return new FlagValue(name, value, 4);
    }

    public static FlagValue ofBoolean(String name, boolean value) {
        return new FlagValue(name, value, 1);
    }
}
