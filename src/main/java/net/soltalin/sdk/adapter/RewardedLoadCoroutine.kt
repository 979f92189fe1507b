/*
 * Resolves a config for the ad unit. When the config is missing it reports code 101; otherwise it
 * loads a rewarded ad for the config's unit. RewardedLoadCallback receives the outcome.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewarded.RewardedAd
import config.AdConfigFetcher

internal suspend fun loadRewardedAd(adapter: PremiumRewardedAd, adUnitId: String) {
    val context = adapter.adConfiguration.context
    val config = AdConfigFetcher.fetch(adUnitId, context)
    if (config == null) {
        SoltaLinAdapter.log("[Rewarded] No config found for adunit: $adUnitId")
        adapter.loadCallback.onFailure(
            AdError(
                101,
                "Failed to fetch config for adunit: $adUnitId",
                "net.soltalin.sdk.adapter"
            )
        )
        return
    }
    SoltaLinAdapter.log("[Rewarded] Loading ad with unit: $adUnitId")
    // The request targets the config's adUnitId rather than the one passed in, and the plain
    // request carries no agent tag.
    RewardedAd.load(
        adapter.adConfiguration.context,
        config.adUnitId,
        AdRequest.Builder().build(),
        RewardedLoadCallback(adapter)
    )
}
