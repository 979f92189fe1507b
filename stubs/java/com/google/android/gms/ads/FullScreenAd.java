/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * What interstitial and rewarded ads share: a show opens the ad, reports its paid event with the value a test set
 * (paidValueForTest), and the ad stays open until a test dismisses it (dismissForTest).
 */
public class FullScreenAd {
    public static AdValue paidValueForTest = new AdValue(2500, "USD");
    public static FullScreenAd showing;
    protected static final Handler handler = new Handler(Looper.getMainLooper());
    public final String adUnitId;
    FullScreenContentCallback callback;
    OnPaidEventListener paidListener;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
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

    protected void open(Activity activity) {
        showing = this;
        callback.onAdShowedFullScreenContent();
        callback.onAdImpression();
        if (paidListener != null) {
            paidListener.onPaidEvent(paidValueForTest);
        }
    }

    /** A test's own call: the user closes the open ad. */
    public static void dismissForTest() {
        FullScreenAd ad = showing;
        showing = null;
        ad.callback.onAdDismissedFullScreenContent();
    }
}
