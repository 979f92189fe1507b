/*
 * Wraps one AppLovin MAX rewarded ad for a unit id and takes it through init, load, show and
 * automatic reload. initAd registers the listener once and starts the first load. loadAd and the
 * listener callbacks share mIsLoading, mIsLoaded and mRetryAttempt so that only one load is in
 * flight at a time. showAd records the placement, then either shows the ad on the UI thread or
 * reports a code through NFAppLovinMax.AddListener. mIsRewardedVideoComplete carries the reward
 * outcome from onUserRewarded to onAdHidden, which picks the close code from it.
 */
package com.nf.applovin.ad;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.applovin.NFAppLovinMax;
import com.nf.util.NFDebug;

import java.util.concurrent.TimeUnit;

public class AdReward extends AdInterface {

    private MaxRewardedAd mRewardedAd;

    public AdReward(Activity activity, String unitId) {
        super(activity, unitId);
        mIsLoading = false;
        // mType 4 is passed as the ad type in every AddListener report made by this class.
        mType = 4;
    }

    // 是否观看完激励视频
    private boolean mIsRewardedVideoComplete = false;

    @Override
    public void initAd() {
        // The flag is set before the activity check and rolled back when there is no activity, so
        // a later call with an activity can still initialize.
        if (mIsInit) {
            return;
        }

        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        try {
            mRewardedAd = MaxRewardedAd.getInstance(mUnitId, mActivity);
            mRewardedAd.setListener(new MaxRewardedAdListener() {

                public void onRewardedVideoStarted(MaxAd ad) {
                    NFDebug.LogD("NFAppLovinMax AdReward onRewardedVideoStarted: " + ad.getAdUnitId());
                }

                public void onRewardedVideoCompleted(MaxAd ad) {
                    NFDebug.LogD("NFAppLovinMax AdReward onRewardedVideoCompleted: " + ad.getAdUnitId());
                }

                public void onUserRewarded(MaxAd ad, MaxReward reward) {
                    // This is the only place the flag is set. onAdHidden reads it to report code 1
                    // instead of 15, then resets it.
                    mIsRewardedVideoComplete = true;
                    NFAnalytics.AnalyticsMax_rv("ad_sdk_reward", mPlaceId);
                }

                public void onAdLoaded(MaxAd ad) {
                    NFDebug.LogD("NFAppLovinMax AdReward onAdLoaded: " + ad.getAdUnitId() + "加载成功");
                    // A successful load resets the backoff counter, so the next failure waits 2
                    // seconds again.
                    mRetryAttempt = 0;
                    mIsLoaded = true;
                    mIsLoading = false;
                    NFAnalytics.AnalyticsMax_rv("ad_sdk_load_success", "success");
                }

                public void onAdDisplayed(MaxAd ad) {
                    NFDebug.LogD("NFAppLovinMax AdReward onAdDisplayed: " + ad.getAdUnitId() + "展示了");
                    NFAppLovinMax.SendEmptyMessageDelayed(10321, 0L);
                    NFAnalytics.AnalyticsMax_rv("ad_sdk_impression", mPlaceId);
                }

                public void onAdHidden(MaxAd ad) {
                    NFDebug.LogD("NFAppLovinMax AdReward onAdHidden: " + ad.getAdUnitId() + "关闭了");

                    if (mIsRewardedVideoComplete) {
                        NFAppLovinMax.AddListener(1, mType, mPlaceId, "", true);
                    } else {
                        NFAppLovinMax.AddListener(15, mType, mPlaceId, "", true);
                    }

                    NFAnalytics.AnalyticsMax_rv("ad_sdk_close", mPlaceId);
                    // The flag is reset so the next ad starts unrewarded. mIsLoading is cleared so
                    // the loadAd call below passes its guard.
                    mIsRewardedVideoComplete = false;
                    mIsLoading = false;
                    NFAppLovinMax.SendEmptyMessageDelayed(10320, 1000L);
                    loadAd();
                }

                public void onAdClicked(MaxAd ad) {
                    NFDebug.LogD("NFAppLovinMax AdReward onAdClicked: " + ad.getAdUnitId() + "被点击了");
                    NFAnalytics.AnalyticsMax_rv("ad_sdk_clicked", mPlaceId);
                }

                public void onAdLoadFailed(String adUnitId, MaxError error) {
                    NFDebug.LogD("NFAppLovinMax AdReward onAdLoadFailed: 加载失败，code :" + error.getCode() + ", msg : " + error.getMessage() + "adUnitId: " + adUnitId);
                    NFAnalytics.AnalyticsMax_rv("ad_sdk_load_fail", "fail");
                    mIsLoading = false;
                    mRetryAttempt++;
                    // The delay doubles with each failure and is capped at 2^6 seconds: attempt 1
                    // gives 2000 ms, attempt 3 gives 8000 ms, and attempt 6 or later gives 64000
                    // ms. No loadAd call happens here; message 10430 is posted with that delay
                    // instead.
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
                    NFAppLovinMax.SendEmptyMessageDelayed(10430, delayMillis);
                }

                public void onAdDisplayFailed(MaxAd ad, MaxError error) {
                    NFDebug.LogD("NFAppLovinMax AdReward onAdDisplayFailed: 失败，code :" + error.getCode() + ", msg : " + error.getMessage() + "adUnitId: " + ad.getAdUnitId());
                    // The caller gets failure code 2. Cleared so that loadAd's guard lets the
                    // reload through.
                    NFAppLovinMax.AddListener(2, mType, mPlaceId, "", true);
                    mIsLoading = false;
                    loadAd();
                }
            });

            mRewardedAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd maxAd) {
                }
            });

            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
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

    @Override
    public void loadAd() {
        // A load already in flight is not restarted. If mRewardedAd is null, mIsLoaded is still
        // cleared but nothing loads and mIsLoading stays false.
        if (mIsLoading) {
            return;
        }
        mIsLoaded = false;

        if (mRewardedAd != null) {
            mIsLoading = true;
            NFDebug.LogD("NFAppLovinMax AdReward load: ");
            NFAnalytics.AnalyticsMax_rv("ad_load", "load");
            mRewardedAd.loadAd();
        }
    }

    @Override
    public void showAd(final String cpPlaceId) {
        try {
            // A null cpPlaceId makes isEmpty throw. The catch below then reports code 7 with
            // mPlaceId null.
            mPlaceId = cpPlaceId;

            // An empty placement becomes the string "null", so analytics and reports always carry
            // a non-empty id.
            if (mPlaceId.isEmpty()) {
                mPlaceId = "null";
            }

            if (isReady()) {
                NFAnalytics.AnalyticsMax_rv("ad_show", mPlaceId);
                // Readiness is checked on the calling thread and the show is posted to the UI
                // thread. A later display failure arrives through onAdDisplayFailed.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRewardedAd.showAd();
                    }
                });
            } else {
                NFAppLovinMax.AddListener(2, mType, mPlaceId, "", true);
            }
        } catch (Exception e) {
            e.printStackTrace();
            NFAppLovinMax.AddListener(7, mType, mPlaceId, "", true);
        }
    }

    @Override
    public boolean isReady() {
        if (mRewardedAd != null) {
            // Readiness comes from the SDK object rather than from mIsLoaded.
            return mRewardedAd.isReady();
        }
        return false;
    }
}
