/*
 * Relays the full-screen events of a loaded interstitial to the mediation callback held by
 * PremiumInterstitialAd, logging each one first. Each handler reads adapter.adCallback when the
 * event arrives. Any event that comes while adCallback is null is logged but not forwarded.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class InterstitialFullScreenCallback(
    private val adapter: PremiumInterstitialAd,
) : FullScreenContentCallback() {

    override fun onAdShowedFullScreenContent() {
        SoltaLinAdapter.log("[Interstitial] Ad opened")
        adapter.adCallback?.onAdOpened()
    }

    override fun onAdDismissedFullScreenContent() {
        SoltaLinAdapter.log("[Interstitial] Ad closed")
        adapter.adCallback?.onAdClosed()
    }

    /**
     * The show error goes to the callback exactly as received, without the code-102 rewrap used
     * for load failures.
     */
    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        SoltaLinAdapter.log("[Interstitial] Failed to show: ${error.message}")
        adapter.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdImpression() {
        SoltaLinAdapter.log("[Interstitial] Impression recorded")
        adapter.adCallback?.reportAdImpression()
    }

    override fun onAdClicked() {
        SoltaLinAdapter.log("[Interstitial] Click recorded")
        adapter.adCallback?.reportAdClicked()
    }
}
