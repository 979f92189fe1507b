/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

/**
 * What a full-screen format's load callback receives: its loaded ad, or the error.
 */
public abstract class AdLoadCallback<AdT> {
    public void onAdLoaded(AdT ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
