package unnamed;

public final class ExtensionSchemaLoader {
    /**
     * Always available, unlike fullSchema.
     */
    public static final ExtensionSupport liteSchema = new LiteExtensionSupport();

    // Stays null when the full runtime class cannot be instantiated.
    public static final ExtensionSupport fullSchema;

    static {
        ExtensionSupport schema = null;
        try {
            // Loaded by reflection, so the full runtime class is needed only at run time; any
            // exception, including a missing class, leaves fullSchema null.
            schema = (ExtensionSupport) Class.forName("com.google.protobuf.ExtensionSchemaFull")
                    .getDeclaredConstructor()
                    .newInstance();
        } catch (Exception e) {
        }
        fullSchema = schema;
    }

    /**
     * Gets the extension schema for use in the full runtime. Throws an exception if one cannot be
     * found.
     */
    public static ExtensionSupport getFullSchema() {
        ExtensionSupport schema = fullSchema;
        if (schema == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
        }
        return schema;
    }

    public static ExtensionSupport getLiteSchema() {
        return liteSchema;
    }
}
