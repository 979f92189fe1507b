/*
 * Base activity that sets up the adapter and analytics singletons on creation and schedules push
 * setup half a second later on the main thread. It forwards resume, pause and destroy to the ad
 * delegate whenever one exists. A flag set in onStop and read in onResume shows a splash ad on
 * return to the activity, but only for channel ids that contain one of the listed markers.
 */
package com.nf.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nf.ad.base.AdBase;
import com.nf.adapter.AdapterManager;
import com.nf.analytics.UniversalRBI;
import com.nf.util.AppInfoUtil;
import com.nf.util.debug.NFDebug;

public class ActivityBase extends Activity {
    /**
     * Stays -1 until the first onStop, so the first onResume never shows a splash. It becomes 0
     * when stopped while isShowIntOrRv is false, and 1 once the next onResume has used it.
     */
    int isForeground = -1;
    protected Handler myHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // What 100000 is kept for the delayed push init; every other message goes to the
            // overridable hook.
            if(msg.what==100000){
                AdapterManager.getInstance().initPush();
            }else{
                myHandleMessage(msg);
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdapterManager.getInstance().init(this);
        UniversalRBI.getInstance().init(this);
        // The 500 ms delay runs push init after both init calls above have returned.
        myHandler.sendEmptyMessageDelayed(100000,500);
    }

    public void myHandleMessage(Message msg) {
        NFDebug.LogD("myHandleMessage");
    }


    @Override
    protected void onResume() {
        super.onResume();

        if(AdBase.getDelegate()!=null){
            AdBase.getDelegate().onResume();
        }
        if (isForeground == 0) {
            isForeground = 1;
            if (AppInfoUtil.getChannelId().contains("GooglePlay") || AppInfoUtil.getChannelId().contains("GP_TP") || AppInfoUtil.getChannelId().contains("GP_ADMOB") || AppInfoUtil.getChannelId().contains("GP_Lite") || AppInfoUtil.getChannelId().contains("GP_MAX")) {
                if(AdBase.getDelegate()!=null){
                    AdBase.getDelegate().showAd(7, "Splash");
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(AdBase.getDelegate()!=null){
            AdBase.getDelegate().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (AdBase.getDelegate() != null) {
            if(!AdBase.getDelegate().isShowIntOrRv){
                isForeground = 0;
            }
        }
    }

    @Override
    protected void onDestroy() {
        NFDebug.LogI("app onDestroy");
        if(AdBase.getDelegate()!=null){
            AdBase.getDelegate().onDestroy();
        }
        super.onDestroy();
    }
}
