/*
 * Three FlagValue constants under fixed flag names: two boolean switches defaulting to false and
 * one long defaulting to 0L.
 */
package unnamed;

public final class LiteSdkRetrieverFlags {

    public static final FlagValue ADAPTER_ENABLE_FLAG = FlagValue.ofBoolean("gads:lite_sdk_retriever:adapter:enable", false);
    public static final FlagValue DYNAMITE_VERSION_FLAG = FlagValue.ofLong("gads:lite_sdk_retriever:dynamite_version", 0L);
    public static final FlagValue VERSION_NUMBER_ENABLE_FLAG = FlagValue.ofBoolean("gads:lite_sdk_retriever:version_number:enable", false);
}
