/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads.nativead;

/**
 * A loaded native ad: its assets are the advertiser's; here the headline names the unit it came from.
 */
public class NativeAd {
    public final String adUnitId;
    public boolean destroyed;

    public NativeAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getHeadline() {
        return "Ad: " + adUnitId;
    }

    public void destroy() {
        destroyed = true;
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
