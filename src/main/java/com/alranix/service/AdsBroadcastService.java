/*
 * Detects the app's return from the background and asks the game to play an ad. A singleton
 * registers activity lifecycle callbacks that count started activities. When the count climbs back
 * to 1 after having dropped to 0, sendToPlayAds waits 500 ms on the main thread, then runs
 * PushJniService.playAds on the game's GL thread. initWithActivity must run before
 * initWithApplication, which reads the static activity to reach the Application.
 */
package com.alranix.service;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import receiver.PremiumAppOpenAdapter;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdsBroadcastService {
    public boolean isWakeBack;
    public boolean isFront;
    private static AdsBroadcastService instance;
    private static Cocos2dxActivity mActivity;
    /**
     * True from initWithApplication until every activity has stopped for the first time, so the
     * start at launch is not taken for a return.
     */
    private boolean isFirst;

    /**
     * Number of activities between onStart and onStop. Android starts the next activity before
     * stopping the previous one, so moving between screens goes 1, 2, 1 and never reaches 0.
     */
    private int mFinalCount = 0;
    private PremiumAppOpenAdapter mScreenReceiver;
    public static int BACKGROUND = 1;
    public static int WAKESCREEN = 2;

    public static AdsBroadcastService getInstance() {
        if (instance == null) {
            instance = new AdsBroadcastService();
        }
        return instance;
    }

    public void onDestroy() {
    }

    /**
     * Call once: each call registers another callback, and every callback updates the same
     * counter.
     */
    public void initWithApplication() {
        isFirst = true;
        mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                mFinalCount++;
                Log.e("onActivityStarted", mFinalCount + "");
                //如果mFinalCount ==1，说明是从后台到前台
                if (mFinalCount == 1 && !isFirst) {
                    isFront = true;
                    // Example: launch makes the count 1 with isFirst true, so no ad plays. Home
                    // makes it 0 and clears isFirst. Returning makes it 1 again and posts
                    // BACKGROUND.
                    sendToPlayAds(BACKGROUND);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                mFinalCount--;
                Log.e("onActivityStopped", mFinalCount + "");
                //如果mFinalCount ==0，说明是前台到后台
                if (mFinalCount == 0) {
                    isFirst = false;
                    isFront = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

    }


    public void sendToPlayAds(final int type) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Read when the delayed task runs, not when it is posted; if no activity is set by
                // then, the request is dropped.
                Cocos2dxActivity activity = mActivity;
                if(activity != null){
                    activity.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            PushJniService.playAds(type);
                        }
                    });
                }

            }
        },500);

    }

    public void initWithActivity(Cocos2dxActivity activity) {
        mActivity = activity;
        isWakeBack = false;
    }
}
