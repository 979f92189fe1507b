/*
 * Forwards analytics events from the app's notification system to the TalkingData SDK. init
 * subscribes to CommonAnalytics and then, only when an app id is configured, starts the SDK,
 * creates a profile and registers the device id as an anonymous user. onCommonAnalytics passes
 * each event on through trackEvent, and also reports level_end events as a level pass for that
 * device id.
 */
package com.nf.talkingdata;

import android.app.Activity;

import com.nf.analytics.AnalyticsBase;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.tendcloud.tenddata.TalkingDataGender;
import com.tendcloud.tenddata.TalkingDataProfile;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;

import java.util.Map;

import device.DeviceIdProvider;
import settings.AppSettings;
import util.LogUtil;
import util.StringUtil;

public class TalkingDataManager extends AnalyticsBase {
    TalkingDataProfile profile;
    String userId;

    public TalkingDataManager() {
    }

    //订阅领域消息
    @Override
    public void init(Activity activity) {
        if (LogUtil.isLogDisabled()) {
            TalkingDataSDK.setVerboseLogDisable();//调试日志
        }
        mActivity = activity;

        // Subscription happens before the app-id check, so onCommonAnalytics is wired up even when
        // init returns early.
        NFNotification.SubscribeList("CommonAnalytics", this, "onCommonAnalytics");

        String sdk_key = AppSettings.getInstance().getString("lib_talk_data_app_id");
        if (StringUtil.isNullOrEmpty(sdk_key)) {
            LogUtil.logWarn("nf_singular_lib", "sdk_key or sdk_secret is null");
            return;
        }

        TalkingDataSDK.init(mActivity, sdk_key, "play.google.com", "");
        TalkingDataSDK.setReportUncaughtExceptions(true);

        // profile and userId must both be set before registerUser, which reads them.
        profile = TalkingDataProfile.createProfile();
        userId = DeviceIdProvider.getInstance().getDeviceId(mActivity);

        registerUser("Game");

    }

    private void onCommonAnalytics(NFEvent _event) {
        if (_event == null)
            return;
        String key = _event.getString();
        // The event carries the event name as its string and an NFBundle as object 1.
        NFBundle bundle = (NFBundle) _event.getObject(1);

        trackEvent(key, bundle);

        //这里也可以调用这里的关卡统计
        if (key.equals("level_end")){
            String levelStr = bundle.getString("level_name");
            trackLevelPass(userId,levelStr);
        }
    }

    @Override
    public void trackEvent(String key,NFBundle bundle){
        Map map = bundle.toMap();
        TalkingDataSDK.onEvent(mActivity, key, map);
    }

    public void trackLevelPass(String user,String levelStr){
        TalkingDataSDK.onLevelPass(user,levelStr);
    }



    /**
     * Does nothing while profile is null, which is the case when init returned before creating it.
     */
    void registerUser(String profileName)
    {
        if (null != profile)
        {
            profile.setName(profileName);
            profile.setType(TalkingDataProfileType.ANONYMOUS);
            profile.setGender(TalkingDataGender.UNKNOWN);

            TalkingDataSDK.onRegister(userId, profile, "");
        }
    }
}
