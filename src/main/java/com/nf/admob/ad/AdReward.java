/*
 * Loads an AdMob rewarded ad and shows it when the AdFullScreen base asks for it. requestAd passes
 * the loaded ad to loaded and a load error to failed. present attaches the base's full-screen
 * callback and reports each paid event through paid, together with the ad's response info, then
 * shows the ad on the current activity.
 */
package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.nf.ad.data.NFAdParamUnit;

/**
 * A rewarded AdMob unit: the reward reaches the listener when the user watched the ad to the end.
 */
public class AdReward extends AdFullScreen<RewardedAd> {
    public AdReward(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    protected void requestAd() {
        RewardedAd.load(currentActivity(), getAdUnitId(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error);
            }
        });
    }

    @Override
    protected void present(RewardedAd ad, FullScreenContentCallback callback) {
        ad.setFullScreenContentCallback(callback);
        ad.setOnPaidEventListener(value -> paid(value, ad.getResponseInfo()));
        // The reward item's type and amount are never read; only the fact that the reward was
        // granted reaches rewarded.
        ad.show(currentActivity(), rewardItem -> rewarded());
    }
}
