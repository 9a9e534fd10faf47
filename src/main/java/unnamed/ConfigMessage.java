/*
 * Message type with a single ConfigValue field. A static initializer creates the shared default
 * instance and registers it with ProtoMessage. newBuilder, parseFrom and the hooks in
 * dynamicMethod all start from that instance.
 */
package unnamed;

import com.google.android.gms.internal.ads.zzgqv;

public final class ConfigMessage extends ProtoMessage implements FactoryContract {
    private static final ConfigMessage defaultInstance;
    private ConfigValue config;

    static {
        ConfigMessage message = new ConfigMessage();
        defaultInstance = message;
        ProtoMessage.registerDefaultInstance(ConfigMessage.class, message);
    }

    // Answers the message runtime by operation code, offset by one.
    @Override
    public final Object dynamicMethod(int method, Object argument, Object extra) {
        // Method 6 returns the default instance, 5 a new builder, 4 a new empty message, 3 message
        // info built from the default instance, and 1 the byte 1. Every other value, 2 included,
        // returns null.
        switch (method - 1) {
            default:
                return null;
            case 5:
                return defaultInstance;
            case 4:
                return new ConfigMessageBuilder(null);
            case 3:
                return new ConfigMessage();
            case 2:
                Object[] objects = new Object[1];
                objects[0] = "";
                return ProtoMessage.newMessageInfo(defaultInstance, "", objects);
            case 0:
                break;
        }
        return (byte)1;
    }

    /**
     * Falls back to ConfigValue.getDefaultInstance() while the field is unset, so callers need no
     * null check.
     */
    public final ConfigValue getConfig() {
        ConfigValue current = this.config;
        ConfigValue result = current;
        if (current == null)
            result = ConfigValue.getDefaultInstance();
        return result;
    }
    public static void setConfig(ConfigMessage message, ConfigValue value) {
        // Throws NullPointerException on a null value before assigning, so this setter never
        // stores null.
        value.getClass();
        message.config = value;
    }

    public static ConfigMessageBuilder newBuilder() {
        return (ConfigMessageBuilder)defaultInstance.createBuilder();
    }

    public static ConfigMessage getDefaultInstance() {
        return defaultInstance;
    }

    public static ConfigMessage parseFrom(zzgqv data, ParseRegistry registry) {
        return (ConfigMessage)ProtoMessage.parsePartialFrom(defaultInstance, data, registry);
    }
}
