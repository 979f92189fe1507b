/*
 * Receives the result of a rewarded interstitial load. On success it keeps the ad and attaches the
 * full-screen events. On failure it reports the error as code 102.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback

internal class RewardedInterstitialLoadCallback(
    private val adapter: RewardedInterstitialAdapter,
) : RewardedInterstitialAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedInterstitialAd) {
        SoltaLinAdapter.log("[RewardedInterstitial] Ad loaded successfully")
        adapter.rewardedInterstitialAd = ad
        // adCallback is assigned before the full-screen listener is attached, so it is already set
        // when that listener is attached.
        adapter.adCallback = adapter.loadCallback.onSuccess(adapter)
        ad.fullScreenContentCallback = RewardedInterstitialFullScreenCallback(adapter)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.log("[RewardedInterstitial] Ad failed to load: ${error.message}")
        // Only the original message survives; the code becomes 102 and the domain becomes this
        // package.
        adapter.loadCallback.onFailure(AdError(102, error.message, "net.soltalin.sdk.adapter"))
    }
}
