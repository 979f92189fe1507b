/*
 * Mediation native ad that loads in a coroutine and maps a loaded NativeAd onto this mapper's
 * fields. NativeLoadCoroutine runs the load, and its exceptions go to NativeExceptionHandler.
 * mapAssets copies the text and image assets, wrapping each image in NativeImageWrapper to get the
 * formats image type. trackViews later binds that same NativeAd to the container view when the
 * container is a NativeAdView.
 */
package net.soltalin.sdk.adapter

import android.view.View
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdView
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import support.NativeExceptionHandler
import support.NativeImageWrapper

class PremiumNativeAd(
    internal val adConfiguration: MediationNativeAdConfiguration,
    internal val loadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback>
) : UnifiedNativeAdMapper() {

    internal var nativeCallback: MediationNativeAdCallback? = null
    internal var nativeAd: NativeAd? = null
    internal var adLoader: AdLoader? = null

    /**
     * Only non-null text assets, the star rating and the icon are copied, so absent ones keep any
     * earlier value. The images list is always replaced, and it is empty when the ad has none.
     */
    internal fun mapAssets(ad: NativeAd) {
        ad.headline?.let { headline = it }
        ad.body?.let { body = it }
        ad.callToAction?.let { callToAction = it }
        ad.starRating?.let { starRating = it }
        ad.store?.let { store = it }
        ad.advertiser?.let { advertiser = it }
        ad.price?.let { price = it }

        ad.icon?.let { icon = wrapImage(it) }
        images = ad.images.map { wrapImage(it) }

        // With both flags false, this mapper takes over neither impression recording nor click
        // handling.
        overrideImpressionRecording = false
        overrideClickHandling = false
    }

    private fun wrapImage(image: NativeAd.Image): com.google.android.gms.ads.formats.NativeAd.Image =
        NativeImageWrapper(image)

    fun loadAd(soltaLinAdUnitId: String) {
        CoroutineScope(Dispatchers.Main + NativeExceptionHandler(CoroutineExceptionHandler.Key, this))
            .launch(block = NativeLoadCoroutine(soltaLinAdUnitId, this))
    }

    override fun trackViews(
        containerView: View,
        clickableAssetViews: MutableMap<String, View>,
        nonClickableAssetViews: MutableMap<String, View>
    ) {
        // Does nothing before a load. The ad stays after untrackView, so a new view binds to it.
        val ad = nativeAd ?: return
        // Any other container type gets no binding and no log line.
        if (containerView is NativeAdView) {
            SoltaLinAdapter.log("[Native] trackViews: rebinding real NativeAd to NativeAdView for click handling")
            containerView.setNativeAd(ad)
        }
    }

    override fun untrackView(view: View) { }
}
