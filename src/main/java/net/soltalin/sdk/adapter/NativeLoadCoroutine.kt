/*
 * Loads a native ad. It fetches a config for the ad unit and reports code 101 when none exists.
 * Otherwise it builds an AdLoader for the config's ad unit. The loaded NativeAd goes to
 * handleNativeAdLoaded, and the other events go to NativeAdListener.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.nativead.NativeAd
import config.AdConfigFetcher

/**
 * Runs when AdLoader delivers a native ad, and finishes a successful load.
 */
private fun handleNativeAdLoaded(adapter: PremiumNativeAd, ad: NativeAd?) {
    SoltaLinAdapter.log("[Native] Ad loaded successfully")
    adapter.nativeAd = ad
    // The !! throws if the ad is null. The content is copied onto the adapter before onSuccess, so
    // the mediation layer receives an adapter that is already populated.
    adapter.populateFromAd(ad!!)
    // The callback returned by onSuccess is the one NativeAdListener uses for open, close,
    // impression and click events.
    adapter.nativeCallback = adapter.loadCallback.onSuccess(adapter)
}

internal suspend fun loadNativeAd(adapter: PremiumNativeAd, adUnitId: String) {
    val context = adapter.adConfiguration.context
    val config = AdConfigFetcher.fetch(adUnitId, context)
    if (config == null) {
        SoltaLinAdapter.log("[Native] No config found for adunit: $adUnitId")
        adapter.loadCallback.onFailure(
            AdError(
                101,
                "Failed to fetch config for adunit: $adUnitId",
                "net.soltalin.sdk.adapter"
            )
        )
        return
    }
    SoltaLinAdapter.log("[Native] Loading ad with unit: $adUnitId")

    val adLoader = AdLoader.Builder(adapter.adConfiguration.context, config.adUnitId)
        .forNativeAd { nativeAd -> handleNativeAdLoaded(adapter, nativeAd) }
        .withAdListener(NativeAdListener(adapter))
        .build()
    // The loader is kept on the adapter so that it outlives this function call.
    adapter.adLoader = adLoader

    // The request carries the same agent tag as interstitial requests; rewarded and
    // rewarded-interstitial requests carry none.
    val req = AdRequest.Builder().setRequestAgent("soltalin-adapter").build()
    adLoader.loadAd(req)
}
