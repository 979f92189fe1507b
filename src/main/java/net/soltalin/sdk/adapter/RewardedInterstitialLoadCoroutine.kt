/*
 * Looks up a config for the ad unit and reports code 101 when it is missing. When a config is
 * found, it loads a rewarded interstitial for the config's ad unit, and
 * RewardedInterstitialLoadCallback receives the outcome.
 */
package net.soltalin.sdk.adapter

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd
import config.AdConfigFetcher

internal suspend fun loadRewardedInterstitialAd(adapter: RewardedInterstitialAdapter, adUnitId: String) {
    val context = adapter.adConfiguration.context
    val config = AdConfigFetcher.fetch(adUnitId, context)
    if (config == null) {
        SoltaLinAdapter.log("[RewardedInterstitial] No config found for adunit: $adUnitId")
        adapter.loadCallback.onFailure(
            AdError(101, "Failed to fetch config for adunit: $adUnitId", "net.soltalin.sdk.adapter")
        )
        return
    }

    SoltaLinAdapter.log("[RewardedInterstitial] Loading ad with unit: $adUnitId")
    // The request is built with no request agent, unlike interstitial and native loads, and it
    // targets the config's ad unit.
    RewardedInterstitialAd.load(
        adapter.adConfiguration.context,
        config.adUnitId,
        AdRequest.Builder().build(),
        RewardedInterstitialLoadCallback(adapter)
    )
}
