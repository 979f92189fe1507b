/* Stand-in for the HyBid SDK: the calls the ad module makes through reflection. */
package net.pubnative.lite.sdk;

import android.app.Application;

public class HyBid {
    public static String appToken;

    public static void initialize(String token, Application application) {
        // Only keeps the token; HyBid's own setup never runs.
        appToken = token;
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setLocationTrackingEnabled(boolean enabled) {
    }
}
