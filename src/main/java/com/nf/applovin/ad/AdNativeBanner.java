/*
 * Shows an AppLovin MAX native ad as a banner inside a container that initAd adds to the activity
 * from the max_native_banner layout. The loader callbacks keep one ad and its view, retry failed
 * loads after a growing delay, and show a freshly loaded ad if showAd was already waiting. Two
 * status fields work together: mAdStatus follows show requests (1 waiting, 2 shown, 3 closed), and
 * mOldAdStatus follows the load cycle so loadAd can tell whether a new request is needed.
 */
package com.nf.applovin.ad;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.applovin.NFAppLovinMax;
import com.nf.onesignal.R;
import com.nf.util.NFDebug;

import java.util.concurrent.TimeUnit;

public class AdNativeBanner extends AdInterface {
    private final String TAG = "TPNativeBanner---";
    private MaxNativeAdLoader mNativeAdLoader;
    private MaxAd mNativeAd;
    private MaxNativeAdView mNativeAdView;
    ViewGroup adContainer;
    /**
     * Kept apart from mAdStatus for loadAd's decisions. It starts at 2 and is set to 2 again after
     * a show, so the first load and any load after a show go ahead.
     */
    private int mOldAdStatus = 2;//0 loading, 2 shown, 4 load failed

    public AdNativeBanner(Activity app, String unitId, int type) {
        super(app, unitId, type);
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;

        Activity activity = mActivity;
        if (activity == null) {
            mIsInit = false;
            return;
        }

        mNativeAdLoader = new MaxNativeAdLoader(mUnitId, mActivity);
        mNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdNativeBanner onAdLoaded: " + ad.getAdUnitId() + "加载成功");
                NFAnalytics.AnalyticsMax_nb("ad_sdk_load_success", "success");
                // The previous ad is released before the new one replaces it, so only one loaded
                // ad is held at a time.
                if (mNativeAd != null) {
                    mNativeAdLoader.destroy(mNativeAd);
                }

                mNativeAd = ad;
                mNativeAdView = nativeAdView;
                mIsLoaded = true;
                mRetryAttempt = 0;
                // A showAd call made before any load left the status at 1, so that request is met
                // now; the empty place id keeps the stored one.
                if (mAdStatus == 1) {
                    showAd("");
                }
            }

            @Override
            public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {
                // Retry with an exponentially growing delay, capped at 64 seconds.
                NFDebug.LogD("NFAppLovinMax AdNativeBanner onAdLoaded: " + error.getMessage());
                NFAnalytics.AnalyticsMax_nb("ad_sdk_load_fail", "fail");
                // Marking the failure as 4 lets the next loadAd skip its already-loaded check.
                // Example delays: attempt 1 waits 2 s, attempt 4 waits 16 s, and attempt 6 or
                // later waits 64 s.
                mOldAdStatus = 4;
                mIsLoading = false;
                mRetryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                // The retry is posted through NFAppLovinMax with message id 10230 rather than
                // loading directly from this callback.
                NFAppLovinMax.SendEmptyMessageDelayed(10230, delayMillis);
            }

            @Override
            public void onNativeAdClicked(final MaxAd ad) {
                // Banner ad clicked. Log a click event.
                NFDebug.LogD("NFAppLovinMax AdNativeBanner onAdClicked: " + ad.getAdUnitId() + " 点击");
                NFAnalytics.AnalyticsMax_nb("ad_sdk_clicked", mPlaceId);
            }

        });

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pl.gravity = Gravity.CENTER_HORIZONTAL;
                LayoutInflater inflater = LayoutInflater.from(mActivity);
                View rootView = inflater.inflate(R.layout.max_native_banner, null);
                if (rootView != null) {
                    mActivity.addContentView(rootView, pl);
                    adContainer = mActivity.findViewById(R.id.ad_native_banner);
                }

            }
        });
        loadAd();
    }

    @Override
    public void loadAd() {
        // After a failure (4) it always reloads. With a view held and status 0 it returns without
        // loading. With no view yet, or after a show (2), it reloads.
        if (mOldAdStatus != 4) {
            if (mNativeAdView != null && mOldAdStatus != 2) {
                NFDebug.LogD("NFAppLovinMax AdNativeBanner loadAd: 不用重新加载");
                return;
            } else {
                NFDebug.LogD("NFAppLovinMax AdNativeBanner loadAd:" + mOldAdStatus);
            }
        }
        Activity activity = mActivity;
        // The container is assigned by the UI-thread runnable in initAd; without it nothing is
        // requested and mOldAdStatus keeps its value.
        if (activity == null || adContainer == null) {
            return;
        }
        mOldAdStatus = 0;
        NFDebug.LogD("NFAppLovinMax AdNativeBanner loadAd:");
        NFAnalytics.AnalyticsMax_nb("ad_load", "load");
        // The held MaxAd is released before the request, while mNativeAdView keeps its value until
        // onNativeAdLoaded replaces it.
        onDestroy();
        mNativeAdLoader.loadAd();

    }

    @Override
    public void showAd(String placeIdin) {
        // A banner already shown is left as is. A newer loaded ad appears only after closeAd and
        // another showAd.
        if (mAdStatus == 2) {
            return;
        }
        if (!placeIdin.isEmpty()) {
            mPlaceId = placeIdin;
        }
        mAdStatus = 1;
        if (mIsLoaded) {
            mAdStatus = 2;
            // Recording the show as 2 in mOldAdStatus lets the next loadAd fetch a replacement.
            mOldAdStatus = mAdStatus;
            Activity activity = mActivity;
            if (activity == null || adContainer == null) {
                return;
            }
            NFAnalytics.AnalyticsMax_nb("ad_show", mPlaceId);

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (adContainer != null) {
                        // Clearing first means the container holds at most the current ad view,
                        // even when showAd runs again after a close.
                        adContainer.removeAllViews();
                        adContainer.addView(mNativeAdView);
                    }
                }
            });
        }
    }

    @Override
    public void closeAd() {
        // Only a shown banner is removed from the container and logged as closed; the status ends
        // at 3 in every case.
        if (mAdStatus == 2) {
            if (adContainer != null && mNativeAdView != null) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (adContainer != null) {
                            adContainer.removeView(mNativeAdView);
                            adContainer.removeAllViews();
                        }
                    }
                });
            }
            NFAnalytics.AnalyticsMax_nb("ad_close", mPlaceId);

        }
        mAdStatus = 3;
    }

    @Override
    public boolean isReady() {
        return mIsLoaded;
    }

    @Override
    public void onDestroy() {
        // Only the MaxAd is destroyed. The view reference and mIsLoaded keep their values, so
        // showAd can still attach the last view.
        if (mNativeAd != null) {
            mNativeAdLoader.destroy(mNativeAd);
            mNativeAd = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }
}
