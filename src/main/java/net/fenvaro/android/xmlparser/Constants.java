/*
 * Shared constants: event names, integer ids grouped by ad format into LOW, COMMON and HIGH tiers,
 * SharedPreferences key names, service base URLs, a default interstitial interval per store, and
 * store selector values. As interface fields they are implicitly public static final.
 */
package net.fenvaro.android.xmlparser;

/**
 * 常量合集
 *
 */
public interface Constants {
    String EVENT_GIFT = "gift";
    String EVENT_RATE_STAR = "rate_star";
    String EVENT_RATE_STAR_ANIM_KEY = "rate_star_with_anim";

    /**
     * Every id in this block is distinct, and together they fill 4318 to 4360 with no gaps, so any
     * two formats or tiers can be told apart by value alone. Most formats take three consecutive
     * ids in LOW, COMMON, HIGH order.
     */
    int VIDEO_LOW = 4327;
    int VIDEO_COMMON = 4328;
    int VIDEO_HIGH = 4329;

    int APP_OPEN_AD_LOW = 4330;
    int APP_OPEN_AD_COMMON = 4331;
    int APP_OPEN_AD_HIGH = 4332;

    int BANNER_LOW = 4318;
    int BANNER_COMMON = 4319;
    int BANNER_HIGH = 4320;

    int INTERSTITIAL_LOW = 4321;
    int INTERSTITIAL_COMMON = 4322;
    int INTERSTITIAL_HIGH = 4323;

    int NATIVE_LOW = 4324;
    int NATIVE_COMMON = 4325;
    int NATIVE_HIGH = 4326;

    int VIDEO_GAME_LOW = 4339;
    int VIDEO_GAME_COMMON = 4340;
    int VIDEO_GAME_HIGH = 4341;

    int BANNER_GAME_LOW = 4333;
    int BANNER_GAME_COMMON = 4334;
    int BANNER_GAME_HIGH = 4335;

    int INTERSTITIAL_GAME_LOW = 4336;
    int INTERSTITIAL_GAME_COMMON = 4337;
    int INTERSTITIAL_GAME_HIGH = 4338;

    int BANNER_LARGE_LOW = 4342;
    int BANNER_LARGE_COMMON = 4343;
    int BANNER_LARGE_HIGH = 4344;

    int INTERSTITIAL_LOW_LAUNCH = 4345;
    int INTERSTITIAL_COMMON_LAUNCH = 4346;
    int INTERSTITIAL_HIGH_LAUNCH = 4347;

    int BANNER_LARGE_EXIT_LOW = 4348;
    int BANNER_LARGE_EXIT_COMMON = 4349;
    int BANNER_LARGE_EXIT_HIGH = 4350;

    int INTERSTITIAL_REWARD_LOW = 4351;
    int INTERSTITIAL_REWARD_COMMON = 4352;
    int INTERSTITIAL_REWARD_HIGH = 4353;

    /**
     * The only format given a single id, with no tiers.
     */
    int NATIVE_FULLSCREEN=4354;

    int NATIVE_DETAILS_LOW = 4355;
    int NATIVE_DETAILS_COMMON = 4356;
    int NATIVE_DETAILS_HIGH = 4357;

    int NATIVE_BANNER_LOW = 4358;
    int NATIVE_BANNER_COMMON = 4359;
    int NATIVE_BANNER_HIGH = 4360;

    /**
     * These strings are preference key or file names, not stored values.
     */
    String SP_FEEDBACK_STATISTICS_NAME = "statistics";

    String SP_FEEDBACK_USER = "uu";

    String SP_FEEDBACK_TOMORROW_TIME = "tomorrow_time";

    String SP_FEEDBACK_EVENT_NAME = "event";

    String SP_BOTTOM_EXIT_DIALOG_SHOWED_COUNT="exit_dialog_showed_count";

    String SP_UPDATE_LIST_SHOW_COUNT = "update_list_show_count";

    String SP_UPDATE_LIST_LAST_MODIFIED = "update_list_last_modified";

    String UPDATE_HOST = "https://promotion.example/updatelistV2/";

    String FEEDBACK_HOST="https://feedback.example/";

    /**
     * Both store variants share the same default.
     */
    int GOOGLE_DEFAULT_INTERSTITIAL_AD_SHOW_INTERVAL=2;

    int MAINLAND_DEFAULT_INTERSTITIAL_AD_SHOW_INTERVAL=2;

    /**
     * Selector values that tell the store variants apart.
     */
    int STORE_GOOGLE = 0;

    int STORE_MAINLAND = 1;

    String PRIVACY_URL_ZH="https://privacy.example/china/privacyPolicy.txt";

}
