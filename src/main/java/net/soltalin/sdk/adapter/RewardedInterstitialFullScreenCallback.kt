/*
 * Forwards the full-screen events of a rewarded interstitial to the adapter's adCallback. There is
 * no onAdImpression override, so the impression is reported when the ad is shown.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class RewardedInterstitialFullScreenCallback(
    private val adapter: RewardedInterstitialAdapter,
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        SoltaLinAdapter.log("[RewardedInterstitial] Ad shown")
        // On show, three calls are made in this order: impression, then opened, then video start.
        adapter.adCallback?.reportAdImpression()
        adapter.adCallback?.onAdOpened()
        adapter.adCallback?.onVideoStart()
    }

    override fun onAdDismissedFullScreenContent() {
        SoltaLinAdapter.log("[RewardedInterstitial] Ad dismissed")
        adapter.adCallback?.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        SoltaLinAdapter.log("[RewardedInterstitial] Failed to show: ${error.message}")
        adapter.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdClicked() {
        SoltaLinAdapter.log("[RewardedInterstitial] Click recorded")
        adapter.adCallback?.reportAdClicked()
    }
}
