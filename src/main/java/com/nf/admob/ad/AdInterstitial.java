/*
 * Loads interstitials through InterstitialAd.load on the current activity and passes the result to
 * loaded or failed.
 */
package com.nf.admob.ad;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.nf.ad.data.NFAdParamUnit;

/**
 * An interstitial AdMob unit.
 */
public class AdInterstitial extends AdFullScreen<InterstitialAd> {
    public AdInterstitial(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }

    @Override
    protected void requestAd() {
        InterstitialAd.load(currentActivity(), getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                loaded(ad);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                failed(error);
            }
        });
    }

    @Override
    protected void present(InterstitialAd ad, FullScreenContentCallback callback) {
        // The callback and paid listener are attached before show, so no event of this showing is
        // missed.
        ad.setFullScreenContentCallback(callback);
        // The response info is read when the payment arrives, from the ad being shown.
        ad.setOnPaidEventListener(value -> paid(value, ad.getResponseInfo()));
        // Shown on the activity current at show time, not necessarily the one that loaded it.
        ad.show(currentActivity());
    }
}
