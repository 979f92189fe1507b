/*
 * Loads and shows an AdMob app open ad, and remembers a show request made while no ad is held.
 * showAd records in mShowOnLoad whether mAd was null, before the base showAd runs. loaded then
 * calls showAd again with the saved place id. failed clears the flag first, so a later load does
 * not show the ad.
 */
package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.nf.ad.data.NFAdParamUnit;

/**
 * The splash (app open) AdMob unit. A show asked for before the ad has loaded, as at the SDK's start, happens once
 * the ad loads; a failed load drops it.
 */
public class AdSplash extends AdFullScreen<AppOpenAd> {
    /**
     * Set when showAd is called while mAd is null, and cleared by a failed load.
     */
    private boolean mShowOnLoad;

    public AdSplash(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    public void showAd(String placeId) {
        // showAd recomputes this flag from mAd on every call, including the repeat call from
        // loaded, so the flag stays true only while no ad is held.
        mShowOnLoad = mAd == null;
        super.showAd(placeId);
    }

    @Override
    protected void requestAd() {
        AppOpenAd.load(currentActivity(), getAdUnitId(), new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error);
            }
        });
    }

    @Override
    protected void loaded(AppOpenAd ad) {
        super.loaded(ad);
        if (mShowOnLoad) {
            // Reuses the place id of the pending show instead of a new one.
            showAd(mPlaceId);
        }
    }

    @Override
    protected void failed(LoadAdError error) {
        // Cleared before the base handling, so an ad that loads later after this failure is not
        // shown on its own.
        mShowOnLoad = false;
        super.failed(error);
    }

    @Override
    protected void present(AppOpenAd ad, FullScreenContentCallback callback) {
        ad.setFullScreenContentCallback(callback);
        ad.setOnPaidEventListener(value -> paid(value, ad.getResponseInfo()));
        // App open ads take no reward listener, unlike the rewarded units.
        ad.show(currentActivity());
    }
}
