/*
 * Defaults to no ad ready and to show, load and close doing nothing; the AdParam forms unpack type
 * and place and call the plain forms, so a module overrides only those.
 */
package com.nf.ad.base;

import com.nf.ad.data.AdParam;
import com.nf.adapter.BaseAdapter;

/**
 * The calls the game and the ad helper make on an ad module.
 */
public class AdSimpleBase extends BaseAdapter {
    public boolean checkAD(int adType, String placeId) {
        return false;
    }

    public void onLoadAD(int adType, String placeId) {
    }

    public void showAd(int adType, String placeId) {
    }

    public void closeAd(int adType) {
    }

    public void showAd(AdParam param) {
        showAd(param.mType, param.mCpPlaceId);
    }

    public boolean checkConfigAd(AdParam param) {
        return checkAD(param.mType, param.mCpPlaceId);
    }

    public void showConfigAd(AdParam param) {
        showAd(param.mType, param.mCpPlaceId);
    }

    public void closeConfigAd(AdParam param) {
        // Closing goes by type alone; the place is not passed on.
        closeAd(param.mType);
    }

    public void onLoadConfigAd(AdParam param) {
        onLoadAD(param.mType, param.mCpPlaceId);
    }

    public void showAdInspector() {
    }
}
