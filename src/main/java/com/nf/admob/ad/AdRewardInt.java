package com.nf.admob.ad;

import android.app.Activity;

import com.nf.ad.data.NFAdParamUnit;

/**
 * A rewarded interstitial AdMob unit.
 */
public class AdRewardInt extends AdReward {
    public AdRewardInt(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }
}
