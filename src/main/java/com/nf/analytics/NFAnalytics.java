/*
 * Reports ad library events to analytics. Each public method fixes a topic string and forwards to
 * Analytics, which builds an NFBundle and pushes it on the "Firebase_onEvent" notification as type
 * "LogEvent_NFBundle". Topics are formed from a library prefix plus a suffix: _b, _nb, _int and
 * _rv, with _s for the Tp family and _f for the Trans family. The two-argument overloads pass -1,
 * which Analytics treats as no error code. Only the Tp family has overloads that take a real error
 * code.
 */
package com.nf.analytics;

import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFString;

/**
 * Stateless; every method is static and sends one notification per call.
 */
public class NFAnalytics {
    /**
     * Two-argument form delegates to the three-argument form with -1, so no nf_error entry is
     * added.
     */
    public static void AnalyticsTp_s(String ads_network, String placement_id) {
        AnalyticsTp_s(ads_network, placement_id, -1);
    }

    /**
     * errorCode values other than -1 are sent as the nf_error entry.
     */
    public static void AnalyticsTp_s(String ads_network, String placement_id, int errorCode) {
        Analytics("nf_tp_lib_s", ads_network, placement_id, errorCode);
    }

    public static void AnalyticsTp_b(String ads_network, String placement_id) {
        AnalyticsTp_b(ads_network, placement_id, -1);
    }

    public static void AnalyticsTp_b(String ads_network, String placement_id, int errorCode) {
        Analytics("nf_tp_lib_b", ads_network, placement_id, errorCode);
    }

    public static void AnalyticsTp_nb(String ads_network, String placement_id) {
        AnalyticsTp_nb(ads_network, placement_id, -1);
    }

    public static void AnalyticsTp_nb(String ads_network, String placement_id, int errorCode) {
        Analytics("nf_tp_lib_nb", ads_network, placement_id, errorCode);
    }

    public static void AnalyticsTp_int(String ads_network, String placement_id) {
        AnalyticsTp_int(ads_network, placement_id, -1);
    }

    public static void AnalyticsTp_int(String ads_network, String placement_id, int errorCode) {
        Analytics("nf_tp_lib_int", ads_network, placement_id, errorCode);
    }

    /**
     * Unlike the other Tp pairs, both rv overloads call Analytics directly; the result is the same
     * topic with -1 or the given code.
     */
    public static void AnalyticsTp_rv(String ads_network, String placement_id) {
        Analytics("nf_tp_lib_rv", ads_network, placement_id, -1);
    }

    public static void AnalyticsTp_rv(String ads_network, String placement_id, int errorCode) {
        Analytics("nf_tp_lib_rv", ads_network, placement_id, errorCode);
    }

    /**
     * Fixed topic and no error code; the other four-method families below follow the same pattern.
     */
    public static void AnalyticsAdmob_b(String ads_network, String placement_id) {
        Analytics("nf_admob_lib_b", ads_network, placement_id, -1);
    }

    public static void AnalyticsAdmob_nb(String ads_network, String placement_id) {
        Analytics("nf_admob_lib_nb", ads_network, placement_id, -1);
    }

    public static void AnalyticsAdmob_int(String ads_network, String placement_id) {
        Analytics("nf_admob_lib_int", ads_network, placement_id, -1);
    }

    public static void AnalyticsAdmob_rv(String ads_network, String placement_id) {
        Analytics("nf_admob_lib_rv", ads_network, placement_id, -1);
    }

    /**
     * The Mi family uses the "nf_mint_lib" prefix in its topics.
     */
    public static void AnalyticsMi_b(String ads_network, String placement_id) {
        Analytics("nf_mint_lib_b", ads_network, placement_id, -1);
    }


    public static void AnalyticsMi_nb(String ads_network, String placement_id) {
        Analytics("nf_mint_lib_nb", ads_network, placement_id, -1);
    }

    public static void AnalyticsMi_int(String ads_network, String placement_id) {
        Analytics("nf_mint_lib_int", ads_network, placement_id, -1);
    }

    public static void AnalyticsMi_rv(String ads_network, String placement_id) {
        Analytics("nf_mint_lib_rv", ads_network, placement_id, -1);
    }

    public static void AnalyticsTrans_b(String ads_network, String placement_id) {
        Analytics("nf_trans_lib_b", ads_network, placement_id, -1);
    }

    /**
     * The Trans family has an _f topic in place of _nb.
     */
    public static void AnalyticsTrans_f(String ads_network, String placement_id) {
        Analytics("nf_trans_lib_f", ads_network, placement_id, -1);
    }

    public static void AnalyticsTrans_int(String ads_network, String placement_id) {
        Analytics("nf_trans_lib_int", ads_network, placement_id, -1);
    }

    public static void AnalyticsTrans_rv(String ads_network, String placement_id) {
        Analytics("nf_trans_lib_rv", ads_network, placement_id, -1);
    }

    /**
     * Builds the topic from Analytics.e_max_lib, so this sends "nf_max_lib_b".
     */
    public static void AnalyticsMax_b(String ads_network, String placement_id) {
        Analytics(Analytics.e_max_lib + "_b", ads_network, placement_id, -1);
    }

    public static void AnalyticsMax_nb(String ads_network, String placement_id) {
        Analytics(Analytics.e_max_lib + "_nb", ads_network, placement_id, -1);
    }

    public static void AnalyticsMax_int(String ads_network, String placement_id) {
        Analytics(Analytics.e_max_lib + "_int", ads_network, placement_id, -1);
    }

    public static void AnalyticsMax_rv(String ads_network, String placement_id) {
        Analytics(Analytics.e_max_lib + "_rv", ads_network, placement_id, -1);
    }

    /**
     * The Max2 family uses literal topics rather than a shared constant.
     */
    public static void AnalyticsMax2_b(String ads_network, String placement_id) {
        Analytics("nf_max2_lib_b", ads_network, placement_id, -1);
    }

    public static void AnalyticsMax2_nb(String ads_network, String placement_id) {
        Analytics("nf_max2_lib_nb", ads_network, placement_id, -1);
    }

    public static void AnalyticsMax2_int(String ads_network, String placement_id) {
        Analytics("nf_max2_lib_int", ads_network, placement_id, -1);
    }

    public static void AnalyticsMax2_rv(String ads_network, String placement_id) {
        Analytics("nf_max2_lib_rv", ads_network, placement_id, -1);
    }

    /**
     * Builds and sends one event. With topic "nf_tp_lib_b", network "netA", placement "p1" and
     * errorCode 3, the bundle has nf_name=netA, nf_value=netA_p1 and nf_error="3". With placement
     * null or empty, nf_value is omitted.
     */
    public static void Analytics(String topic, String ads_network, String placement_id, int errorCode) {
        // The bundle is created with the d_name key and the network, then tagged with the topic as
        // its event name.
        NFBundle nfBundle = NFBundle.CreateAuto(Analytics.d_name, ads_network);
        nfBundle.mEventName = topic;
        // The value joins network and placement with an underscore so one field identifies both.
        if (!NFString.IsNullOrEmpty(placement_id))
            nfBundle.putBundle(Analytics.d_value, ads_network + "_" + placement_id);
        // -1 marks no error; any other code, including 0, is added as a decimal string.
        if (errorCode != -1)
            nfBundle.putBundle(Analytics.d_error, errorCode + "");
        // The topic travels both as an argument and as the bundle's mEventName.
        NFNotification.Push("Firebase_onEvent", "LogEvent_NFBundle", topic, nfBundle);
    }
}
