/*
 * Follows the same load-and-show path as the rewarded unit, but uses the rewarded interstitial
 * format. requestAd routes the load result to loaded or failed. present wires up the full-screen
 * callback and paid-event reporting before the ad is shown.
 */
package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.nf.ad.data.NFAdParamUnit;

/**
 * A rewarded interstitial AdMob unit: the reward reaches the listener when the user watched the ad to the end.
 */
public class AdRewardInt extends AdFullScreen<RewardedInterstitialAd> {
    public AdRewardInt(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    protected void requestAd() {
        RewardedInterstitialAd.load(currentActivity(), getAdUnitId(), new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedInterstitialAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error);
            }
        });
    }

    @Override
    protected void present(RewardedInterstitialAd ad, FullScreenContentCallback callback) {
        ad.setFullScreenContentCallback(callback);
        // The listener reads the response info from this ad when a paid event fires, so each
        // report carries the info of the ad that earned the revenue.
        ad.setOnPaidEventListener(value -> paid(value, ad.getResponseInfo()));
        // rewarded runs only when the SDK grants the reward; the reward item itself is dropped.
        ad.show(currentActivity(), rewardItem -> rewarded());
    }
}
