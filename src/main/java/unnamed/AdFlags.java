/*
 * Declares six boolean feature flags. Each one pairs a namespaced key with a built-in default
 * through FlagValue.ofBoolean, and callers read the live setting with getValue, which falls back
 * to that default when no source is set. The three red-button flags default to false and the other
 * three to true.
 */
package unnamed;

public final class AdFlags {
    public static final FlagValue adapterInitRedButton;
    public static final FlagValue adaptiveBannerFailInvalidSize;
    public static final FlagValue adsServiceForceStopRedButton;
    public static final FlagValue adServingEnabled;
    public static final FlagValue sdkUseDynamicModule;
    public static final FlagValue signalAdaptersRedButton;

    static {
        adapterInitRedButton = FlagValue.ofBoolean("gads:adapter_initialization:red_button", false);
        adsServiceForceStopRedButton = FlagValue.ofBoolean("gads:ads_service_force_stop:red_button", false);
        adServingEnabled = FlagValue.ofBoolean("gads:ad_serving:enabled", true);
        adaptiveBannerFailInvalidSize = FlagValue.ofBoolean("gads:adaptive_banner:fail_invalid_ad_size", true);
        sdkUseDynamicModule = FlagValue.ofBoolean("gads:sdk_use_dynamic_module", true);
        signalAdaptersRedButton = FlagValue.ofBoolean("gads:signal_adapters:red_button", false);
    }
}
