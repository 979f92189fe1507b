/*
 * Create always returns a new object and Recycle does nothing, so instances are never reused.
 */
package com.nf.ad.data;

/**
 * One ad event for the listeners: its type, status and place.
 */
public class AdInfo {
    public int mType;
    public int mStatus;
    public String mPlaceId = "";
    public String ecpm = "";
    public String mAdPlatform = "";
    public String mNetWorkId = "";
    public double mRevenue;

    public static AdInfo Create() {
        return new AdInfo();
    }

    public static void Recycle(AdInfo info) {
    }

    public void ToRecycle() {
        Recycle(this);
    }

    public String toJSString() {
        // Fields joined by "#"; e.g. status 3, type 2, place "home" and an empty ecpm give
        // "3#2#home#".
        return mStatus + "#" + mType + "#" + mPlaceId + "#" + ecpm;
    }
}
