/*
 * Mediation banner that first looks up a configuration for the given unit and then loads an AdView
 * with the unit id that configuration names. Loading runs in a coroutine on the main dispatcher.
 * PremiumBannerListener receives the AdView's events, reports success or failure through
 * loadCallback, and stores the returned adCallback in this object.
 */
package net.soltalin.sdk.adapter

import android.view.View
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import support.AdConfigFetcher
import support.BannerExceptionHandler

class PremiumBannerAd(
    private val adConfiguration: MediationBannerAdConfiguration,
    internal val loadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback>
) : MediationBannerAd {

    private var adView: AdView? = null
    internal var adCallback: MediationBannerAdCallback? = null

    fun loadAd(soltaLinAdUnitId: String) {
        // Each call builds a new scope. Any exception thrown inside the coroutine goes to a
        // BannerExceptionHandler that is handed this banner.
        CoroutineScope(Dispatchers.Main + BannerExceptionHandler(CoroutineExceptionHandler.Key, this)).launch {
            val config = AdConfigFetcher.fetchConfig(soltaLinAdUnitId, adConfiguration.context)
            if (config == null) {
                SoltaLinAdapter.log("[Banner] No config found for adunit: $soltaLinAdUnitId")
                loadCallback.onFailure(AdError(101, "Failed to fetch config for adunit: $soltaLinAdUnitId", "net.soltalin.sdk.adapter"))
                return@launch
            }

            SoltaLinAdapter.log("[Banner] Loading ad with unit: $soltaLinAdUnitId")
            // The field is set before loading starts, so getView can return this view once the
            // listener reports success.
            adView = AdView(adConfiguration.context)
            adView!!.apply {
                adUnitId = config.adUnitId
                setAdSize(adConfiguration.adSize)
                adListener = net.soltalin.sdk.adapter.PremiumBannerListener(this@PremiumBannerAd)
                loadAd(AdRequest.Builder().setRequestAgent("soltalin-adapter").build())
            }
        }
    }

    /**
     * Before an AdView exists, a blank View is returned instead of null.
     */
    override fun getView(): View = adView ?: View(adConfiguration.context)
}
