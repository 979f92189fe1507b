/*
 * Loads and shows a full-screen AppLovin MAX interstitial and reports the outcome of each show to
 * NFAppLovinMax.AddListener with type 3. initAd builds the ad and its listener and starts the
 * first load. From then on the listener drives the cycle: a load failure schedules a delayed
 * retry, and a hide or a display failure resets the status and loads again. showAd refuses while
 * an ad is on screen or not ready; otherwise it sets status 2 and shows on the UI thread.
 */
package com.nf.applovin.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.applovin.NFAppLovinMax;
import com.nf.notification.NFNotification;
import com.nf.util.NFDebug;

import java.util.concurrent.TimeUnit;

public class AdInterstitial extends AdInterface {
    private int mDelay = 45;
    MaxInterstitialAd mInterstitialAd;

    public AdInterstitial(Activity app, String unitId) {
        super(app, unitId);
        // Type 3 is passed with every AddListener report this class makes.
        mType = 3;
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        mInterstitialAd = new MaxInterstitialAd(mUnitId, mActivity);
        MaxAdListener adListener = new MaxAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdInterstitial onAdLoaded: " + ad.getAdUnitId() + " 加载成功");
                NFAnalytics.AnalyticsMax_int("ad_sdk_load_success", "success");
                mIsLoaded = true;
                // Reset retry attempt
                mRetryAttempt = 0;
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdInterstitial onAdDisplayed: " + ad.getAdUnitId() + " 展示了");
                NFAnalytics.AnalyticsMax_int("ad_sdk_impression", mPlaceId);
            }

            @Override
            public void onAdHidden(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdInterstitial onAdHidden: " + ad.getAdUnitId() + " 关闭了");
                NFAnalytics.AnalyticsMax_int("ad_sdk_close", mPlaceId);
                // Status 3 ends the showing state so isReady can pass again. A normal close
                // reports code 1, while refused shows and display failures report code 2; a new ad
                // is then requested.
                mAdStatus = 3;
                NFAppLovinMax.AddListener(1, mType, mPlaceId, "", true);

                loadAd();
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdInterstitial onAdClicked: " + ad.getAdUnitId() + " 被点击了");
                NFAnalytics.AnalyticsMax_int("ad_sdk_clicked", mPlaceId);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                NFDebug.LogD("NFAppLovinMax AdInterstitial onAdLoadFailed: 加载失败，code :" + maxError.getCode() + ", msg : " + maxError.getMessage() + "adUnitId: " + s);
                NFAnalytics.AnalyticsMax_int("ad_sdk_load_fail", "fail");
                // Retry with an exponentially growing delay, capped at 64 seconds.
                mRetryAttempt++;
                // Example delays: attempt 1 waits 2 s (2000 ms), attempt 3 waits 8 s, and attempt
                // 6 or any later one waits 64 s. A successful load resets the count to 0.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                // The retry is posted through NFAppLovinMax with message id 10330 rather than
                // loading directly from this callback.
                NFAppLovinMax.SendEmptyMessageDelayed(10330, delayMillis);
            }

            @Override
            public void onAdDisplayFailed(MaxAd ad, MaxError maxError) {
                // The caller gets failure code 2, and the failed ad is replaced by a new load.
                NFDebug.LogD("NFAppLovinMax AdInterstitial onAdDisplayFailed: 失败，code :" + maxError.getCode() + ", msg : " + maxError.getMessage() + "adUnitId: " + ad.getAdUnitId());
                mAdStatus = 3;
                NFAppLovinMax.AddListener(2, mType, mPlaceId, "", true);

                // Load the next ad.
                loadAd();
            }
        };
        mInterstitialAd.setListener(adListener);
        mInterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });
        loadAd();
    }


    @Override
    public void loadAd() {
        if (mInterstitialAd != null) {
            NFDebug.LogD("NFAppLovinMax AdInterstitial load: ");
            NFAnalytics.AnalyticsMax_int("ad_load", "load");
            mInterstitialAd.loadAd();
        }
    }

    @Override
    public void showAd(String placeIdin) {
        try {
            // A show requested while one is already on screen is refused with code 2 and leaves
            // mPlaceId unchanged.
            if (mAdStatus == 2) {
                NFAppLovinMax.AddListener(2, mType, mPlaceId, "", true);
                return;
            }
            if (!placeIdin.isEmpty()) {
                mPlaceId = placeIdin;
            } else if (placeIdin.isEmpty() && mPlaceId.isEmpty()) {
                mPlaceId = "null";
            }
            // A refused show leaves the status unchanged and reports code 2 with the place id just
            // stored.
            if (mActivity == null || !isReady()) {
                NFAppLovinMax.AddListener(2, mType, mPlaceId, "", true);
                return;
            }
            // Status 2 is set before the SDK call, which keeps isReady false until onAdHidden or
            // onAdDisplayFailed sets 3.
            mAdStatus = 2;
            NFAnalytics.AnalyticsMax_int("ad_show", mPlaceId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mInterstitialAd.showAd();
                }
            });
        } catch (Exception e) {
            // Any exception, for example from a null placeIdin, is logged and pushed as a
            // caught-exception notification instead of reaching the caller.
            NFDebug.LogE(e.getMessage());
            NFNotification.Push("postCatchedException", "customize", e.getMessage());
        }
    }

    @Override
    public boolean isReady() {
        // Three conditions must hold: no ad currently shown, a load callback seen, and the SDK
        // itself reporting an ad ready.
        if (mAdStatus == 2) {
            return false;
        }
        if (mInterstitialAd != null && mIsLoaded) {
            return mInterstitialAd.isReady();
        }
        return false;
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

}
