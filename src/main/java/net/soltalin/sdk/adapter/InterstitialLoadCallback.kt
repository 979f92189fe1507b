/*
 * Handles the result of an interstitial load started by loadInterstitialAd. On success it stores
 * the ad and wires the callbacks, and on failure it reports a rewrapped error.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback

internal class InterstitialLoadCallback(
    private val adapter: PremiumInterstitialAd,
) : InterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: InterstitialAd) {
        SoltaLinAdapter.log("[Interstitial] Ad loaded successfully")
        adapter.interstitialAd = ad
        // The callback returned by onSuccess is kept as adCallback, and
        // InterstitialFullScreenCallback reads it on every show event.
        adapter.adCallback = adapter.loadCallback.onSuccess(adapter)
        adapter.setupFullScreenCallback(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.log("[Interstitial] Ad failed to load: ${error.message}")
        // Only the message is kept: the code becomes 102 and the domain becomes this adapter's
        // package.
        adapter.loadCallback.onFailure(
            AdError(102, error.message, "net.soltalin.sdk.adapter")
        )
    }
}
