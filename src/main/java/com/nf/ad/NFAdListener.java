/*
 * Receives each ad status change and each granted video reward.
 */
package com.nf.ad;

import com.nf.ad.data.AdInfo;

public interface NFAdListener {
    void onAdStatusListen(AdInfo adInfo);

    void onVideoAdReward(AdInfo adInfo);
}
