/*
 * Splash-ad wrapper that follows the same init, load and show lifecycle as the other ad classes
 * but creates no SDK ad object. initAd guards against repeated or activity-less initialization and
 * then calls loadAd. isReady always returns false, so callers that check readiness first never
 * show it.
 */
package com.nf.applovin.ad;

import android.app.Activity;
import android.view.ViewGroup;

import com.nf.ad.AdInterface;

public class AdSplash extends AdInterface {

    ViewGroup adContainer;
// 是否在关卡首页显示开屏
    private boolean mIsLevelHome = false;

    public AdSplash(Activity activity, String unitId) {
        super(activity, unitId);
    }

    // 关卡首页
    public void setLevelHomeStatus(boolean isLevel) {
        mIsLevelHome = isLevel;
    }

    @Override
    public void initAd() {
        if (mIsInit) {
            return;
        }

        // The flag is set before the activity check and reset when there is none, so a later call
        // with an activity can initialize.
        mIsInit = true;

        if (mActivity == null) {
            mIsInit = false;
            return;
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });

        loadAd();
    }

    @Override
    public void loadAd() {

        // With a null activity, loadAd and showAd do nothing.
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }
    }

    @Override
    public void showAd(final String cpPlaceId) {
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                }
            });
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }


}
