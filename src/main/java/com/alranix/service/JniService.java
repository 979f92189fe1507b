/*
 * Static bridge that the Cocos2d-x game calls into for platform services; @Keep keeps the names
 * intact through shrinking. Most methods forward to the BaseAppActivity held in activity, to named
 * channels of AdManager2's event dispatcher, to FBBase, or to StatisticService. UI work is posted
 * with runOnUiThread. Results go back to the game through PushJniService on the GL thread via
 * runOnGLThread. initWithActivity must run before any method that uses activity: some methods
 * check it for null and return, others use it directly.
 */
package com.alranix.service;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Keep;

import com.nf.ad.base.AdSimpleBase;
import com.nf.base.DelegateRegistry;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;
import com.alranix.base.BaseAppActivity;

import utils.AdvertisingIdUtils;
import utils.DeviceUtils;
import utils.PrefsUtil;
import utils.ToastUtils;

import device.DeviceIdProvider;

import java.util.HashMap;

import core.AdManager2;

import channel.EventChannel;

import com.nf.base.FBBase;

import constants.AdEventConstants;

import stats.StatReporter;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

@Keep
public class JniService {
    static final String Tag = "JniService";
    /**
     * Shared with CollectImage, which uses it as its Context.
     */
    public static BaseAppActivity activity;
    /**
     * Pushed to the game by getRoomData; a null or empty value means nothing is sent.
     */
    public static String m_roomData;
    /**
     * Holds the text "null" rather than a null reference, so queryDeviceToken returns a string
     * before any token is stored.
     */
    public static String deviceToken = "null";
    public static String m_gameLanguage = "en";
    private static JniService jniService;

    /**
     * Fetched from activity on the first GetNetwork call and reused after that.
     */
    private static ConnectivityManager connectivityManager;
    /**
     * Recorded by toPay before its null check, so it changes even when no payment starts.
     */
    private static int payId;

    /**
     * Stores the code in m_gameLanguage instead of returning it. Codes 1 to 6 map to en, in, mr,
     * hi, gu and ta (for example 4 gives "hi"), and any other value gives "en". getLocalLanguage
     * uses the same numbering.
     */
    public static void getGameLanguage(int language) {
        String lName = null;
        switch (language) {
            case 1:
                lName = "en";
                break;
            case 2:
                lName = "in";
                break;
            case 3:
                lName = "mr";
                break;
            case 4:
                lName = "hi";
                break;
            case 5:
                lName = "gu";
                break;
            case 6:
                lName = "ta";
                break;
            default:
                lName = "en";
                break;
        }
        m_gameLanguage = lName;
    }
    /**
     * Forwards to the CollectImage singleton on the caller's thread.
     */
    public static void CollectImage(String base64)
    {
        CollectImage.getIns().CollectImages(base64);
    }
    /**
     * Only two names are handled. "LogException" passes data as a string to the FBCrashlytics
     * channel, and "AppUpData" opens the store listing, preferring the market URL. Other names are
     * ignored.
     */
    public static void CustomEvents(String functionName, String data) {
        switch (functionName) {
            case "LogException":
                AdManager2.getEventDispatcher().callMethod(EventChannel.FBCrashlytics, "LogExceptionStr", data);
                break;
            case "AppUpData": {
                String storeUrl = "https://play.google.com/store/apps/details?id=com.nortavo.master.hippo";
                String newestUrl = "market://details?id=com.nortavo.master.hippo";
                // Takes the activity from Cocos2dxHelper rather than from the activity field;
                // inside this case the local variable shadows that field.
                Activity activity = Cocos2dxHelper.getActivity();

                launchMarket(activity,storeUrl, newestUrl);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Returns the type name of the active network when it is connected, such as "WIFI" or
     * "MOBILE", and "none" otherwise.
     */
    public static String GetNetwork() {
        if (connectivityManager == null) {
            connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        String networkName = "none";
        if (activeNetwork != null && activeNetwork.isConnected()) {
            networkName = activeNetwork.getTypeName();
        }
        return networkName;
    }

    public static void initWithActivity(BaseAppActivity activity) {
        JniService.activity = activity;
    }

    /**
     * The overlay permission is granted in the system settings, not at run time: without it the
     * settings page opens, and the return reaches the activity's result callback with request
     * code 10086.
     */
    public void requestPower() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), 10086);
        }
    }

    /**
     * requestPower is an instance method, so callers need this lazily created instance.
     */
    public static JniService getInstance() {
        if (jniService == null) {
            jniService = new JniService();
        }
        return jniService;
    }

    /**
     * Runs on the UI thread. Id 0 shares text without any install check. Other ids act only if
     * StatisticService reports the matching app as installed: 4 calls ShareMessenger, 2 and any
     * unlisted id call ShareText, and 1 and 3 do nothing.
     */
    public static void share(int id, String title, String content, String parameter) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (id == 0) {
                    AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Share, "ShareText", title, content, parameter);
                    return;
                }
                if (StatisticService.getInstance().myIsInstalled(activity, id)) {
                    switch (id) {
                        case 1:
                            break;
                        case 4:
                            AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Share, "ShareMessenger", title, content, parameter);
                            break;
                        case 2:
                            AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Share, "ShareText", title, content, parameter);
                            break;
                        case 3:
                            break;
                        default:
                            AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Share, "ShareText", title, content, parameter);
                            break;
                    }
                }
            }

        });

    }

    /**
     * Id 1 goes to the Facebook_Login channel, 2 to the activity's own loginWith, and any other id
     * to the registered delegate if there is one. Exceptions are logged, not passed back to the
     * caller.
     */
    public static void login(int id) {
        try {
            if (id == 1) {
                AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Login, "Login");
            } else if (id == 2) {
                activity.loginWith(id);
            } else {
                if (DelegateRegistry.getDelegate() == null) {
                    return;
                }
                DelegateRegistry.getDelegate().login(id);
            }
        } catch (Exception ex) {
            Log.e("Jni", ex.getMessage());
        }
    }

    /**
     * Unlike login, id 2 has no branch of its own here, so it reaches the delegate.
     */
    public static void logout(int id) {
        if (id == 1) {
            AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Login, "Logout");
        } else {
            if (DelegateRegistry.getDelegate() == null) {
                return;
            }
            DelegateRegistry.getDelegate().logout(id);
        }
    }

    /**
     * The same request goes to both the share channel and the login channel.
     */
    public static void shareToFriend(String fbId, String title, String content) {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Share, "ShareToFriend", fbId, title, content);
                AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Login, "ShareToFriend", fbId, title, content);
            }
        });

    }

    /**
     * Vibrates for 100 ms when the vibrate permission is held; otherwise it returns at once.
     */
    public static void doVibration(int type) {
        if (!DeviceUtils.hasVibratePermission(activity)) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(100);
    }

    public static void toPay(int pId, String orderId) {
        payId = pId;
        if (activity == null) {
            return;
        }
        // startPay runs on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.startPay(pId, orderId);
            }
        });

    }

    public static void queryInventory() {
        if (activity == null) {
            return;
        }
        // Unlike toPay, this runs on the calling thread.
        activity.queryInventory();

    }

    public static void openOtherUrl(String url) {
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(intent);
    }

    public static void initAndroidData() {
        if (activity == null) {
            return;
        }
        activity.initAndroidData();
    }

    public static void initSdk(String json) {
        if (activity == null) {
            return;
        }
        activity.initSdk(json);
    }

    //noinspection unused
    public static String queryDeviceToken() {
        return deviceToken;
    }

    /**
     * Version and channel values come from AdvertisingIdUtils.
     */
    public static int getVersionCode() {
        return AdvertisingIdUtils.getVersionCode();
    }

    public static String getVersionName() {
        return AdvertisingIdUtils.getVersionName();
    }

    public static String queryChannelId() {
        return AdvertisingIdUtils.getChannelId();
    }

    /**
     * Failures during app launch are logged and not passed to the native caller.
     */
    public static void applicationDidFinishLaunching() {
        try {
            activity.onAppLaunch();
        } catch (Exception ex) {
            NFDebug.LogE("Jni" + ex.getMessage());
        }
    }

    public static void initWithActivity2() {
    }

    public static void getRoomData() {
        Cocos2dxActivity cocos2dxActivity = activity;
        if (cocos2dxActivity == null) {
            return;
        }
        try {
            // m_roomData is checked when the task runs on the GL thread, so a value stored after
            // this call but before the task runs is still sent.
            cocos2dxActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    if (m_roomData == null || "".equals(m_roomData)) {
                        return;
                    }
                    PushJniService.pushDataByType(PushJniService.PUSH_DATA_URL, m_roomData);
                }
            });
        } catch (Exception ex) {
            Log.e("Jni", ex.getMessage());
        }
    }

    public static void submitScoreToGP(int id, int score) {
        return;
    }

    public static void openGPLeaderboards() {
        return;
    }

    public static String GetRemoteConfigStr(String key) {
        String value = FBBase.GetStrValue(key);
        // An empty value is returned as the text "null", the same marker used by deviceToken and
        // getFacebookId.
        if (value.isEmpty()) {
            value = "null";
        }
        return value;
    }

    public static int getFirebaseRemoteConfig(String key) {
        // The long is narrowed to int, which keeps its low 32 bits: 4294967297 becomes 1.
        return (int) FBBase.GetLongValue(key);
    }

    public static int getSettingIntValue(String key) {
        return PrefsUtil.getInt(key);
    }

    public static int getLocalLanguage() {
        // Matches the end of the system locale's language code against the codes from
        // getGameLanguage and returns their number. For example "ta" gives 6, and an unlisted
        // language gives 1.
        String android_language = activity.getResources().getConfiguration().locale.getLanguage();
        if (android_language.endsWith("en")) {
            return 1;
        } else if (android_language.endsWith("in")) {
            return 2;
        } else if (android_language.endsWith("mr")) {
            return 3;
        } else if (android_language.endsWith("hi")) {
            return 4;
        } else if (android_language.endsWith("gu")) {
            return 5;
        } else if (android_language.endsWith("ta")) {
            return 6;
        } else {
            return 1;
        }
    }

    /**
     * Returned unchanged by wakeReward; it stays 0 until assigned.
     */
    public static int wakeCode;

    public static int wakeReward() {
        return wakeCode;
    }

    public static String getMyDeviceId() {
        return DeviceIdProvider.getInstance().getDeviceId(activity);
    }

    public static String getUUID()

    {
        // Joins the two DeviceUtils values with "|##|", so "abc" and "xyz" give "abc|##|xyz".
        return DeviceUtils.androidId + "|##|" + DeviceUtils.serial;
    }

    public static void phoneVibration() {
        if (!DeviceUtils.hasVibratePermission(activity)) {
            return;
        }
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.vibrate(100);
    }

    public static void showMessage(final String message) {
        Activity activity = JniService.activity;
        if (activity == null) {
            return;
        }
        // Posted to the UI thread, because toasts need a Looper thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(JniService.activity, message);
            }
        });
    }

    /**
     * Closes the activity on the UI thread when one is set.
     */
    public static void exitGame() {
        Activity activity = JniService.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JniService.activity.finish();
            }
        });
    }

    public static void copyToClipboardManager(final String text) {
        Activity activity = JniService.activity;
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //通过context获取系统的剪切板
                ClipboardManager cm = (ClipboardManager) JniService.activity.getSystemService(Context.CLIPBOARD_SERVICE);
                //创建一个剪切数
                ClipData testData = ClipData.newPlainText("Label", text);
                //将这个剪切数据给剪切板设置
                cm.setPrimaryClip(testData);
                // Reading the clip back decides the toast text, so the user sees whether the copy
                // reached the clipboard.
                if (cm.hasPrimaryClip()) {
                    ToastUtils.show(JniService.activity, "Copy success");
                } else {
                    ToastUtils.show(JniService.activity, "Copy failed");
                }
            }
        });
    }

    /**
     * Tells the game on the GL thread that a payment succeeded; activity must already be set.
     */
    public static void paySucJni() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PushJniService.paySuccess("");
            }
        });
    }

    /**
     * pushFail and pushSuccess report share results to the game on the GL thread; activity must
     * already be set.
     */
    public static void pushFail() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PushJniService.shareFail();
            }
        });
    }

    public static void pushSuccess() {
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                PushJniService.shareSuccess();
            }
        });
    }

    public static void httpUrl(String Url) {
        return;
    }

    public static boolean checkAD(int param, String data) {
        AdSimpleBase adBase = AdManager2.getAdapterManager().getService("nf_ad");

        // Returns false when no "nf_ad" service is registered.
        return adBase != null ? adBase.checkAD(param, data) : false;
    }

    public static void onLoadAD(int param, String data) {
        // 广播所有广告的方法调用
        AdSimpleBase adBase = AdManager2.getAdapterManager().getService("nf_ad");

        if (adBase != null)
            adBase.onLoadAD(param, data);

        // The load request goes to the "nf_ad" and "OkSpinAd" services in that order; a missing
        // service is skipped.
        adBase = AdManager2.getAdapterManager().getService("OkSpinAd");

        if (adBase != null)
            adBase.onLoadAD(param, data);

    }

    public static void showAD(int param, String data) {


        // Builds whose channel id starts with "GPLiteFlat" show ads through the activity. All
        // other builds go to the "nf_ad" service, and nothing happens if that service is missing.
        if (JniService.queryChannelId().startsWith("GPLiteFlat")) {
            activity.showAdInternal(param, data);
        } else {
            AdSimpleBase adBase = AdManager2.getAdapterManager().getService("nf_ad");

            if (adBase != null)
                adBase.showAd(param, data);
        }
    }

    public static void closeAD(int param) {
        AdSimpleBase adBase = AdManager2.getAdapterManager().getService("nf_ad");

        if (adBase != null)
            adBase.closeAd(param);
    }

    public static void moreGame() {
    }

    /**
     * Notifies the activity first and logs its exceptions, then updates StatisticService by page
     * name. A "Settlement" or "QSettlement" prefix logs a page event, a name containing
     * "GameLayer_1" marks a game page, a "MainLayer" prefix clears that mark, and every page is
     * marked as an open dialog. The "GameLayer_1" check is a substring match, so "GameLayer_10"
     * counts too.
     */
    public static void onPageStart(String pageName) {
        NFDebug.LogD("ludo Page " + pageName);

        Cocos2dxActivity cocos2dxActivity = activity;
        if (cocos2dxActivity != null) {
            try {
                activity.onPageStarted(pageName);
            } catch (Exception ex) {
                Log.e("Jni", ex.getMessage());
            }
        }

        if (pageName.startsWith("Settlement") || pageName.startsWith("QSettlement")) {
            StatisticService.getInstance().PageEvent(pageName);
        }
        if (pageName.indexOf("GameLayer_1") >= 0) {
            StatisticService.getInstance().OnPageGame(true);
        }
        if (pageName.startsWith("MainLayer")) {
            StatisticService.getInstance().OnPageGame(false);
        }
        StatisticService.getInstance().OnIsDialog(pageName, true);
    }

    public static void onPageEnd(String pageName) {
        NFDebug.LogD("ludo end Page " + pageName);
        // On exit only game pages clear the game mark, and every page is marked as a closed
        // dialog.
        if (pageName.indexOf("GameLayer_1") >= 0) {
            StatisticService.getInstance().OnPageGame(false);
        }
        StatisticService.getInstance().OnIsDialog(pageName, false);
    }

    public static void onUMPage(boolean start, String pageName) {


    }

    public static String getFacebookId() {
        Object ret = AdManager2.getEventDispatcher().getValue(EventChannel.Facebook_Get, "GetOpenId");

        // A missing id comes back as the text "null".
        return ret != null ? (String) ret : "null";
    }

    public static void onFbFriendIds() {
        Activity activity = JniService.activity;
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Login, "FriendIds");
            }

        });
    }

    public static void show9appAdSdk(int type) {
        if (activity == null) {
            return;
        }
        // 1 shows the ad; any other value hides it.
        if (type == 1) {
            activity.showNineAppAd();
        } else {
            activity.hideNineAppAd();
        }
    }

    public static void onEventLevel(int level, String gameName) {


    }

    /**
     * Keys and values are paired by position after splitting on commas, and an empty key is
     * skipped along with its value, e.g. "a,,b" with "1,2,3" gives a=1 and b=3. String.split drops
     * trailing empty parts, so "a,b," yields two keys, and a key without a value gets "".
     */
    public static void onEventCalculation(String eventName, String key, String value, int eventValue) {
        NFBundle bundle = NFBundle.obtain();
        String keys[] = key.split(",");
        String values[] = value.split(",");
        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].isEmpty()) {
                bundle.put(keys[i], i < values.length ? values[i] : "");
            }
        }
        AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Logger, "LogEvent", eventName, bundle);
        NFBundle.release(bundle);
    }

    public static void onEvent(float price, String event, int eventValue) {
        return;
    }

    public static void onEvent(int tag) {
        return;
    }

    /**
     * Pairs keys and values the same way as onEventCalculation, so keys "a,b" with values "1" give
     * a=1 and b="". The event is then logged twice: as JSON through FBBase and as a bundle on the
     * LogEvent_NFBundle channel. Exceptions are printed, not thrown.
     */
    public static void onEventCount(String eventName, String key, String value) {
        NFBundle bundle = NFBundle.obtain();

        String keys[] = key.split(",");
        String values[] = value.split(",");

        for (int i = 0; i < keys.length; i++) {
            if (!keys[i].isEmpty()) {
                bundle.put(keys[i], i < values.length ? values[i] : "");
            }
        }

        try {
            FBBase.logEvent(eventName, bundle.toJson());
            HashMap<String, Object> params = new HashMap<>();
            NFDebug.LogD("onSendEventCount", "eventName=", eventName, "; params=", NFDebug.LogStr(bundle.toJson()));

            AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Logger, "LogEvent_NFBundle", eventName, bundle);
            NFBundle.release(bundle);

        } catch (Exception exception) {
            exception.printStackTrace();
        }

    }

    public static void setMUPlayerLevel(int level) {
    }

    public static void showStarMaker(String userId, String oauthKey, String oauthToken) {
        Activity activity = JniService.activity;
        if (activity == null) {
            return;
        }
        // Forwards the three values to the activity's login screen on the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JniService.activity.showStarMakerLogin(userId, oauthKey, oauthToken);
            }

        });

    }

    public static void launchFacebookEvaluate() {
        // Sends "launchMarket" on the share channel; this does not use the intent-based
        // launchMarket below.
        AdManager2.getEventDispatcher().callMethod(EventChannel.Facebook_Share, "launchMarket");
    }

    /**
     * Opens newestUrl (the store app's market URL) when one is given, else the store URL. If
     * nothing resolves, the store URL opens in any app that views it. Success is reported once
     * either intent starts; ActivityNotFoundException reports failure instead.
     */
    public static void launchMarket(Activity activity,String storeUrl,String newestUrl) {
        Uri uri = Uri.parse(storeUrl);
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (newestUrl != null && !newestUrl.isEmpty()) {
                intent.setData(Uri.parse(newestUrl));
            }
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
            } else {
                // 打开市场失败，使用网页浏览打开
                activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
            StatReporter.logEvent("nf_google_play_core", AdEventConstants.LAUNCH_MARKET_SUCCESS, "", 0);
        } catch (ActivityNotFoundException e) {
            NFDebug.LogE("nf_google_play_core", e);
            StatReporter.logEvent("nf_google_play_core", AdEventConstants.LAUNCH_MARKET_FAILED, "", 0);
        }
    }

    /**
     * This overload starts no intent itself; it sends GotoReview to the GooglePlayCore channel.
     */
    public static void launchMarket() {
        AdManager2.getEventDispatcher().callMethod(EventChannel.GooglePlayCore, "GotoReview");
    }
}
