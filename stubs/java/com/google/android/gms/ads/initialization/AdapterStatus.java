/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads.initialization;

public class AdapterStatus {
    public String getDescription() {
        return "";
    }

    public int getLatency() {
        return 0;
    }
}
