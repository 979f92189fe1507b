/*
 * A static analytics facade that picks a platform backend by reflection, loads remote-config
 * preset constants, variates and event filters, adds the constants to every event and reports how
 * long the app stays in the foreground. init must run first, with an Activity. It creates the
 * backend and records this session's timestamp. It listens for "analyticsAction" local broadcasts
 * that replace the presets, fills any missing presets through Reflection, then starts foreground
 * tracking and sends an init event. All state is static and shared by the receiver, the foreground
 * listener and sendEvent. schedule can clear isSchedule so that a later init does nothing, and
 * onDestroy releases the backend and the receiver.
 */
package com.sydedex.remoteanalytics.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.sydedex.remoteanalytics.BuildConfig;
import com.sydedex.remoteanalytics.bean.PlatformType;
import com.sydedex.remoteanalytics.core.Analytics;
import com.sydedex.remoteanalytics.listener.ForegroundCallbacks;
import com.sydedex.remoteanalytics.remoteConfig.ConstantDefaults;
import com.sydedex.remoteanalytics.util.AppUtil;
import com.sydedex.remoteanalytics.util.DataTypeConversionUtil;
import com.sydedex.remoteanalytics.util.DeviceInformationUtil;
import com.sydedex.remoteanalytics.util.Logger;
import com.sydedex.remoteanalytics.util.SessionTimeStampHelper;
import com.sydedex.remoteanalytics.util.SessionTimeStampUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HippoConfigAnalytics {
    /**
     * The field is volatile so that the double-checked locking in getInstance never publishes a
     * partly built instance.
     */
    private static volatile HippoConfigAnalytics hippoConfigAnalytics;
    /**
     * The backend is set only by init. sendEvent and the session callbacks dereference it, so they
     * need a successful init first.
     */
    private static Analytics analytics;
    /**
     * 预设常量参数
     */
    private static Map<String, String> presetConstants;
    /**
     * 预设变量参数
     */
    private static List<String> presetVariates;
    /**
     * 预设过滤条件参数
     */
    private static List<String> presetFilters;
    /**
     * This holds a copy of presetConstants, rebuilt whenever the presets change, plus a
     * "time_spent" entry added each time the app goes to the background. It is the parameter map
     * of the session event.
     */
    private static Map<String,String > foregroundMap = new HashMap<>();
    /**
     * This writes the current constants into local config whenever the presets are applied.
     */
    private static ConstantDefaults constantDefaults = new ConstantDefaults();
    /**
     * 初始化标记
     */
    private static boolean mInitSuccess = false;
    /**
     * The context is stored only when it is an Activity, which init requires.
     */
    private static Context mContext;
    /**
     * The receiver and its manager are kept so that destroy can unregister the same receiver.
     */
    private static BroadcastReceiver broadcastReceiver;
    private static LocalBroadcastManager localBroadcastManager;
    /**
     * 设备ID，用于上报
     */
    private static String mDeviceId;


    /***
     * 新用户生命周期到期标记
     */
    private static boolean isSchedule = true;

    /**
     * enterTime, exitTime and foregroundTime are in milliseconds, taken from
     * System.currentTimeMillis.
     */
    private static long enterTime;
    private static long exitTime;
    private static long foregroundTime;
    /**
     * This holds, in seconds as a string, the timestamp saved by the previous init, or "0" when
     * none was stored.
     */
    private static String lastSessionTimeStamp = "0";

    private static boolean isDebug = false;
    private static SessionTimeStampUtil sessionTimeStampUtil;


    /**
     * 单例
     */
    public static HippoConfigAnalytics getInstance() {
        // The lock is taken only while no instance exists, and the second check stops two racing
        // threads from each creating one.
        if (hippoConfigAnalytics == null) {
            synchronized (HippoConfigAnalytics.class) {
                if (hippoConfigAnalytics == null)
                    hippoConfigAnalytics = new HippoConfigAnalytics();
            }
        }
        return hippoConfigAnalytics;
    }


    // ======================================分割线======================================


    public static void init(Context context, String apiKey, String apiSecret, String channel) {
        // ALIYUN is the default platform.
        init(context, apiKey, apiSecret, channel, PlatformType.ALIYUN);
    }

    public static void init(Context context, String apiKey, String apiSecret, String channel, PlatformType platformType) {
        // A completed init returns at once, so a second call never registers a second receiver.
        if (mInitSuccess) {
            Logger.i("HippoConfigAnalytics init success.");
            return;
        }
        Logger.i("init context: " + context);
        // isSchedule is false only after schedule found the new-user lifetime used up.
        if (!isSchedule) {
            Logger.i("New user life time is end.  isSchedule: " + isSchedule);
            return;
        }
        //SDK版本号
        Logger.i("hippo_analytics_sdk_version_name:" + BuildConfig.VERSION_NAME + ", hippo_analytics_sdk_version_code:" + BuildConfig.VERSION_CODE);

        Application application = AppUtil.application();
        // A non-Activity context aborts the call before mInitSuccess is set, so a later call with
        // an Activity can still initialise.
        if (context instanceof Activity) {
            mContext = context;
        } else {
            Logger.e("HippoConfigAnalytics init failed.Context is not Activity.");
            return;
        }

        // ALIYUN needs both key and secret, while other platforms need only the key, so their
        // secret may be null.
        if (platformType == PlatformType.ALIYUN) {
            if ((apiKey == null || apiSecret == null)) {
                Logger.e("HippoConfigAnalytics init failed. Aliyun's appKey or Aliyun's appSecret is null.");
                return;
            }
        } else if (apiKey == null) {
            Logger.e("HippoConfigAnalytics init failed. appKey is null.");
            return;
        }
        // An unknown platform or a failed reflective lookup gives null, and that aborts init with
        // an exception.
        analytics = getPlatformByType(platformType);
        if (analytics == null) {
            throw new RuntimeException(String.format("Error to create the platform instacne for %s", platformType.getName()));
        }
        // openDebugLog may have run before any backend existed, so it is run again here to pass
        // the log flag to the new backend.
        if (isDebug) {
            openDebugLog();
        }
        analytics.init(application, context, apiKey, apiSecret, channel);
        // The previous timestamp must be read before the write below overwrites it. Otherwise
        // lastSessionTimeStamp would be this session's own start.
        sessionTimeStampUtil = SessionTimeStampHelper.read(context);
        if (sessionTimeStampUtil != null) {
            lastSessionTimeStamp = String.valueOf(sessionTimeStampUtil.getLastSessionTimeStamp());
        }
        sessionTimeStampUtil = new SessionTimeStampUtil();
        // The stored value is in seconds, for example 1700000000 rather than 1700000000000.
        sessionTimeStampUtil.setLastSessionTimeStamp(System.currentTimeMillis() / 1000);
        SessionTimeStampHelper.write(context, sessionTimeStampUtil);

        localBroadcastManager = LocalBroadcastManager.getInstance(mContext);
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The constants extra is parsed as JSON from its string form. A parse error is
                // logged and leaves the previous presetConstants in place.
                Serializable presetConstantsSerializable = intent.getSerializableExtra("constants");
                if (presetConstantsSerializable != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(presetConstantsSerializable.toString());
                        presetConstants = DataTypeConversionUtil.jsonObjectToHashMap(jsonObject);
                        // The device ID set through setDeviceId is added to the constants so that
                        // it travels with every event.
                        if (mDeviceId != null) {
                            presetConstants.put("hippo_device_id", mDeviceId);
                        }
                    } catch (JSONException e) {
                        Logger.e("JSONObject error: " + e.getMessage());
                    }
                    Logger.i("broadcastReceiver results：presetConstants: " + presetConstants);
                }
                Serializable presetVariatesSerializable = intent.getSerializableExtra("variates");
                if (presetVariatesSerializable != null) {
                    presetVariates = DataTypeConversionUtil.stringToArrayList(presetVariatesSerializable.toString());
                    Logger.i("broadcastReceiver results：presetVariates: " + presetVariates);
                }
                // Filters are read as a plain string extra, unlike constants and variates.
                String presetFiltersSerializable = intent.getStringExtra("filters");
                if (presetFiltersSerializable != null) {
                    presetFilters = DataTypeConversionUtil.stringToArrayList(presetFiltersSerializable.toString());
                    Logger.i("broadcastReceiver results：presetFilters: " + presetFilters);
                }
                //远程获取的值赋值给常量
                if (presetConstants != null) {
                    // 更新常量配置文件
                    constantDefaults.constantDefaults(mContext, presetConstants);
                    //发送更新事件
                    sendUpdateEvent();
                } else {
                    // With no constants at all, only the device ID is applied and no update event
                    // is sent. Because presetConstants is never reset, an intent without constants
                    // still re-applies and re-sends the values held before.
                    presetConstants = new HashMap<>();
                    if (mDeviceId != null) {
                        presetConstants.put("hippo_device_id", mDeviceId);
                    }
                    constantDefaults.constantDefaults(mContext, presetConstants);
                }
                // The session map is rebuilt from the new constants, which also drops the previous
                // "time_spent".
                foregroundMap.clear();
                foregroundMap.putAll(presetConstants);
            }
        };
        // Only broadcasts with the "analyticsAction" action reach the receiver.
        localBroadcastManager.registerReceiver(broadcastReceiver, new IntentFilter("analyticsAction"));
        // Reflection fills only the presets that are still null and then applies the constants.
        hpReflection();
        // The flag is set before sendSpentEvent so that ForegroundCallbacks is told initialisation
        // succeeded.
        mInitSuccess = true;//初始化标记

        //spend事件
        sendSpentEvent(application);

        //初始化成功事件
        sendInitedEvent(context);
        Logger.i("HippoConfigAnalytics init succeeded.");
    }


    /**
     * The init event carries the device identifiers, and because it goes through sendEvent the
     * preset constants and filters also apply to it.
     */
    private static void sendInitedEvent(Context context) {
        Map<String, String> params = new HashMap<>();
        params.put("imei", DeviceInformationUtil.getImei(context));
        params.put("oaid", DeviceInformationUtil.getOaId(context));
        params.put("android_id", DeviceInformationUtil.getAndroidId(context));
        params.put("mac", DeviceInformationUtil.getMac());
        sendEvent("hp_remote_analytics_inited", params);
    }

    private static void sendSpentEvent(Application application) {
        ForegroundCallbacks.init(application);
        ForegroundCallbacks.get().addListener(new ForegroundCallbacks.Listener() {
            @Override
            public void onBecameForeground() {
                Logger.d("当前程序切换到前台");
                // Each move to the foreground resets the start of the next measured stretch.
                enterTime = System.currentTimeMillis();
            }

            @Override
            public void onBecameBackground() {
                try {
                    Logger.d("当前程序切换到后台");
                    exitTime = System.currentTimeMillis();
                    // For example, entering at 10,000 ms and leaving at 70,000 ms gives 60,000,
                    // which is sent as time_spent "60000".
                    foregroundTime = exitTime - enterTime;
                    // A negative duration, or one larger than exitTime minus the stored
                    // last-session value, is reported as "hp_session_time_error" with both raw
                    // times instead of the session event.
                    if (foregroundTime < 0 || foregroundTime > (exitTime - Long.valueOf(lastSessionTimeStamp))) {
                        Map<String, String> errorParams = new HashMap<>();
                        errorParams.put("exitTime", String.valueOf(exitTime));
                        errorParams.put("enterTime", String.valueOf(enterTime));
                        analytics.sendEvent("hp_session_time_error", errorParams);
                        return;
                    }
                    foregroundMap.put("time_spent", String.valueOf(foregroundTime));

                    // The session event goes straight to the backend, so the filters and constant
                    // merge in sendEvent do not apply, and the constants already come from
                    // foregroundMap.
                    analytics.sendEvent("hp_remote_config_session", foregroundMap);
                } catch (Exception e) {
                    Logger.w("error:" + e);
                }

            }
        });
        // 通知前后台回调初始化状态
        ForegroundCallbacks.get().analyticsInitSuccess(mInitSuccess);
    }

    /**
     * Both callers make sure presetConstants is non-null before calling. The event carries every
     * constant plus the previous session's timestamp.
     */
    private static void sendUpdateEvent() {
        Map<String, String> params = new HashMap<>();
        params.putAll(presetConstants);
        params.put("last_session_timestamp", lastSessionTimeStamp);
        analytics.sendEvent("hp_remote_config_updated", params);
    }

    public static void schedule(String dimension, String point) {
        if (mInitSuccess) {
            Logger.e("HippoConfigAnalytics, Schedule before init.");
            return;
        }
        Logger.i("schedule  scheduleType: " + dimension + "  scheduleValue: " + point);
        if (dimension != null && point != null) {
            // Only the "NEW_USER_LIFE_TIME" dimension has any effect; others are logged and
            // ignored.
            if (dimension.equals("NEW_USER_LIFE_TIME")) {
                //应用第一次安装时间
                long AppInstallTime = AppUtil.getAppInstallTimeStamp(AppUtil.application().getApplicationContext());
                //应用从安装到当前时间使用的天数（自然日概念）
                long dayDifferences = fromDate(AppInstallTime);
                Logger.i("User usage time: " + dayDifferences + " day.");
                // A day count of zero or less leaves isSchedule unchanged.
                if (dayDifferences <= 0) return;
                try {
                    // point is read as a number of days. A non-numeric value is caught and logged
                    // without changing isSchedule.
                    long life_time = Long.valueOf(point);
                    long time_difference = life_time - dayDifferences;//生命周期剩余天数
                    // For example, a lifetime of 7 on day 8 gives -1 and disables init, while day
                    // 7 gives 0 and keeps it.
                    if (time_difference < 0) {
                        isSchedule = false;
                    }
                } catch (Exception e) {
                    Logger.e("schedule error: " + e.getMessage());
                }
            }
        }
    }

    /**
     * The argument is an install time in seconds. Both dates are cut back to local midnight and
     * the whole-day difference plus one is returned, so the install day counts as day 1. For
     * example, installing at 23:00 and checking at 01:00 the next day gives 1 + 1 = 2.
     */
    public static long fromDate(long AppInstallTime) {
        Date appCurrentDate = new Date();
        Calendar appCurrentCalendar = Calendar.getInstance();
        appCurrentCalendar.setTime(appCurrentDate);
        appCurrentCalendar.set(Calendar.HOUR_OF_DAY, 0);
        appCurrentCalendar.set(Calendar.MINUTE, 0);
        appCurrentCalendar.set(Calendar.SECOND, 0);
        appCurrentCalendar.set(Calendar.MILLISECOND, 0);
        Date installDate = new Date(AppInstallTime * 1000);
        Calendar installCalendar = Calendar.getInstance();
        installCalendar.setTime(installDate);
        installCalendar.set(Calendar.HOUR_OF_DAY, 0);
        installCalendar.set(Calendar.MINUTE, 0);
        installCalendar.set(Calendar.SECOND, 0);
        installCalendar.set(Calendar.MILLISECOND, 0);
        Logger.i("AppCurrentTime: " + appCurrentCalendar.getTime().getTime() / (1000 * 60 * 60 * 24) +
                "  AppInstallTime: " + installCalendar.getTime().getTime() / (1000 * 60 * 60 * 24));
        //计算相差天数（取整）并加一
        return (appCurrentCalendar.getTime().getTime() - installCalendar.getTime().getTime()) / (1000 * 60 * 60 * 24) + 1;
    }

    /**
     * The result is false once schedule has ended the new-user lifetime.
     */
    public boolean isEnableHippoConfigAnalytics() {
        return isSchedule;
    }
    // ======================================分割线======================================


    public static void sendEvent(String eventName) {
        sendEvent(eventName, null);
    }

    /**
     * Caller parameters are copied first and the preset constants after, so a constant overrides a
     * caller value with the same key.
     */
    public static void sendEvent(String eventName, Map<String, String> params) {
        Map<String, String> fullParams = new HashMap<>();
        if (params != null && params.size() > 0) {
            fullParams.putAll(params);
        }
        if (presetConstants != null) {
            // 增加预设的常量参数
            fullParams.putAll(presetConstants);
        }
        // When filters exist, only events named in them are sent, and a name listed twice is sent
        // twice. When there are no filters, every event is sent.
        if (presetFilters != null && presetFilters.size() > 0) {
            // 发送对应的过滤事件
            for (int i = 0; i < presetFilters.size(); i++) {
                if (eventName.equals(presetFilters.get(i))) {
                    analytics.sendEvent(eventName, fullParams);
                }
            }
        } else {
            // 未设置过滤条件，发送正常事件
            analytics.sendEvent(eventName, fullParams);
        }

        // The logged size counts only the caller's parameters, not the added constants.
        Logger.i("sendEvent: " + eventName + ", params size:" + (params != null ? params.size() : 0));

    }

    /**
     * The platform type is mapped to a class name and that class's static getInstance is called
     * through reflection. An unknown type or any reflection failure returns null.
     */
    private static Analytics getPlatformByType(PlatformType type) {
        String instantName = "";
        if (type == PlatformType.ALIYUN) {
            instantName = "com.sydedex.remoteanalytics.analytics.HPAliyunAnalytics";
        } else if (type == PlatformType.UMENG_I18N) {
            instantName = "com.sydedex.remoteanalytics.analytics.HPUmengI18nAnalytics";
        }
        if (instantName == null || "".equals(instantName)) {
            Logger.e("NO platform type found.");
            return null;
        }
        Analytics analytics = null;
        try {
            Class classType = Class.forName(instantName);
            Method method = classType.getMethod("getInstance");
            analytics = (Analytics) method.invoke(null);
            Logger.i("create platofrm type with type: " + type);
        } catch (Exception e) {
            Logger.e("Error to get reflect method from " + instantName);
            e.printStackTrace();
        }
        return analytics;
    }

    /**
     * 设置设备ID
     */
    public static void setDeviceId(String deviceId) {
        // The ID is copied into presetConstants only when the presets are next built, so a call
        // made after init does not change the current constants.
        Logger.i("HippoConfigAnalytics setDeviceId. deviceId: " + deviceId);
        mDeviceId = deviceId;
    }

    /**
     * This fills each preset that is still null from Reflection, then applies the constants the
     * same way the broadcast receiver does.
     */
    private static void hpReflection() {
        if (presetConstants == null) {
            JSONObject constants = Reflection.reflectConstants();
            if (constants != null) {
                try {
                    JSONObject jsonObject = new JSONObject(constants.toString());
                    presetConstants = DataTypeConversionUtil.jsonObjectToHashMap(jsonObject);
                    //将设备ID显示在initialize事件param上
                    if (mDeviceId != null) {
                        presetConstants.put("hippo_device_id", mDeviceId);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Logger.i("reflection results: presetConstants: " + presetConstants);
            }

        }
        if (presetVariates == null) {
            String variates = Reflection.reflectVariates();
            if (variates != null) {
                presetVariates = DataTypeConversionUtil.stringToArrayList(variates);
                Logger.i("reflection results: presetVariates: " + presetVariates);
            }

        }
        if (presetFilters == null) {
            String filters = Reflection.reflectFilters();
            if (filters != null) {
                presetFilters = DataTypeConversionUtil.stringToArrayList(filters);
                Logger.i("reflection results: presetFilters: " + presetFilters);
            }

        }
        // Constants that were found are saved and announced with an update event. Otherwise a map
        // holding only the device ID is saved without an event.
        if (presetConstants != null) {
            constantDefaults.constantDefaults(mContext, presetConstants);
            sendUpdateEvent();
        } else {
            presetConstants = new HashMap<>();
            if (mDeviceId != null) {
                presetConstants.put("hippo_device_id", mDeviceId);
            }
            constantDefaults.constantDefaults(mContext, presetConstants);
        }
        foregroundMap.clear();
        foregroundMap.putAll(presetConstants);
    }


    /**
     * This can run before init: isDebug is remembered, and init calls this again once a backend
     * exists.
     */
    public static void openDebugLog() {
        isDebug = true;
        // 开启SDK自身Log
        Logger.isDebug = true;
        Logger.d("HippoConfigAnalytics openDebugLog: succeeded");
        if (analytics != null) {
            analytics.setLogEnabled(isDebug);
        }
    }

    /**
     * The null check makes repeated calls harmless. mInitSuccess is left true, so a later init
     * still returns early.
     */
    public static void destroy() {
        if (broadcastReceiver == null) {
            return;
        }
        localBroadcastManager.unregisterReceiver(broadcastReceiver);
        broadcastReceiver = null;
    }

    /**
     * The backend is released first, then the broadcast receiver.
     */
    public static void onDestroy() {

        if (analytics != null) {
            analytics.onDestory();
        }
        destroy();
    }
}
