/*
 * Protobuf-lite style message with a single int field, flags. One shared default instance is built
 * and registered with ProtoMessage when the class loads. The runtime asks dispatch, keyed by an
 * operation number, for instances, builders and schema info.
 */
package unnamed;

/**
 * Lite message holding a single int value.
 */
public final class ExperimentFlags extends ProtoMessage<ExperimentFlags, ConfigBuilder2> implements
        FactoryContract {
    private int flags;

    public ExperimentFlags() {
    }

    public static ExperimentFlags getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public final int getFlags() {
        return flags;
    }

    /**
     * Changes the passed message in place instead of returning a copy.
     */
    public static void setFlags(ExperimentFlags message, int value) {
        message.flags = value;
    }

    @Override
    public final Object dispatch(int methodToInvoke, Object arg0, Object arg1) {
        // Case 1 reports the message as initialized, 3 supplies the schema info, 4 a fresh
        // instance, 5 a new builder and 6 the shared default; any other number returns null.
        switch (methodToInvoke) {
            case 1:
                byte isInitialized = 1;
                return isInitialized;
            case 3: {
                Object[] objects = {
                        "",
                };
                return newMessageInfo(DEFAULT_INSTANCE, "", objects);
            }
            case 4: {
                return new ExperimentFlags();
            }
            case 5: {
                return new ConfigBuilder2(null);
            }
            case 6: {
                return DEFAULT_INSTANCE;
            }
        }
        return null;
    }


    public static ExperimentFlags getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static ConfigBuilder2 newBuilder() {
        return DEFAULT_INSTANCE.newBuilderForType();
    }

    private static final ExperimentFlags DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new ExperimentFlags();
        ProtoMessage.registerDefaultInstance(ExperimentFlags.class, DEFAULT_INSTANCE);
    }
}
