/*
 * Loads one banner into an AdView and shows it by adding the view to a container, inflating the
 * container layout over the content when the activity lacks it. loadAd starts a request only when
 * none is running and none is loaded; a failure clears the request flag and leaves retrying to
 * tryLoadAd. Subclasses swap the shown view through bannerView and the teardown through release,
 * which hide, closeAd and onDestroy reach. Closing only removes the view, so the same loaded
 * banner can be shown again.
 */
package com.nf.admob.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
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
    /** A request is on its way; mIsLoading also stands while a retry waits (tryLoadAd), whose load must go through. */
    private boolean mRequesting;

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
        if (mRequesting || mIsLoaded) {
            return;
        }
        mRequesting = true;
        mIsLoading = true;
        onLoadBefore();
        requestAd();
    }

    protected void requestAd() {
        // A new view for each request, built on the current activity.
        mAdView = new AdView(currentActivity());
        mAdView.setAdUnitId(getAdUnitId());
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                loaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error);
            }
        });
        mAdView.loadAd(new AdRequest.Builder().build());
    }

    protected void loaded() {
        // Cleared first, so the request guard is open again whatever the callbacks below do.
        mRequesting = false;
        onAdSdkLoaded("admob");
        AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_AD_LOADED, mType, mPlaceId, null);
    }

    protected void failed(LoadAdError error) {
        mRequesting = false;
        onAdSdkLoadFailed(error.getMessage(), "admob");
        tryLoadAd(0);
    }

    /**
     * The view that the containers show.
     */
    protected View bannerView() {
        return mAdView;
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
            // Nothing loaded: the game hears of the failure and a load starts for the next show.
            AdmobAdapter.notifyStatus(AdCallbackStatus.CALL_FAILED, mType, placeId, null);
            loadAd();
            return;
        }
        int containerId = isTop() ? AdResIdGroup.containerTop : AdResIdGroup.container;
        Activity activity = currentActivity();
        ViewGroup container = activity.findViewById(containerId);
        if (container == null) {
            View layout = activity.getLayoutInflater().inflate(isTop() ? AdLayoutResId.bannerContainerTopLayout : AdLayoutResIds.bannerContainerLayout, null);
            // -1 is MATCH_PARENT, so the inflated layout spans the whole content area.
            activity.addContentView(layout, new FrameLayout.LayoutParams(-1, -1));
            container = layout.findViewById(containerId);
        }
        // Adding a view that already has a parent throws, so a second showAd leaves it where it
        // is.
        if (bannerView().getParent() == null) {
            container.addView(bannerView());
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
        hide();
        release();
        // Reset here because release clears only the loading flags, and a leftover request flag
        // would block the next activity's loadAd.
        mRequesting = false;
    }

    protected void release() {
        // Nothing to do when no view exists, e.g. before the first request.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
            mIsLoaded = false;
            mIsLoading = false;
        }
    }

    @Override
    public void closeAd() {
        hide();
    }

    /**
     * Takes the shown view out of its container; false when none was shown.
     */
    protected boolean hide() {
        View view = bannerView();
        // False when never shown or already hidden, so onAdClose fires once per removal.
        if (view == null || view.getParent() == null) {
            return false;
        }
        ((ViewGroup) view.getParent()).removeView(view);
        mAdStatus = AdsStatus.Ad_Close;
        onAdClose();
        return true;
    }
}
