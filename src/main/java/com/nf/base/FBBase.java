/*
 * Static facade over one registered delegate: a subclass passes itself to setDelegate, and the
 * static OnEvent, logEvent and Get*Value calls forward to it. With no delegate, events are dropped
 * and the getters answer 0, 0 or an empty string.
 */
package com.nf.base;

import android.os.Bundle;

public class FBBase {
    /**
     * Shared by all instances; the latest setDelegate call wins.
     */
    static FBBase mDelegate;

    protected void setDelegate(FBBase ourInstance) {
        mDelegate = ourInstance;
    }
    public static void OnEvent(final String eventId, final Bundle params) {
        if (mDelegate != null) {
            mDelegate.onEvent(eventId, params);
        }
    }
    /**
     * Wraps the JSON text in a Bundle under the key json, so delegates receive it like any other
     * event.
     */
    public static void logEvent(final String eventId, final String json) {
        Bundle params = new Bundle();
        params.putString("json", json);
        OnEvent(eventId, params);
    }
    public static double GetDoubleValue(final String key) {
        if (mDelegate != null) {
            return mDelegate.getDouble(key);
        }
        return 0;
    }
    public static long GetLongValue(final String key) {
        if (mDelegate != null) {
            return mDelegate.getLongValue(key);
        }
        return 0;
    }
    public static String GetStrValue(final String key) {
        if (mDelegate != null) {
            return mDelegate.getStrValue(key);
        }
        return "";
    }
    public void onEvent(final String eventId, final Bundle params) {

    }
    public double getDouble(final String key) {
        return 0;
    }
    public long getLongValue(final String key) {
        return 0;
    }
    public String getStrValue(final String key){
        return "";
    }


}
