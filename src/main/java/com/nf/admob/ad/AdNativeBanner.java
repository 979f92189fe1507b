/*
 * Reuses AdBanner's load guard, containers and show logic, replacing only the request, the shown
 * view and the teardown. A loaded native ad is bound into an inflated NativeAdView before loaded()
 * opens the way to showing it.
 */
package com.nf.admob.ad;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nf.ad.data.NFAdParamUnit;

import admob.R;

/**
 * A native banner AdMob unit: the loaded native ad is shown in a NativeAdView, in the banner containers. The ad is
 * destroyed when it is closed, and the next one loads, or when its activity goes.
 */
public class AdNativeBanner extends AdBanner {
    protected NativeAd mNativeAd;
    protected NativeAdView mNativeAdView;

    public AdNativeBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    protected void requestAd() {
        new AdLoader.Builder(currentActivity(), getAdUnitId())
                .forNativeAd(ad -> {
                    mNativeAd = ad;
                    // mNativeAd and mNativeAdView are set together here, which release relies on
                    // when it destroys both.
                    mNativeAdView = (NativeAdView) currentActivity().getLayoutInflater().inflate(R.layout.lib_ad_native_banner, null);
                    TextView headline = mNativeAdView.findViewById(R.id.lib_native_headline);
                    headline.setText(ad.getHeadline());
                    mNativeAdView.setHeadlineView(headline);
                    // setNativeAd comes after the headline view is registered, so the registered
                    // asset view is the one bound to the ad.
                    mNativeAdView.setNativeAd(ad);
                    loaded();
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError error) {
                        failed(error);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected View bannerView() {
        // AdBanner's showAd and hide place and remove this view instead of an AdView.
        return mNativeAdView;
    }

    @Override
    public void closeAd() {
        // hide returns true only when the view was on screen, so closing a banner that is not
        // shown keeps it loaded.
        if (hide()) {
            release();
            loadAd();
        }
    }

    @Override
    protected void release() {
        if (mNativeAd != null) {
            // Destroys the view before the ad it shows, then clears the flags so the next loadAd
            // is not skipped.
            mNativeAdView.destroy();
            mNativeAd.destroy();
            mNativeAdView = null;
            mNativeAd = null;
            mIsLoaded = false;
            mIsLoading = false;
        }
    }
}
