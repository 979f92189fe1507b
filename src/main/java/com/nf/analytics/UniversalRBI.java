/*
 * Keeps one process-wide instance, created lazily by getInstance, which holds the activity passed
 * to init; mActivity stays null until init runs.
 */
package com.nf.analytics;

import android.app.Activity;

/**
 * Keeps the activity that the ad-behaviour reports are made for.
 */
public class UniversalRBI {
    private static UniversalRBI instance;
    Activity mActivity;

    public static UniversalRBI getInstance() {
        if (instance == null) {
            instance = new UniversalRBI();
        }
        return instance;
    }

    public void init(Activity activity) {
        mActivity = activity;
    }
}
