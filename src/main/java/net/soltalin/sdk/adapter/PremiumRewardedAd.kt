/*
 * Mediation rewarded ad that loads in a coroutine on the main dispatcher and shows the loaded
 * RewardedAd from an Activity. RewardedLoadCoroutine runs the load with this object, and its
 * exceptions go to RewardedExceptionHandler. setupFullScreenCallback attaches a
 * RewardedFullScreenCallback to the ad. Rewards are reported from the listener passed to show, not
 * from the full-screen callback.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import support.RewardedExceptionHandler

class PremiumRewardedAd(
    internal val adConfiguration: MediationRewardedAdConfiguration,
    internal val loadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
) : MediationRewardedAd {

    internal var rewardedAd: RewardedAd? = null
    internal var adCallback: MediationRewardedAdCallback? = null

    internal fun setupFullScreenCallback(ad: RewardedAd) {
        ad.fullScreenContentCallback = net.soltalin.sdk.adapter.RewardedFullScreenCallback(this)
    }

    fun loadAd(soltaLinAdUnitId: String) {
        CoroutineScope(Dispatchers.Main + RewardedExceptionHandler(CoroutineExceptionHandler.Key, this))
            .launch(block = RewardedLoadCoroutine(soltaLinAdUnitId, this))
    }

    override fun showAd(context: Context) {
        SoltaLinAdapter.log("[Rewarded] Showing ad")
        // Any context that is not an Activity reports failure code 102 through adCallback and
        // shows nothing.
        val activity = context as? Activity
        if (activity == null) {
            SoltaLinAdapter.log("[Rewarded] showAd failed: context is not an Activity")
            adCallback?.onAdFailedToShow(AdError(102, "Context is not an Activity", "net.soltalin.sdk.adapter"))
            return
        }
        // With no loaded ad the call is skipped silently. When a reward is earned, video
        // completion is reported first and then the reward item exactly as the SDK gives it.
        rewardedAd?.show(activity) { rewardItem ->
            SoltaLinAdapter.log("[Rewarded] User earned reward: ${rewardItem.amount} ${rewardItem.type}")
            adCallback?.onVideoComplete()
            adCallback?.onUserEarnedReward(rewardItem)
        }
    }
}
