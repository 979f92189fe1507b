/*
 * Forwards the full-screen events of a shown app open ad to the adapter's mediation callback,
 * logging each one. Each forward reads adapter.adCallback at call time through a safe call, so
 * events that arrive before a successful load has set it are dropped silently.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback

internal class PremiumAppOpenFullScreenCallback(
    private val adapter: PremiumAppOpenAdapter
) : FullScreenContentCallback() {

    override fun onAdClicked() {
        SoltaLinAdapter.log("[AppOpen] Click recorded")
        adapter.adCallback?.reportAdClicked()
    }

    override fun onAdDismissedFullScreenContent() {
        SoltaLinAdapter.log("[AppOpen] Ad closed")
        adapter.adCallback?.onAdClosed()
    }

    override fun onAdFailedToShowFullScreenContent(error: AdError) {
        SoltaLinAdapter.log("[AppOpen] Failed to show: ${error.message}")
        adapter.adCallback?.onAdFailedToShow(error)
    }

    override fun onAdImpression() {
        SoltaLinAdapter.log("[AppOpen] Impression recorded")
        adapter.adCallback?.reportAdImpression()
    }

    override fun onAdShowedFullScreenContent() {
        SoltaLinAdapter.log("[AppOpen] Ad opened")
        adapter.adCallback?.onAdOpened()
    }
}
