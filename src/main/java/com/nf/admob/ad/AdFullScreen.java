/*
 * Holds at most one loaded ad in mAd; loadAd does nothing while one is held, and showAd takes it
 * out before presenting so it is shown only once. The subclass supplies requestAd, whose callback
 * must end in loaded or failed, and present, which attaches the callback built here. Dismissal
 * reports the close and starts loading the next ad, and isShowIntOrRv on the owning AdBase marks
 * the time on screen.
 */
package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.ResponseInfo;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;

import admob.AdmobAdapter;
import status.AdCallbackStatus;

/**
 * What the full-screen AdMob units share: each loads one ad of its format's own class (T), shows it once, and loads
 * the next when it closes.
 */
public abstract class AdFullScreen<T> extends AdInterface {
    protected T mAd;

    public AdFullScreen(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    public void initAd() {
        mIsInit = true;
        loadAd();
    }

    @Override
    public void loadAd() {
        if (mAd != null) {
            return;
        }
        mIsLoading = true;
        onLoadBefore();
        onLoad();
        requestAd();
    }

    /**
     * Loads through the format's class; its callback hands the ad to loaded, or the error to failed.
     */
    protected abstract void requestAd();

    /**
     * Gives the ad the callback and the paid event listener (paid), and shows it.
     */
    protected abstract void present(T ad, FullScreenContentCallback callback);

    protected void loaded(T ad) {
        mAd = ad;
        onAdSdkLoaded("admob");
        AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_AD_LOADED, mType, mPlaceId, null);
    }

    protected void failed(LoadAdError error) {
        onAdSdkLoadFailed(error.getMessage(), "admob");
        tryLoadAd(0);
    }

    protected void paid(AdValue value, ResponseInfo responseInfo) {
        // mPlaceId is read when the payment arrives, so it is the place of the latest showAd.
        AdmobAdapter.reportRevenue(AdCallbackStatus.CALL_Revenue, mType, value, getAdUnitId(), "admob", responseInfo, mPlaceId);
    }

    protected void rewarded() {
        onAdSdkRewarded("admob");
        AdmobAdapter.notifyAdStatus(AdCallbackStatus.CALL_SUCCESS, mType, mPlaceId, null, true);
    }

    @Override
    public boolean isReady(int type, String placeId) {
        // Ready exactly while an ad is held, whatever type or place is asked.
        return mAd != null;
    }

    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (mAd == null) {
            // Nothing loaded: the failure is reported and a load starts for the next request.
            AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_FAILED, mType, placeId, null);
            loadAd();
            return;
        }
        final T ad = mAd;
        // Cleared before presenting, so loadAd may fetch the next ad while this one is on screen.
        mAd = null;
        mIsLoaded = false;
        onAdShowReady();
        present(ad, new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                mAdStatus = AdsStatus.Ad_Show;
                // Set on the owning module and lowered on dismissal.
                getAdBase().isShowIntOrRv = true;
                onAdShow();
                AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_AD_SHOW, mType, mPlaceId, null);
            }

            @Override
            public void onAdImpression() {
                onAdSdkImpression("admob", 0);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                getAdBase().isShowIntOrRv = false;
                onAdSdkClose("admob");
                AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_CLOSE, mType, mPlaceId, null);
                loadAd();
            }
        });
    }
}
