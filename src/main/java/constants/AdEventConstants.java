/*
 * String constants used as event names and parameter keys in the ad, market-launch and in-app
 * update reports. Each value is the literal text used wherever its constant is referenced.
 */
package constants;

/**
 * Event names and keys of the ad, market and update reports.
 */
public class AdEventConstants {
    public static final String LAUNCH_MARKET_SUCCESS = "launch_market_success";
    public static final String LAUNCH_MARKET_FAILED = "launch_market_failed";
    /**
     * An alias, not a separate event: it holds the same string as LAUNCH_MARKET_SUCCESS, so a
     * report cannot tell the two names apart.
     */
    public static final String MARKET_OPENED = LAUNCH_MARKET_SUCCESS;
    /**
     * Likewise an alias with the same string as LAUNCH_MARKET_FAILED.
     */
    public static final String MARKET_OPEN_FAILED = LAUNCH_MARKET_FAILED;
    public static final String APP_UPDATE_KEY = "app_update";
    public static final String FLEXIBLE = "FLEXIBLE";
    public static final String AD_LOAD = "ad_load";
    public static final String AD_LOADED = "ad_loaded";
    public static final String AD_LOAD_FAILED = "ad_load_failed";
    public static final String AD_SHOW = "ad_show";
    public static final String AD_SHOW_READY = "ad_show_ready";
    public static final String AD_IMPRESSION = "ad_impression";
    public static final String AD_IMPRESSION_FAILED = "ad_impression_failed";
    public static final String AD_CLICK = "ad_click";
    public static final String AD_CLOSE = "ad_close";
    /**
     * AD_SDK_CLOSE and AD_CLOSE are different strings, so these two closes are reported as
     * separate events.
     */
    public static final String AD_SDK_CLOSE = "ad_sdk_close";
    public static final String AD_REWARDED = "ad_rewarded";
    public static final String AD_REVENUE = "ad_revenue";
    public static final String AD_NAME = "ad_name";
    public static final String AD_PLACE = "ad_place";
    public static final String AD_UNIT_CONFIG_KEY = "ad_unit_config";
    public static final String MEDIATED_PLATFORM_DATA = "mediated_platform_data";
    public static final String NEW_USER_TIME = "new_user_time";
    public static final String FIRST_LAUNCH_TIME = "first_launch_time";
    public static final String ELAPSED_TIME = "elapsed_time";
    public static final String GAME_COUNT = "game_count";
    public static final String ROUND_COUNT = "round_count";
    public static final String STAGE = "stage";
}
