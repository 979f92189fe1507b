/*
 * Relays the full-screen events of a loaded rewarded ad to PremiumRewardedAd's adCallback, logging
 * each one first. Each handler reads adCallback at the moment of the event, so nothing is
 * forwarded while it is null.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class RewardedFullScreenCallback(
    private val adapter: PremiumRewardedAd,
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        SoltaLinAdapter.log("[Rewarded] Ad opened")
        adapter.adCallback?.onAdOpened()
    }

    override fun onAdDismissedFullScreenContent() {
        SoltaLinAdapter.log("[Rewarded] Ad closed")
        adapter.adCallback?.onAdClosed()
    }

    /**
     * The show error is passed on unchanged rather than being rewrapped the way load failures are.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        SoltaLinAdapter.log("[Rewarded] Failed to show: ${error.message}")
        adapter.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdImpression() {
        SoltaLinAdapter.log("[Rewarded] Impression recorded")
        adapter.adCallback?.reportAdImpression()
    }

    override fun onAdClicked() {
        SoltaLinAdapter.log("[Rewarded] Click recorded")
        adapter.adCallback?.reportAdClicked()
    }
}
