package com.nf.admob.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.nf.ad.AdsStatus;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.NFAdParamUnit;

import admob.AdLayoutResId;
import admob.AdLayoutResIds;
import admob.AdResIdGroup;
import admob.AdmobAdapter;
import status.AdCallbackStatus;

/**
 * A banner AdMob unit, shown in the bottom container, or the top one for the top types (1, 9, 17).
 */
public class AdBanner extends AdInterface {
    protected AdView mAdView;

    public AdBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    public void initAd() {
        mIsInit = true;
        loadAd();
    }

    @Override
    public void loadAd() {
        if (mIsLoading || mIsLoaded) {
            return;
        }
        mIsLoading = true;
        onLoadBefore();
        mAdView = new AdView(currentActivity());
        mAdView.setAdUnitId(getAdUnitId());
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                onAdSdkLoaded("admob");
                AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_AD_LOADED, mType, mPlaceId, null);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                onAdSdkLoadFailed(error.getMessage(), "admob");
                tryLoadAd(0);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public boolean isReady(int type, String placeId) {
        return mIsLoaded;
    }

    boolean isTop() {
        return mType == 1 || mType == 9 || mType == 17;
    }

    @Override
    public void showAd(String placeId) {
        mPlaceId = placeId;
        if (!mIsLoaded) {
            AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_FAILED, mType, placeId, null);
            loadAd();
            return;
        }
        int containerId = isTop() ? AdResIdGroup.resIdTwo : AdResIdGroup.resIdOne;
        Activity activity = currentActivity();
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            View layout = activity.getLayoutInflater().inflate(isTop() ? AdLayoutResId.resIdLayoutTwo : AdLayoutResIds.resIdLayoutOne, null);
            activity.addContentView(layout, new FrameLayout.LayoutParams(-1, -1));
            container = layout.findViewById(containerId);
        }
        if (mAdView.getParent() == null) {
            container.addView(mAdView);
        }
        mAdStatus = AdsStatus.Ad_Show;
        onAdShow();
        AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_AD_SHOW, mType, placeId, null);
    }

    @Override
    public void onPause() {
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    @Override
    public void onResume() {
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * The banner goes with its activity; the next activity loads a new one.
     */
    @Override
    public void onDestroy() {
        closeAd();
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
            mIsLoaded = false;
            mIsLoading = false;
        }
    }

    @Override
    public void closeAd() {
        if (mAdView != null && mAdView.getParent() != null) {
            ((ViewGroup) mAdView.getParent()).removeView(mAdView);
            mAdStatus = AdsStatus.Ad_Close;
            onAdClose();
        }
    }
}
