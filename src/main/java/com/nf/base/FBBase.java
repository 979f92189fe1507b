package com.nf.base;

import android.os.Bundle;

public class FBBase {
    static FBBase mDelegate;

    protected void setDelegate(FBBase ourInstance) {
        mDelegate = ourInstance;
    }
    public static void OnEvent(final String eventId, final Bundle params) {
        if (mDelegate != null) {
            mDelegate.onEvent(eventId, params);
        }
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
    public long getLongValue(final String key) {
        return 0;
    }
    public String getStrValue(final String key){
        return "";
    }


}
