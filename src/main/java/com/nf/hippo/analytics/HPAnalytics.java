/*
 * Connects app notifications to Hippo analytics. InitActivity creates a shared instance that reads
 * the Hippo key, the Adjust token and a debug flag from app metadata, takes the Adjust ad id as
 * the device id, and subscribes to the "HPAnalytics" channel. Incoming "LogEvent_NFBundle" events
 * reach sendEvent. A bare name goes straight to the Hippo SDK. A name with a bundle gets the
 * device id added, is turned into JSON and is pushed to the Adjust channel with the token.
 */
package com.nf.hippo.analytics;

import android.app.Activity;

import com.sydedex.remoteanalytics.analytics.HippoConfigAnalytics;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFString;

public class HPAnalytics {

    private static HPAnalytics instance;
    private Activity mActivity;
    private String mDeviceId="";

    //     hippo token
    private String mAppKey = "YOUR_HIPPO_APP_KEY";
    // Token passed along with Hippo events sent through Adjust
    private String testToken;


    public static void InitActivity(Activity mActivity) {
        getInstance().initSdk(mActivity);
    }

    /**
     * Lazy and unsynchronized; the first caller creates the shared instance.
     */
    protected static HPAnalytics getInstance() {
        if (instance == null) {
            instance = new HPAnalytics();
        }
        return instance;
    }

    protected void initSdk(Activity _activity) {
        mActivity = _activity;
        // The handler is named as a string, so it must match the private method below.
        NFNotification.Subscribe("HPAnalytics", this, "onHPAnalyticsListener");

        mAppKey = AppInfoUtil.GetMetaStr("lib_hp_id");
        // A missing key is only logged and init carries on.
        if(NFString.IsNullOrEmptyOrTest(mAppKey)){
            NFDebug.LogE("mAppKey is null or empty or test");
        }
        testToken = AppInfoUtil.GetMetaStr("lib_hp_adjust_token");
        if(NFString.IsNullOrEmptyOrTest(testToken)){
            NFDebug.LogE("testToken is null or empty or test");
        }
        //debug mode
        if(AppInfoUtil.GetMetaBool("lib_hp_debug")){
            HippoConfigAnalytics.openDebugLog();
        }

//        Use the ad id obtained from Adjust as the Hippo device id.
        try {
            // If this lookup throws, mDeviceId keeps its prior value (empty at first) and the
            // exception goes to the Firebase log channel.
            mDeviceId = NFNotification.PushGetString("Adjust_Get_Event", "GetAdId");
            if(!NFString.IsNullOrEmpty(mDeviceId)){
                HippoConfigAnalytics.setDeviceId(mDeviceId);
            }
        } catch (Exception e) {
            NFNotification.Push("Firebase_Data_Log", "LogException", e);
        }



    }


    private void onHPAnalyticsListener(NFEvent event) {
        if (event == null) return;

        // Plain LogEvent messages are dropped; only the bundle form is sent.
        if (event.mType.equals("LogEvent")) {
            return;
        }

        if (event.mType.equals("LogEvent_NFBundle")) {
            // With one argument only the name is sent, with two or more the bundle is read from
            // index 1, and with zero nothing is sent.
            if (event.getCount() == 1) {
                sendEvent(event.getString(), null);
            }
            else if (event.getCount() > 1) {
                sendEvent(event.getString(0), (NFBundle) event.getObject(1));
            }
        }
    }

    private void sendEvent(String event_name, NFBundle event_params) {

        if (event_params == null) {
            HippoConfigAnalytics.sendEvent(event_name);
        } else {

            event_params.putBundle("hippo_device_id",mDeviceId);
            String str = event_params.toMapJson();
            NFDebug.LogD(">>>2"+str);
            NFNotification.Push("Adjust_Event", "LogEvent_HP",testToken, event_name, str);

        }
    }
}
