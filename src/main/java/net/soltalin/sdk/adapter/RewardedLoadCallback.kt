/*
 * Handles the result of a rewarded ad load. On success it stores the ad, takes the show-time
 * callback from onSuccess and calls setupFullScreenCallback. On failure it reports code 102.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

internal class RewardedLoadCallback(
    private val adapter: PremiumRewardedAd,
) : RewardedAdLoadCallback() {

    override fun onAdLoaded(ad: RewardedAd) {
        SoltaLinAdapter.log("[Rewarded] Ad loaded successfully")
        adapter.rewardedAd = ad
        // adCallback is assigned before setupFullScreenCallback runs, so it is already set when
        // that call happens.
        adapter.adCallback = adapter.loadCallback.onSuccess(adapter)
        adapter.setupFullScreenCallback(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.log("[Rewarded] Ad failed to load: ${error.message}")
        adapter.loadCallback.onFailure(
            AdError(102, error.message, "net.soltalin.sdk.adapter")
        )
    }
}
