/*
 * Forwards native ad events from AdLoader to the nativeCallback on PremiumNativeAd, logging each
 * one first. A load failure goes to loadCallback instead, because nativeCallback is only assigned
 * after an ad has loaded. Events that arrive while nativeCallback is null are dropped.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

internal class NativeAdListener(
    private val adapter: PremiumNativeAd,
) : AdListener() {

    override fun onAdOpened() {
        SoltaLinAdapter.log("[Native] Ad opened")
        adapter.nativeCallback?.onAdOpened()
    }

    override fun onAdClosed() {
        SoltaLinAdapter.log("[Native] Ad closed")
        adapter.nativeCallback?.onAdClosed()
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.log("[Native] Ad failed to load: ${error.message}")
        // The error is wrapped with code 102 and this adapter's domain, the same wrapping the
        // other formats use for load failures.
        adapter.loadCallback.onFailure(
            AdError(102, error.message, "net.soltalin.sdk.adapter")
        )
    }

    override fun onAdImpression() {
        SoltaLinAdapter.log("[Native] Impression recorded")
        adapter.nativeCallback?.reportAdImpression()
    }

    override fun onAdClicked() {
        SoltaLinAdapter.log("[Native] Click recorded")
        adapter.nativeCallback?.reportAdClicked()
    }
}
