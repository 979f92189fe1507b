/*
 * Starts an interstitial load. It looks up a config for the given ad unit and fails early with
 * code 101 when none comes back. Otherwise it loads an interstitial for the config's ad unit, and
 * InterstitialLoadCallback receives the result.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import config.AdConfigFetcher

internal suspend fun loadInterstitialAd(adapter: PremiumInterstitialAd, adUnitId: String) {
    val context = adapter.adConfiguration.context
    val config = AdConfigFetcher.fetch(adUnitId, context)
    if (config == null) {
        SoltaLinAdapter.log("[Interstitial] No config found for adunit: $adUnitId")
        adapter.loadCallback.onFailure(
            AdError(
                101,
                "Failed to fetch config for adunit: $adUnitId",
                "net.soltalin.sdk.adapter"
            )
        )
        // Returning here keeps the load from starting once the failure has been reported.
        return
    }
    SoltaLinAdapter.log("[Interstitial] Loading ad with unit: $adUnitId")
    val requestBuilder = AdRequest.Builder().apply {
        setRequestAgent("soltalin-adapter")
    }
    // The request uses the ad unit from the fetched config, not the adUnitId passed in.
    InterstitialAd.load(
        adapter.adConfiguration.context,
        config.adUnitId,
        requestBuilder.build(),
        InterstitialLoadCallback(adapter)
    )
}
