/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * What the stand-in's full-screen formats share (the SDK has no such type): a load answers on the main thread, failing
 * when a test says so (AdRequest.failLoadsForTest); a show opens the ad, reports its paid event with the value a test
 * set (paidValueForTest), earns the reward when a test says the user watched to the end (earnRewardForTest), and the
 * ad stays open until a test dismisses it (dismissForTest).
 */
public class FullScreenAd {
    public static AdValue paidValueForTest = new AdValue(2500, "USD");
    public static FullScreenAd showing;
    protected static final Handler handler = new Handler(Looper.getMainLooper());
    public final String adUnitId;
    FullScreenContentCallback callback;
    OnPaidEventListener paidListener;
    OnUserEarnedRewardListener rewardListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    protected static <T> void answer(AdLoadCallback<T> callback, T ad) {
        handler.post(() -> {
            if (AdRequest.failLoadsForTest) {
                callback.onAdFailedToLoad(new LoadAdError());
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * The activity is ignored and nothing is drawn, where the SDK shows the ad over it.
     */
    protected void open(Activity activity, OnUserEarnedRewardListener rewards) {
        rewardListener = rewards;
        showing = this;
        // Throws if no FullScreenContentCallback was set, where the SDK just skips the callbacks.
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (paidListener != null) {
            paidListener.onPaidEvent(paidValueForTest);
        }
    }

    /** A test's own call: the user watched the open rewarded ad to the end. */
    public static void earnRewardForTest() {
        showing.rewardListener.onUserEarnedReward(new RewardItem() {
        });
    }

    /** A test's own call: the user closes the open ad. */
    public static void dismissForTest() {
        FullScreenAd ad = showing;
        showing = null;
        ad.callback.onAdDismissedFullScreenContent();
    }
}
