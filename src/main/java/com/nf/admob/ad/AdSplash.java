package com.nf.admob.ad;

import android.app.Activity;

import com.nf.ad.data.NFAdParamUnit;

/**
 * The splash (app open) AdMob unit.
 */
public class AdSplash extends AdInterstitial {
    public AdSplash(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }
}
