/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

public class AdapterResponseInfo {
    public String getAdSourceName() {
        // Fixed; the SDK reports the serving source.
        return "AdMob Network";
    }

    public String getAdSourceId() {
        return "";
    }

    public String getAdSourceInstanceName() {
        return "";
    }

    public String getAdSourceInstanceId() {
        return "";
    }
}
