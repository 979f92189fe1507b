/*
 * Mediation interstitial that loads in a coroutine on the main dispatcher and shows the loaded
 * InterstitialAd from an Activity. InterstitialLoadCoroutine is the load body; it receives the
 * unit id and this object, and its exceptions go to InterstitialExceptionHandler.
 * setupFullScreenCallback attaches an InterstitialFullScreenCallback built from this object to the
 * loaded ad.
 */
package net.soltalin.sdk.adapter

import android.app.Activity
import android.content.Context
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import support.InterstitialExceptionHandler

class PremiumInterstitialAd(
    internal val adConfiguration: MediationInterstitialAdConfiguration,
    internal val loadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback>
) : MediationInterstitialAd {

    internal var interstitialAd: InterstitialAd? = null
    internal var adCallback: MediationInterstitialAdCallback? = null

    internal fun setupFullScreenCallback(interstitial: InterstitialAd) {
        interstitial.fullScreenContentCallback = net.soltalin.sdk.adapter.InterstitialFullScreenCallback(this)
    }

    fun loadAd(soltaLinAdUnitId: String) {
        CoroutineScope(Dispatchers.Main + InterstitialExceptionHandler(CoroutineExceptionHandler.Key, this))
            .launch(block = InterstitialLoadCoroutine(soltaLinAdUnitId, this))
    }

    override fun showAd(context: Context) {
        SoltaLinAdapter.log("[Interstitial] Showing ad")
        // Showing needs an Activity. Any other context reports failure code 102 through
        // adCallback, which stays null, and so is skipped, when no load has succeeded.
        val activity = context as? Activity
        if (activity == null) {
            SoltaLinAdapter.log("[Interstitial] showAd failed: context is not an Activity")
            adCallback?.onAdFailedToShow(AdError(102, "Context is not an Activity", "net.soltalin.sdk.adapter"))
            return
        }
        // With no loaded ad this call does nothing, and no failure is reported.
        interstitialAd?.show(activity)
    }
}
