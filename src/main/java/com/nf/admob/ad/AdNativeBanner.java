package com.nf.admob.ad;

import android.app.Activity;

import com.nf.ad.data.NFAdParamUnit;

/**
 * A native banner AdMob unit, in the banner containers.
 */
public class AdNativeBanner extends AdBanner {
    public AdNativeBanner(Activity activity, NFAdParamUnit param, int type) {
        super(activity, param, type);
    }
}
