/*
 * Packs an ad event's type, place, network, error, value and cost into a bundle and dispatches it
 * on the FirebaseEvent channel under the event name, recycling the bundle afterwards. The platform
 * stays empty until SetPlatform is called, and both init events carry it as the network, with -1
 * for value and cost.
 */
package com.nf.ad.data;

import com.nf.util.NFBundle;

import channel.EventChannel;
import core.AdManager2;

/**
 * Ad events for the analytics modules, on the "FirebaseEvent" channel.
 */
public class AdAnalytics {
    static String sPlatform = "";

    public static void SetPlatform(String platform) {
        sPlatform = platform;
    }

    public static void AnaInit() {
        Analytics("sdk", "ad_sdk_init", "", sPlatform, "", -1, -1);
    }

    public static void AnaInitSuccess() {
        Analytics("sdk", "ad_sdk_init_success", "", sPlatform, "", -1, -1);
    }

    public static void Analytics(String typeName, String event, String placeId, String network, String error, double value, long cost) {
        NFBundle bundle = NFBundle.create("ad_type", typeName);
        bundle.putString("place", placeId);
        bundle.putString("network", network);
        bundle.putString("error", error);
        bundle.putDouble("value", value);
        bundle.putObject("cost", cost);
        AdManager2.getEventDispatcher().callMethod(EventChannel.FirebaseEvent, "LogEvent_NFBundle", event, bundle);
        bundle.recycle();
    }
}
