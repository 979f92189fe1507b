/*
 * Starts the Adjust attribution SDK once through a lazily created singleton and then routes
 * tracking requests from the app's notification bus to Adjust. initSdk must run first. It
 * subscribes the "Adjust_Event" and "Adjust_Get_Event" handlers, loads an optional properties file
 * named in manifest metadata, builds the AdjustConfig and hooks activity lifecycle callbacks.
 * Incoming events are dispatched by type in onEvent(NFEvent). Their keys are mapped to real event
 * tokens through that properties file, and the results end in onEvent(String), onHPEvent or
 * onRevenueEvent, which call Adjust.trackEvent.
 */
package com.nf.adjust;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.nf.base.AdjustBase;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;
import com.nf.util.AppInfoUtil;
import com.nf.util.FilesUtil;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFSetting;
import com.nf.util.NFString;

import java.lang.reflect.Method;

public class AdjustManager extends AdjustBase {
    private static String TAG = "unity_adjust";
    private static AdjustManager instance;
    protected String mConfigFileName;
    /**
     * Set true in initSdk only when the metadata names a usable config file.
     */
    protected boolean mIsrReadFile = false;
    private static Activity mActivity;

    public static void InitSdk(Context context) {
        getInstance().initSdk(context);
    }

    /**
     * Creates the single instance on first call and registers it as its own delegate with
     * setDelegate from AdjustBase; later calls return that same object.
     */
    protected static AdjustManager getInstance() {
        if (instance == null) {
            instance = new AdjustManager();
            instance.setDelegate(instance);
        }
        return instance;
    }

    private void initSdk(Context context) {
        // Handlers are given by method name, so these strings must stay equal to the onEvent and
        // getEvent methods below.
        NFNotification.Subscribe("Adjust_Event", this, "onEvent");
        NFNotification.Subscribe("Adjust_Get_Event", this, "getEvent");

        String jsonFileName = AppInfoUtil.GetMetaStr("lib_adjust_file_name");
        // Only a value that passes IsNullOrEmptyOrTest is kept; otherwise mConfigFileName stays
        // null and no properties file is loaded.
        if (!NFString.IsNullOrEmptyOrTest(jsonFileName)) {
            this.mIsrReadFile = true;
            this.mConfigFileName = jsonFileName;
            FilesUtil.intProperties(context, jsonFileName);
        }

        // A true lib_adjust_debug flag selects the sandbox environment; false selects production.
        String environment = AppInfoUtil.GetMetaBool("lib_adjust_debug") ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;
        String appToken = AppInfoUtil.GetMetaStr("lib_adjust_app_token");
        // A bad token is only logged; the config below is still built with it.
        if (NFString.IsNullOrEmptyOrTest(appToken))
            NFDebug.LogE("appToken is null or empty or test");

        AdjustConfig config = new AdjustConfig(context, appToken, environment);
        // Uses the China URL strategy. The statement that follows registers
        // AdjustLifecycleCallbacks on the Application, so every activity resume and pause is
        // forwarded to Adjust.
        config.setUrlStrategy(AdjustConfig.URL_STRATEGY_CHINA);
        ((Application) context.getApplicationContext()).
                registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());

        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                attribution.toString();
            }
        });

        // Starts the SDK, so every setter on config has to run before this call.
        Adjust.onCreate(config);

        // The callback runs once the Google ad id is read and logs the Adjust adid at that point.
        Adjust.getGoogleAdId(context, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                NFDebug.LogI("Adjust " + 1 + " onGoogleAdIdRead = " + Adjust.getAdid());
            }
        });
    }

    public void onResume() {
        Adjust.onResume();
    }

    public void onPause() {
        Adjust.onPause();
    }

    /**
     * Tracks the token only for a channel ending in "com.android.vending" with a non-empty token;
     * any other channel sends nothing.
     */
    public void setChannelEvent(final String channel, final String eventToken) {
        if (channel.endsWith("com.android.vending") && !eventToken.isEmpty()) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    /**
     * Sends the channel event only on a fresh install. The first install time must equal the last
     * update time and be non-zero. For example, 1000 and 1000 proceed, while 1000 and 2000 return
     * at once. The ChannelStatus setting moves from 0 to 1 after the event is sent, so later
     * launches skip it.
     */
    private Method installerChannel(final String eventToken) {
        long firstInstallTime = AppInfoUtil.getFirstInstallTime();
        long upTime = AppInfoUtil.getLastUpdateTime();

        if (firstInstallTime != upTime || firstInstallTime == 0)
            return null;

        int status = NFSetting.GetInt("ChannelStatus");
        String channel = AppInfoUtil.getChannelId();

        if (channel != null && !channel.isEmpty() && status == 0) {
            setChannelEvent(channel, eventToken);
            NFSetting.SetInt("ChannelStatus", 1);
        }
        return null;
    }

    /**
     * Dispatches on mType. "Revenue" and "mapKey" carry a key that is looked up in the properties
     * file to get the real token. "LogEvent_HP" reads three strings. Any other type with exactly
     * one value uses that string directly as the token. Exceptions, including a null mType in the
     * switch, are caught and printed, so they never reach the notifier.
     */
    private void onEvent(NFEvent event) {
        if (event != null)
            try {
                String type = event.mType;
                switch (type) {
                    case "Revenue":
                        NFBundle bundle2 = (NFBundle) event.getObject(0);
                        // The bundle's "token" entry is a key into the config file, not the token
                        // itself; "revenue" and "iso" pass through unchanged.
                        String tokenParam = bundle2.bundle().getString("token");
                        String token2 = FilesUtil.GetProperties(this.mConfigFileName, tokenParam);
                        onRevenueEvent(token2, bundle2.bundle().getDouble("revenue"), bundle2.bundle().getString("iso"));
                        break;
                    case "mapKey":
                        String tokenParam2 = event.getString();
                        String token1 = FilesUtil.GetProperties(this.mConfigFileName, tokenParam2);
                        onEvent(token1);
                        break;
                    // Events of this type are accepted and ignored.
                    case "LogEvent_NFBundle":
                        break;
                    case "LogEvent_HP":
                        String token = event.getString(0);
                        String eventName = event.getString(1);
                        String params = event.getString(2);
                        onHPEvent(token, eventName, params);
                    default:
                        if (event.getCount() == 1) {
                            String token3 = event.getString();
                            onEvent(token3);
                        }
                        break;
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            }
    }


    /**
     * Answers synchronous queries. "GetAdId" returns the current Adjust adid, and every other type
     * or a null event returns null.
     */
    private Object getEvent(NFEvent event) {
        if (event != null) {
            String type = event.mType;
            switch (type) {
                case "GetAdId":
                    return Adjust.getAdid();
                default:
                    break;
            }
        }
        return null;
    }

    /**
     * Skips null or empty tokens; any other value is sent as a plain Adjust event.
     */
    @Override
    public void onEvent(final String eventToken) {
        if (!NFString.IsNullOrEmpty(eventToken)) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        }
    }

    /**
     * Callback parameters event_name and event_value are attached only when jsonData is non-empty;
     * otherwise a bare event with the token is tracked.
     */
    public void onHPEvent(final String eventToken, String eventName, String jsonData) {

        if (!NFString.IsNullOrEmpty(eventToken)) {
            AdjustEvent event = new AdjustEvent(eventToken);
            if (!NFString.IsNullOrEmpty(jsonData)) {
                NFDebug.LogD(jsonData);
                event.addCallbackParameter("event_name", eventName);
                event.addCallbackParameter("event_value", jsonData);
            }
            Adjust.trackEvent(event);
        }
    }

    /**
     * The first argument is used as the Adjust event token. The event is dropped unless the token
     * is non-empty, revenue is above zero and iso is non-null, so a revenue of 0.0 sends nothing.
     */
    public void onRevenueEvent(final String eventName, final double revenue, final String iso) {
        if (!NFString.IsNullOrEmpty(eventName) && revenue > 0 && iso != null) {
            NFDebug.LogV("AdjustMgr RevenueEvent:" + eventName + " / " + iso);
            AdjustEvent adjustEvent = new AdjustEvent(eventName);
            adjustEvent.setRevenue(revenue, iso);
            Adjust.trackEvent(adjustEvent);
        }
    }

    /**
     * Only resume and pause are forwarded to Adjust; the other lifecycle hooks are empty.
     */
    private static final class AdjustLifecycleCallbacks
            implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
