/*
 * Looks up the configuration for an ad unit, then asks the Google Mobile Ads SDK to load an app
 * open ad with the unit id that configuration holds. The result arrives later through a
 * PremiumAppOpenLoadCallback that receives this adapter.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.appopen.AppOpenAd
import support.AdConfigFetcher

internal suspend fun PremiumAppOpenAdapter.loadAppOpenAd(adUnitId: String) {
    val context = adConfiguration.context
    val config = AdConfigFetcher.fetchConfig(adUnitId, context)
    // A missing config ends the load with code 101, and no SDK request is made.
    if (config == null) {
        SoltaLinAdapter.log("[AppOpen] No config found for adunit: $adUnitId")
        loadCallback.onFailure(AdError(101, "Failed to fetch config for adunit: $adUnitId", "net.soltalin.sdk.adapter"))
        return
    }

    SoltaLinAdapter.log("[AppOpen] Loading ad with unit: $adUnitId")
    AppOpenAd.load(
        adConfiguration.context,
        config.adUnitId,
        AdRequest.Builder().build(),
        net.soltalin.sdk.adapter.PremiumAppOpenLoadCallback(this)
    )
}
