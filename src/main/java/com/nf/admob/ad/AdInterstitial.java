package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;

import admob.AdmobAdapter;
import status.AdCallbackStatus;

/**
 * A full-screen AdMob unit: loads one ad, shows it once, and loads the next when it closes.
 */
public class AdInterstitial extends AdInterface {
    protected FullScreenAd mAd;

    public AdInterstitial(Activity activity, NFAdParamUnit param, int type) {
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

    protected void requestAd() {
        InterstitialAd.load(currentActivity(), getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error);
            }
        });
    }

    protected void loaded(FullScreenAd ad) {
        mAd = ad;
        onAdSdkLoaded("admob");
        AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_AD_LOADED, mType, mPlaceId, null);
    }

    protected void failed(LoadAdError error) {
        onAdSdkLoadFailed(error.getMessage(), "admob");
        tryLoadAd(0);
    }

    @Override
    public boolean isReady(int type, String placeId) {
        return mAd != null;
    }

    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (mAd == null) {
            AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_FAILED, mType, placeId, null);
            loadAd();
            return;
        }
        final FullScreenAd ad = mAd;
        mAd = null;
        mIsLoaded = false;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                mAdStatus = AdsStatus.Ad_Show;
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
        ad.setOnPaidEventListener(value -> AdmobAdapter.reportRevenue(AdCallbackStatus.CALL_Revenue, mType, value, getAdUnitId(), "admob", ad.getResponseInfo(), mPlaceId));
        onAdShowReady();
        present(ad);
    }

    protected void present(FullScreenAd ad) {
        ((InterstitialAd) ad).show(currentActivity());
    }
}
