/*
 * Connects game-activity lifecycle events to shared ad, push and analytics singletons. onCreate
 * starts analytics and ads, then posts a delayed message that the main-looper handler turns into
 * push setup. isForeground is set in onStop and read in onResume to detect a return from
 * background, which either shows a splash ad or runs a GL-thread callback, depending on the
 * channel. Pause, resume and destroy are forwarded to the ad delegate when one exists.
 */
package com.alranix.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.nf.ad.base.AdBase;
import com.nf.adapter.AdapterManager;
import com.nf.analytics.UniversalRBI;
import com.nf.util.AppInfoUtil;
import com.nf.util.debug.NFDebug;
import com.alranix.service.PushJniService;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * <p>
 * Cocos2d Activity基类
 * <p/>
 */
public class Cocos2dxActivityBase extends Cocos2dxActivity {

    /**
     * Starts at -1, so the first onResume skips foreground handling; onStop sets 0 only when a
     * delegate exists and its isShowIntOrRv is false, and onResume then turns 0 into 1.
     */
    int isForeground = -1;
    protected Handler myHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message 100000 is reserved for push init; every other code goes to myHandleMessage,
            // which subclasses override.
            if (msg.what == 100000) {
                AdapterManager.getInstance().initPush();
            } else {
                myHandleMessage(msg);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Runs before the ad manager init and the delayed push message, so push setup starts 500
        // ms after both.
        UniversalRBI.getInstance().init(this);
        // 广告模块
        AdapterManager.getInstance().init(this);

        //Push模块
        myHandler.sendEmptyMessageDelayed(100000, 500);
    }

    protected void myHandleMessage(Message msg) {
        NFDebug.LogD("myHandleMessage");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (AdBase.getDelegate() != null) {
            AdBase.getDelegate().onResume();
        }
        if (isForeground == 0) {
            isForeground = 1;
            // These are substring matches, so for example a channel 'GP_MAX_2' also takes the ad
            // branch.
            if (AppInfoUtil.getChannelId().contains("GooglePlay") ||
                    AppInfoUtil.getChannelId().contains("GP_TP") ||
                    AppInfoUtil.getChannelId().contains("GP_ADMOB") ||
                    AppInfoUtil.getChannelId().contains("GP_Lite") ||
                    AppInfoUtil.getChannelId().contains("GP_MAX")) {
                if (AdBase.getDelegate() != null) {
                    AdBase.getDelegate().showAd(7, "Splash");
                }
            } else {
                runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.v("imageLoaded", " imageLoaded > enterForeground");
                        PushJniService.enterForeground();
                    }
                });
            }
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (AdBase.getDelegate() != null) {
            AdBase.getDelegate().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AdBase.getDelegate() != null) {
            if (!AdBase.getDelegate().isShowIntOrRv) {
                isForeground = 0;
            }
        }
    }

    @Override
    public void onDestroy() {
        NFDebug.LogI("app onDestroy");
        if (AdBase.getDelegate() != null) {
            AdBase.getDelegate().onDestroy();
        }
        super.onDestroy();
    }

}
