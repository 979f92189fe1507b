/*
 * Turns a banner's AdView events into mediation callbacks for PremiumBannerAd. A successful load
 * stores the callback that loadCallback.onSuccess returns. The impression, click, open and close
 * forwards use that callback through a safe call, so they do nothing until a load has succeeded.
 * Load failures are passed on as code 102 with the SDK's message.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class PremiumBannerListener(private val adapter: PremiumBannerAd) : AdListener() {

    override fun onAdLoaded() {
        SoltaLinAdapter.log("[Banner] Ad loaded successfully")
        adapter.adCallback = adapter.loadCallback.onSuccess(adapter)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.log("[Banner] Ad failed to load: ${error.message}")
        adapter.loadCallback.onFailure(AdError(102, error.message, "net.soltalin.sdk.adapter"))
    }

    override fun onAdImpression() {
        SoltaLinAdapter.log("[Banner] Impression recorded")
        adapter.adCallback?.reportAdImpression()
    }

    override fun onAdClicked() {
        SoltaLinAdapter.log("[Banner] Click recorded")
        adapter.adCallback?.reportAdClicked()
    }

    override fun onAdOpened() {
        SoltaLinAdapter.log("[Banner] Ad opened")
        adapter.adCallback?.onAdOpened()
    }

    override fun onAdClosed() {
        SoltaLinAdapter.log("[Banner] Ad closed")
        adapter.adCallback?.onAdClosed()
    }
}
