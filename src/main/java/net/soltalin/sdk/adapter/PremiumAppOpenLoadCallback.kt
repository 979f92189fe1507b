/*
 * Receives the result of an app open ad load. On success it stores the ad, reports success to get
 * the mediation callback, and then attaches the full-screen callback. On failure it reports code
 * 102 with the SDK's message.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd

internal class PremiumAppOpenLoadCallback(
    private val adapter: PremiumAppOpenAdapter
) : AppOpenAd.AppOpenAdLoadCallback() {

    override fun onAdLoaded(ad: AppOpenAd) {
        SoltaLinAdapter.log("[AppOpen] Ad loaded successfully")
        adapter.appOpenAd = ad
        adapter.adCallback = adapter.loadCallback.onSuccess(adapter)
        adapter.setupFullScreenCallback(ad)
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        SoltaLinAdapter.log("[AppOpen] Ad failed to load: ${error.message}")
        adapter.loadCallback.onFailure(AdError(102, error.message, "net.soltalin.sdk.adapter"))
    }
}
