/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * A rewarded ad: the reward is earned when a test says the user watched it to the end (earnRewardForTest).
 */
public class RewardedAd extends FullScreenAd {
    OnUserEarnedRewardListener rewardListener;

    RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        handler.post(() -> {
            if (AdRequest.failLoadsForTest) {
                callback.onAdFailedToLoad(new LoadAdError());
            } else {
                callback.onAdLoaded(new RewardedAd(adUnitId));
            }
        });
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        rewardListener = listener;
        open(activity);
    }

    /** A test's own call: the user watched the open ad to the end. */
    public static void earnRewardForTest() {
        ((RewardedAd) showing).rewardListener.onUserEarnedReward();
    }
}
