/*
 * Declares the JNI entry points into native code and routes two events either to that code or to
 * JavaToJsService. When the USE_NATIVE_BRIDGE switch is on, OnVideoAdRewardTest and
 * setSimulateBackgroundAction call a native method on the GL thread. When it is off, they hand the
 * same data to the JavaScript sender instead. init stores the activity and subscribes
 * onActivityBaseListener to ActivityBase notifications, so init must run before those events can
 * be received.
 */
package com.alranix.service;

import android.content.Context;

import com.nf.ad.data.AdInfo;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import util.SwitchUtil;

import com.alranix.base.Cocos2dxActivityBase;

import org.cocos2dx.lib.Cocos2dxActivity;

import config.BridgeConfig;

public class PushJniService {
    public static final int PUSH_DATA_URL = 1;

    /**
     * Set by init. While it is null, the native path of setSimulateBackgroundAction does nothing
     * and logs nothing.
     */
    private Cocos2dxActivityBase _Cocos2dxActivityBase;
    /**
     * The static native methods are bound through JNI; calling one before the library that
     * implements it is loaded throws UnsatisfiedLinkError.
     */
    public static native void setSound(boolean isBGOpen, boolean isEffectOpen);
    public static native void paySuccess(String orderId);
    public static native void payCancel();
    public static native void payFail();
    public static native void shareSuccess();//分享成功
    public static native void shareFail();//分享失败
    public static native void loginSuccess(int eventId);//登录成功
    public static native void loginFail(int eventId);//登录失败
    public static native void sendFacebookUserData(String fbUserData);//登录成功后，发送facebook相关信息
    public static native void sendFacebookId(String fbUserId);//发送fb用户的id
    public static native void sendFbFriendsData(String fbFriendsData);//发送fb用户的好友信息
    public static native void checkOrderDetailStatus(int ErrorCode, String jsOrderDetail);//检查订单的支付状态
    public static native void gameRequestCallback(int requestCode);//发送fb后的结果回调
    public static native void OnAdStatusListen(int status, int nAdType, String fbTransactionId);
    public static native String getPropertyByKey(String key);//配置读取接口
    public static native void requestPermissionsResult(int result);
    public static native void updateNavicat(String json, int slowestThrehold);//上报的性能数据
    public static native void playVideoEnd();
    public static native void playAds(int adsResult);//下载视频成功与失败发出去
    public static native void sendPushData(String jsonString);//获取本机器推送的Id
    public static native void resumeSound();
    public static native void enterForeground();
    public static native void downloadFinished(int status);
    public static native void onVideoAdReward(int status, int nADId, String pPlaceId);//视频回调方法
    public static native void onReward(int id);//统计奖励的id
    public static native void SimulateBackgroundAction(int pauseType);//用户退到后台前台的时候检测
    public static native void sendWakeReward();//唤醒者方式回调
    public static native void setTest(int value);
    public static native void initServiceEnd();//发送firebase初始化完调用
    public static native void getGoods(String productIds);
    public static native void sendSkuDetails(String details);
    public static native void onConfigurationChanged();
    public static native String signData(Context context);

    //获取友盟版本
    public static native int getUMengVersion();
    //向java发送开关数据
    public static native int getSwitchById(int switchId);
    public static native void pushScoreByGPSocre(int score, int leaderboardType);
    //通过key给Java下发信息
    public static native void pushDataByType(int key, String jsonStr);
    //发送Firebase的配置表
    public static native void pushFirebaseRemoteConfig(String configStr);

    public static void OnVideoAdRewardTest(Cocos2dxActivity app, AdInfo info){
        if(SwitchUtil.isEnabled(BridgeConfig.USE_NATIVE_BRIDGE)){
            // With the native switch on and a null activity, the reward is dropped without a log,
            // whereas the JavaScript path logs in that case.
            if (app != null) {
                // Copies type, place id and status out of the AdInfo before queuing, so the
                // runnable uses the values present at call time.
                final int type = info.mType;
                final String placeId = info.mPlaceId;
                final int mStatus = info.mStatus;
                app.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        // Exceptions thrown by the native call are caught and printed so they do
                        // not escape the GL-thread task.
                        try {
                            onVideoAdReward(mStatus, type, placeId);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        }else{
            JavaToJsService.getInstance().OnVideoAdReward(info);
        }
    }

    public static native void httpResponseMsg(String msg);//发送后台获取的信息

    public static native void appActivityOnCreate();

    public void init(Cocos2dxActivityBase activity){
        _Cocos2dxActivityBase = activity;

        // The last argument names onActivityBaseListener as the handler for ActivityBase events.
        NFNotification.Subscribe("ActivityBase", this, "onActivityBaseListener");
    }

    protected void onActivityBaseListener(NFEvent _event) {
        if(_event == null)
            return;

        String eventType = _event.mType;

        // Only SimulateBackgroundAction is handled; any other type is ignored, and a null event
        // has already returned.
        switch (eventType){
            case "SimulateBackgroundAction":
                setSimulateBackgroundAction(_event.getString());
                break;
        }
    }

    protected void setSimulateBackgroundAction(final String pauseStatus){
        if (SwitchUtil.isEnabled(BridgeConfig.USE_NATIVE_BRIDGE)){
            if (_Cocos2dxActivityBase != null) {
                _Cocos2dxActivityBase.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {

                        // pauseStatus must be decimal integer text, so "1" reaches the native
                        // SimulateBackgroundAction as 1. Text that is not a number makes
                        // Integer.parseInt throw NumberFormatException inside the GL-thread task.
                        SimulateBackgroundAction(Integer.parseInt(pauseStatus));
                    }
                });
            }
        }else{
            // With the switch off, the string is passed on unparsed, so the JavaScript side
            // receives it as text.
            JavaToJsService.getInstance().simulateBackgroundAction(pauseStatus);
        }
    }
}
