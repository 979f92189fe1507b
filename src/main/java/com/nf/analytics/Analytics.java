/*
 * Holds shared string constants for analytics events and parameter keys, grouped by use: level and
 * day counters, online time, ad lifecycle values, library event prefixes, bundle keys and ad
 * display counters. Declared as an annotation, its fields are implicitly public static final
 * compile-time constants, read as Analytics.d_name and so on. Values mostly equal the field name,
 * but fields with a v_ prefix drop it, for example v_ad_show is "ad_show".
 */
package com.nf.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files; callers only use its constants, which
 * the compiler inlines.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface Analytics {
    /**
     * Counter keys come in pairs, a count and a matching _idx key.
     */
    String natural_day_level_idx = "natural_day_level_idx";
    String natural_day_level_count = "";
    String total_level_count = "total_level_count";
    String total_level_idx = "total_level_idx";
    String running_days = "running_days";
    String running_day_idx = "running_day_idx";

    /**
     * Online time keys, each with a companion _idx key.
     */
    String online_24hours_once = "online_24hours_once";
    String online_24hours_once_idx = "online_24hours_once_idx";
    String online_24hours = "online_24hours";
    String online_24hours_idx = "online_24hours_idx";
    String online_all_time = "online_all_time";
    String online_all_time_idx = "online_all_time_idx";

    String purchase_success_times_idx = "purchase_success_times_idx";
    String first_open_time = "first_open_time";

    /**
     * Status values, not keys; the v_ prefix is not part of the string.
     */
    String v_login_success = "login_success";
    String v_board_fail = "board_fail";
    String v_board_success = "board_success";
    String v_submit_fail = "submit_fail";
    String v_submit_success = "submit_success";
    //=====event===
    String v_ad_show = "ad_show";
    String v_ad_load = "ad_load";
    String v_ad_close = "ad_close";
    String v_ad_check = "ad_check";
    String v_ad_request = "ad_request";

    /**
     * Values for ad SDK callback stages, kept apart from the app-level ad values above.
     */
    String v_ad_sdk_load_success = "ad_sdk_load_success";
    String v_ad_sdk_load_fail = "ad_sdk_load_fail";
    String v_ad_sdk_impression = "ad_sdk_impression";
    String v_ad_sdk_clicked = "ad_sdk_clicked";
    String v_ad_sdk_close = "ad_sdk_close";
    String v_ad_sdk_reward = "ad_sdk_reward";

    /**
     * Event name prefixes; NFAnalytics appends _b, _nb, _int or _rv to e_max_lib, giving for
     * example "nf_max_lib_rv".
     */
    String e_flat_lib = "nf_flat_lib";
    String e_google_games_lib = "nf_google_games_lib";
    String e_max_lib = "nf_max_lib";
    String e_trans_lib = "";

    /**
     * Bundle keys filled by NFAnalytics.Analytics. nf_name holds the ad network and nf_value holds
     * network_placement.
     */
    String d_name = "nf_name";
    String d_value = "nf_value";

    String d_step = "nf_step";
    /**
     * Key under which NFAnalytics stores a non-default error code as text.
     */
    String d_error = "nf_error";

    // ads
    String rv_total_count = "rv_total_count";
    /**
     * Display counter keys, each count paired with an idx key, both for all time and per 24 hours
     * or natural day.
     */
    String rv_show_all_time_idx = "rv_show_all_time_idx";
    String rv_show_in24hours_count = "rv_show_in24hours_count";
    String rv_show_in24hours_idx = "rv_show_in24hours_idx";
    String rv_natural_day_count = "rv_natural_day_count";
    String rv_natural_day_idx = "rv_natural_day_idx";
    String int_total_count = "int_total_count";
    String int_show_all_time_idx = "int_show_all_time_idx";
    String int_show_in24hours_count = "int_show_in24hours_count";
    String int_show_in24hours_idx = "int_show_in24hours_idx";
    String int_natural_day_count = "int_natural_day_count";
    String int_natural_day_idx = "int_natural_day_idx";

    String new_level_count = "new_level_count";
    String new_level_idx = "new_level_idx";

    /**
     * Keys for ad activity measured over 24 hours, each paired with an idx key.
     */
    String lifetime_ads_24hours_idx = "lifetime_ads_24hours_idx";
    String lifetime_ads_24hours = "lifetime_ads_24hours";
    String ads_time_24hours_idx = "ads_time_24hours_idx";
    String ads_time_24hours = "ads_time_24hours";
}
