/*
 * Static entry points that native game code calls, each handing off to the JniBase singleton when
 * one exists or to AdManager2's subsystems (ad proxy, pay manager, event dispatcher, analytics,
 * config). String-keyed custom-method calls go through switches that map a name to an
 * EventChannel, a method name and a raw or JSON-parsed payload. Tracking methods parse a JSON
 * string, copy its entries into a pooled NFBundle, send it to analytics and to dispatcher channels
 * chosen by a track type value, and then recycle the bundle. The only mutable state is the
 * InitGameFished flag. Most AdManager2 accessors are dereferenced directly; only analytics, config
 * (in some places) and JniBase.getInstance() are null-checked.
 */
package com.nf.jni;

import android.text.TextUtils;

import com.nf.base.GoogleCmp;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import tools.AdvertisingIdUtils;
import tools.DeviceLevelUtils;
import tools.NotchUtils;
import tools.StringUtil;

import constants.AdEventConstants;

import java.util.Iterator;

import manager.AdManager2;

import org.json.JSONException;
import org.json.JSONObject;

import app.pay.channel.PayChannel;

import events.EventChannel;

public class JniService {
    /**
     * Cap on how many characters of a parameter are written to debug logs; compactLogParam
     * truncates anything longer.
     */
    private static final int LOG_PARAM_MAX_LEN = 256;

    /**
     * Null becomes the text "null" and values of up to 256 characters pass through unchanged. A
     * 300-character value comes back as its first 256 characters followed by "...(len=300)".
     */
    private static String compactLogParam(String value) {
        if (value == null) {
            return "null";
        }
        if (value.length() <= LOG_PARAM_MAX_LEN) {
            return value;
        }
        return value.substring(0, LOG_PARAM_MAX_LEN) + "...(len=" + value.length() + ")";
    }

    /**
     * Only sets InitGameFished and logs; no other setup happens here.
     */
    public static void InitGame() {
        InitGameFished = true;
        NFDebug.LogD("nf_common", "InitGame");
    }
    /**
     * Set to true by InitGame and never reset in this class, so it only shows whether InitGame has
     * run at least once.
     */
    public static boolean InitGameFished = false;

    /**
     * The bitmask is passed to JniBase unchanged; with no JniBase instance the call does nothing
     * beyond the log.
     */
    public static void InitSdk(int sdkBitmask) {
        NFDebug.LogD("nf_common", "InitSdk");
        if (JniBase.getInstance() != null) {
            JniBase.getInstance().initSdk(sdkBitmask);
        }
    }

    /**
     * Thin pass-throughs to AdvertisingIdUtils that let native code read device and app identity
     * values.
     */
    public static String uniqueIdentifier() {
        return AdvertisingIdUtils.getUniqueIdentifier();
    }

    public static String packageName() {
        return AdvertisingIdUtils.getPackageName();
    }

    public static String getChannel() {
        return AdvertisingIdUtils.getChannel();
    }

    public static int getVersionCode() {
        return AdvertisingIdUtils.getVersionCode();
    }

    public static String dataTowerId() {
        return AdvertisingIdUtils.getDataTowerId();
    }

    public static String getVersion() {
        return AdvertisingIdUtils.getVersionName();
    }

    public static boolean IsDebug() {
        return NFDebug.IsDebug();
    }

    /**
     * A JniBase instance, if present, handles the call entirely. Otherwise eventTrack must exactly
     * match an EventChannel constant name, and the dispatcher's result comes back as text, or ""
     * for an unknown channel or a null result.
     */
    public static String customMethodByString(String eventTrack, String param, String any) {
        if (JniBase.getInstance() != null) {
            return JniBase.getInstance().customMethodByStringWithArg(eventTrack, param, any);
        }
        EventChannel channel = tryParseEventTrack(eventTrack, "customMethodByString");
        if (channel == null) {
            return "";
        }
        Object result = AdManager2.getEventDispatcher().queryMethodResult(channel, param, any);
        return result != null ? result.toString() : "";
    }

    /**
     * Enum.valueOf throws both for a name with no matching constant and for a null name. Both
     * cases are caught, logged under the caller's tag and turned into null so the caller can
     * return a default.
     */
    private static EventChannel tryParseEventTrack(String eventTrack, String tag) {
        try {
            return EventChannel.valueOf(eventTrack);
        } catch (Exception e) {
            NFDebug.LogE("nf_common", tag + " invalid eventTrack:" + eventTrack);
            return null;
        }
    }

    /**
     * res starts as "" and is returned unchanged when no branch sets it or when JniBase is absent
     * for the default case. It is also returned after any exception, including one from switching
     * on a null eventTrack, because the catch below takes every Exception.
     */
    public static String customMethodByString(String eventTrack, String param) {
        String res = "";
        try {
            NFDebug.LogD("nf_common", "customMethodByString eventType:", eventTrack, ",param:", compactLogParam(param));
            switch (eventTrack) {
                case "GetAppVersion":
                    res = getVersion();
                    break;
                // Answers the four-letter text "null", not a Java null.
                case "GetShareFilePath":
                    res = "null";
                    break;
                // The event name itself is resolved as an EventChannel constant; if no constant
                // has this name, the method returns "" here.
                case "ExitGame":
                    EventChannel channel = tryParseEventTrack(eventTrack, "customMethodByString");
                    if (channel == null) {
                        return "";
                    }
                    Object res_1 = AdManager2.getEventDispatcher().queryResult(channel, param);
                    if (res_1 != null) {
                        res = res_1.toString();
                    }
                    break;

                // The level is returned as its decimal string, so 2 becomes "2". The inner switch
                // only logs levels 0, 1 and 2; any other value is returned without a log line.
                case "GetDeviceLevel":
                    int level = DeviceLevelUtils.getDeviceLevel(AdManager2.getHost().getActivity());
                    switch (level) {
                        case 2:
                            NFDebug.LogD("nf_common", "DeviceThemis DeviceThemis.DEVICE_LEVEL_HIGH");
                            break;
                        case 1:
                            NFDebug.LogD("nf_common", "DeviceThemis DeviceThemis.DEVICE_LEVEL_MID");
                            break;
                        case 0:
                            NFDebug.LogD("nf_common", "DeviceThemis DeviceThemis.DEVICE_LEVEL_LOW");
                            break;
                        default:
                            break;
                    }
                    res = String.valueOf(level);
                    break;
                // Answers "0" unless three things hold: the "nf_google_cmp" module is registered,
                // param is exactly "consentStatus", and hasConsent() is true. Only then does it
                // answer "Obtained".
                case "CMPPolicy": {
                    GoogleCmp googleCmp = (GoogleCmp) AdManager2.getModuleRegistry().findModule("nf_google_cmp");
                    res = "0";
                    if (googleCmp != null) {
                        if (StringUtil.isEqual(param, "consentStatus")) {
                            if (googleCmp.hasConsent()) {
                                res = "Obtained";
                            }
                        }
                    }
                    break;
                }
                // param selects which config entry is returned; any other param, or a null config,
                // leaves the answer "".
                case "PrivacyPolicy":
                    if (AdManager2.getConfig() != null) {
                        if (StringUtil.isEqual(param, AdEventConstants.SUBSCRIBE_POLICY_TYPE)) {
                            res = AdManager2.getConfig().getOtherString("lib_subscribe_url");
                        } else if (StringUtil.isEqual(param, AdEventConstants.PRIVACY_POLICY_TYPE)) {
                            res = AdManager2.getConfig().getOtherString("lib_privacy_policy");
                        }
                    }
                    break;

                // getConfig() is not null-checked here; if it returns null, the resulting
                // exception reaches the catch and the answer is "".
                case "FeedbackEmail":
                    res = AdManager2.getConfig().getOtherString("feedback_email");
                    break;
                case "FeedbackEmailPassword":
                    res = AdManager2.getConfig().getOtherString("feedback_email_app_password");
                    break;
                // param must be a JSON object with a string "permission" field, for example
                // {"permission":"android.permission.CAMERA"}. The answer is "true" or "false";
                // malformed JSON or a missing field gives "".
                case "CheckPermission":
                    JSONObject itemInfo = new JSONObject(param);
                    String permission = itemInfo.getString("permission");
                    boolean ret = CheckPermission(permission);
                    res = ret ? "true" : "false";
                    break;
                // Reuses the LocalNotification channel's GotoAutoPermission method as a query with
                // the raw param; a null result leaves "".
                case "CheckRomHadAutoStart":
                    Object res_2 = AdManager2.getEventDispatcher().queryMethodResult(EventChannel.LocalNotification, "GotoAutoPermission", param);
                    if (res_2 != null) {
                        res = res_2.toString();
                    }
                    break;
                // Names not handled above go to JniBase; with no instance the answer stays "".
                default:
                    if (JniBase.getInstance() != null) {
                        res = JniBase.getInstance().customMethodByString(eventTrack, param);
                    }
                    break;
            }
        } catch (Exception e) {
            NFDebug.LogE("nf_common", e);
        }
        return res;
    }

    /**
     * Fire-and-forget counterpart of the three-argument query. JniBase takes the call if present;
     * otherwise eventTrack is resolved to an EventChannel and invoked with both arguments, and an
     * unknown name is logged and dropped.
     */
    public static void customMethod(String eventTrack, String param, String any) {
        if (JniBase.getInstance() != null) {
            JniBase.getInstance().customMethodWithArg(eventTrack, param, any);
        } else {
            EventChannel channel = tryParseEventTrack(eventTrack, "customMethod");
            if (channel == null) {
                return;
            }
            AdManager2.getEventDispatcher().invokeWithArg(channel, param, any);
        }
    }

    /**
     * Only JSONException is caught. A malformed payload is logged and also skips the JniBase
     * notification after the switch, while other runtime errors, such as switching on a null name,
     * propagate to the caller.
     */
    public static void customMethod(String name, String param) {
        try {
            NFDebug.LogD("nf_common", "customMethod eventType:", name, ",param:", compactLogParam(param));
            switch (name) {
                // param needs a numeric "score_long". "type_int" and the optional "callBackName"
                // are read only when JniBase exists, because JniBase maps the type to a
                // leaderboard id. Without it, {"score_long":1200,"type_int":0} is submitted with
                // an empty id and an empty callback.
                case "SubmitScore": {
                    JSONObject itemInfo = new JSONObject(param);

                    long score_long = itemInfo.getLong("score_long");
                    String leaderboardId = "";
                    String callBackName = "";
                    if (JniBase.getInstance() != null) {
                        leaderboardId = JniBase.getInstance().getLeaderboardId(itemInfo.getInt("type_int"));
                        if (itemInfo.has("callBackName")) {
                            callBackName = itemInfo.getString("callBackName");
                        }
                    }

                    AdManager2.getEventDispatcher().invokeWithThreeArgs(EventChannel.GPGames, "SubmitScore", leaderboardId, score_long, callBackName);
                }
                break;
                case "LeaderboardScores": {
                    // Any of these falls back to showing every leaderboard: an empty param, no
                    // "type_int", no JniBase, or an empty mapped id. Only a non-empty id opens a
                    // single board.
                    JSONObject itemInfo = parseJsonIfNotEmpty(param);
                    String leaderboardId = null;
                    if (itemInfo != null && itemInfo.has("type_int") && JniBase.getInstance() != null) {
                        leaderboardId = JniBase.getInstance().getLeaderboardId(itemInfo.getInt("type_int"));
                    }
                    if (StringUtil.isEmpty(leaderboardId)) {
                        AdManager2.getEventDispatcher().invokeWithArg(EventChannel.GPGames, "LeaderboardScores", "showAllLeaderboards");
                    } else {
                        AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.GPGames, "LeaderboardScores", "showLeaderboard", leaderboardId);
                    }
                }
                break;
                // The four leaderboard requests share one helper; an empty param is dispatched as
                // a null payload rather than rejected.
                case "LoadTopScores": {
                    pushGPGamesLeaderboardJson(param, "loadTopScores");
                    break;
                }
                case "GetLeaderboardPlayIcon": {
                    pushGPGamesLeaderboardJson(param, "getLeaderboardPlayIcon");
                    break;
                }
                case "LoadCurrentPlayerScore": {
                    pushGPGamesLeaderboardJson(param, "loadCurrentPlayerScore");
                    break;
                }
                case "LoadPlayerCenteredScores": {
                    pushGPGamesLeaderboardJson(param, "loadPlayerCenteredScores");
                    break;
                }
                case "ShowSavedGamesUI": {
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.GPGames, "GPSavedGames", "ShowSavedGamesUI");
                    break;
                }
                // Saved-game requests forward the parsed payload, or null for an empty param,
                // under the "GPSavedGames" method with the request name as first argument.
                case "WriteSnapshot": {
                    pushGPGamesSavedGameJson(param, "WriteSnapshot");
                    break;
                }
                case "ResolvedSnapshot": {
                    pushGPGamesSavedGameJson(param, "ResolvedSnapshot");
                    break;
                }
                case "LoadSnapshot": {
                    pushGPGamesSavedGameJson(param, "LoadSnapshot");
                    break;
                }
                case "Achievement": {
                    // An empty param is dispatched as a null JSONObject, while non-JSON text
                    // throws JSONException before anything is dispatched.
                    JSONObject itemInfo = parseJsonIfNotEmpty(param);
                    //param 需要是Json的
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.GPGames, "Achievement", itemInfo);
                    break;
                }
                case "GotoReview":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.GooglePlayCore, "GotoReview", param);
                    break;
                // The raw text becomes the message of a new Exception, so the receiver gets an
                // exception object, whereas LogExceptionStr below sends the plain string.
                case "LogException":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.FBCrashlytics, "LogException", new Exception(param));
                    break;
                case "LogExceptionStr":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.FBCrashlytics, "LogExceptionStr", param);
                    break;
                case "LogPerfStart":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.FBCrashlytics, "LogPerfStart", param);
                    break;
                case "LogPerfStop":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.FBCrashlytics, "LogPerfStop", param);
                    break;
                case "LogNormal":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.FBCrashlytics, "LogNormal", param);
                    break;
                // Personal and RealName do nothing in the switch, but like every other name they
                // still reach JniBase.onCustomMethod afterwards.
                case "Personal":
                    break;
                case "RealName":
                    break;
                case "LocalNotification":
                    AdManager2.getEventDispatcher().invokeWithArg(EventChannel.LocalNotification, "ShareText", param);
                    break;
                case "ShowSplashStatus":
                    // Boolean.parseBoolean gives true only for "true" in any letter case; null or
                    // any other text passes false.
                    AdManager2.getHost().setSplashStatus(Boolean.parseBoolean(param));
                    break;
                // Re-initializes the registered pay channel, if one exists; nothing is reported
                // back through this call.
                case "checkSubs": {
                    PayChannel pc = AdManager2.getModuleRegistry().getPayChannel();
                    if (pc != null) {
                        pc.initChannel();
                    }
                    break;
                }
                case "AdBlocking":
                    // A null or empty param leaves the ad-blocking state untouched. Any non-empty
                    // value other than "true" (in any case) sets it to false.
                    if (!TextUtils.isEmpty(param)) {
                        AdManager2.getSdkState().setAdBlocking(Boolean.parseBoolean(param));
                    }
                    break;
                // Both requests forward the parsed JSON, or null for an empty param, to the
                // LocalNotification channel under the request's own name.
                case "ShowAutoDialog": {
                    pushLocalNotificationJson(param, "ShowAutoDialog");
                    break;
                }
                case "GotoAutoPermission": {
                    pushLocalNotificationJson(param, "GotoAutoPermission");
                    break;
                }
                // Unlike the query version, this opens the policy page, and only when the config
                // yields a non-empty URL for the requested type. The original param is passed
                // along with the URL.
                case "PrivacyPolicy":
                    if (AdManager2.getConfig() != null) {
                        String policy = null;
                        if (StringUtil.isEqual(param, AdEventConstants.SUBSCRIBE_POLICY_TYPE)) {
                            policy = AdManager2.getConfig().getOtherString("lib_subscribe_url");
                        } else if (StringUtil.isEqual(param, AdEventConstants.PRIVACY_POLICY_TYPE)) {
                            policy = AdManager2.getConfig().getOtherString("lib_privacy_policy");
                        }
                        if (!TextUtils.isEmpty(policy)) {
                            AdManager2.getHost().openPolicyPage(policy, param);
                        }
                    }
                    break;
                // "request" is tested before "reset", so a param containing both words only
                // requests consent. That call passes the host activity, the value 1 and a null
                // third argument.
                case "CMPPolicy": {
                    GoogleCmp googleCmp = (GoogleCmp) AdManager2.getModuleRegistry().findModule("nf_google_cmp");
                    if (googleCmp == null) {
                        break;
                    }
                    if (!TextUtils.isEmpty(param) && param.contains("request")) {
                        googleCmp.requestConsent(AdManager2.getHost().getActivity(), 1, null);
                    } else if (!TextUtils.isEmpty(param) && param.contains("reset")) {
                        googleCmp.resetConsent();
                    }
                    break;
                }
            }
            // Runs for every name that gets this far, whether handled above or not, so JniBase is
            // told about each command after the built-in handling.
            if (JniBase.getInstance() != null) {
                JniBase.getInstance().onCustomMethod(name, param);
            }
        } catch (JSONException e) {
            NFDebug.LogE("nf_common", "customMethod error:" + e.getMessage());
        }
    }

    // Only touches the resource tracker; the action itself is not forwarded.
    public static void OnResourceAction(int resourceChangeWay, String resourceType, float resourceQty, String resouceChannel,
                                        String eventName) {
        AdManager2.getResourceTracker();
    }

    // Only touches the resource tracker; the action itself is not forwarded.
    public static void OnProcessAction(String eventType, String resourceAmount, String payload, String unitName, float unitAmount) {
        AdManager2.getResourceTracker();
    }


    /**
     * Both checks read the host activity, so AdManager2's host must already be available.
     */
    public static boolean IsPad() {
        return AdvertisingIdUtils.isPad(AdManager2.getHost().getActivity());
    }

    public static boolean isIphoneX() {
        return NotchUtils.hasNotch(AdManager2.getHost().getActivity());
    }

    public static boolean checkAd(int type, String pos) {
        return AdManager2.getAdProxy().checkAd(type, pos);
    }

    public static void onLoadAd(int type, String pos) {
        AdManager2.getAdProxy().onLoadAd(type, pos);
    }

    /**
     * The interceptAds flag on JniBase picks the route: when it is set, JniBase shows the ad,
     * otherwise the ad proxy does. The overload below applies the same rule and passes count and
     * takes.
     */
    public static void showAd(int type, String pos) {
        if (JniBase.getInstance() != null && JniBase.getInstance().interceptAds) {
            JniBase.getInstance().showAd(type, pos);
        } else {
            AdManager2.getAdProxy().showAd(type, pos);
        }
    }

    public static void showAd(int type, String pos, int count, int takes) {
        if (JniBase.getInstance() != null && JniBase.getInstance().interceptAds) {
            JniBase.getInstance().showAdWithCount(type, pos, count, takes);
        } else {
            AdManager2.getAdProxy().showAd(type, pos, count, takes);
        }
    }

    public static void closeAd(int type) {
        AdManager2.getAdProxy().closeAd(type);
    }

    /**
     * Both sides run on one call: the pay manager always gets the purchase with a third argument
     * of 0, and JniBase, if present, is told as well.
     */
    public static void toPay(int prop_type, int source) {
        AdManager2.getPayManager().pay(prop_type, source, 0);
        if (JniBase.getInstance() != null) {
            JniBase.getInstance().toPay(prop_type, source);
        }
    }


    /**
     * JSON purchase requests go only to the pay manager; JniBase is not notified here.
     */
    public static void toPay(String json) {
        AdManager2.getPayManager().payWithJson(json);
    }

    public static void UnitySendMessage(String gameObject, String functionName, String message) {
        if (JniBase.getInstance() != null) {
            JniBase.getInstance().unitySendMessage(gameObject, functionName, message);
        }
    }

    public static boolean CheckPermission(String premission) {
        return AdManager2.getPermissionChecker().hasPermission(AdManager2.getHost().getActivity(), premission);
    }

    public static boolean CheckConfigAd(String configName) {
        return AdManager2.getAdProxy().checkConfigAd(configName);
    }

    public static void OnLoadConfigAd(String configName) {
        AdManager2.getAdProxy().onLoadConfigAd(configName);
    }

    public static void ShowConfigAd(String configName) {
        AdManager2.getAdProxy().showConfigAd(configName);
    }

    public static void CloseConfigAd(String configName) {
        AdManager2.getAdProxy().closeConfigAd(configName);
    }

    /**
     * Every JSON value is read as a string. A send-flag key whose value contains "true" is kept
     * out of the bundle and enables the extra TrackJson dispatch; all other keys, including a send
     * flag without "true", go into the bundle. An empty jsonStr logs the event with an empty
     * bundle and a null JSON object.
     */
    @Deprecated
    public static void onEventCount(String key, String jsonStr) throws JSONException {
        boolean isShowLogCat = !TextUtils.isEmpty(jsonStr);
        NFBundle nfBundle = NFBundle.obtain();
        JSONObject jsonObject = null;
        boolean b_send = false;
        if (isShowLogCat) {
            jsonObject = new JSONObject(jsonStr);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String curKey = keys.next();
                Object entry = jsonObject.getString(curKey);
                if (StringUtil.isEqual(curKey, AdEventConstants.SEND_FLAG_KEY) && entry.toString().contains("true")) {
                    b_send = true;
                } else {
                    nfBundle.putString(curKey, entry.toString());
                }
            }
        }
        if (AdManager2.getAnalytics() != null) {
           AdManager2.getAnalytics().logEvent(key, nfBundle);
        }
        if (b_send) {
            // The JSON sent here still holds the send-flag entry, because it is skipped only when
            // filling the bundle.
            AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.ShuShuEvent, "TrackJson", key, jsonObject);
        }
        // "success" is consulted only when "success_bool" is missing or empty, and the chosen
        // value must equal "true". So {"success_bool":"","success":"true"} counts, but
        // {"success_bool":"false","success":"true"} does not.
        boolean success = false;
        if (null != jsonObject) {
            String succ = jsonObject.optString("success_bool", "");
            if (succ.isEmpty()) {
                succ = jsonObject.optString("success", "");
            }
            if (!succ.isEmpty() && StringUtil.isEqual(succ, "true")) {
                success = true;
            }
        }
        if (StringUtil.isEqual(AdEventConstants.SUCCESS_EVENT, key) && null != jsonObject && success) {
            AdManager2.getConversionTracker().reportSuccess();
        }
        // Keys starting with "level_" are also sent as TrackJson to one more channel, with a null
        // JSON object when no payload was given.
        if (StringUtil.startsWith(key, "level_")) {
            AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.OppoTrackMgr, "TrackJson", key, jsonObject);
        }
        if (JniBase.getInstance() != null) {
            JniBase.getInstance().onTrackEvent(key, nfBundle);
        }

        // Comes after every use of nfBundle, since recycling returns it to the pool obtained
        // above.
        nfBundle.recycle();

    }

    /**
     * The property goes to analytics when analytics exists, and is always dispatched to one more
     * channel as well.
     */
    public static void onEventUserProperty(String property, String value) {
        if (AdManager2.getAnalytics() != null) {
            AdManager2.getAnalytics().setUserProperty(property, value);
        }

        AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.BytePlusEvent, "LogEvent_NFBundle", property, value);
    }

    /**
     * The remote-config JSON is handed to the SDK state as raw text, unparsed.
     */
    public static void onPushRemoteConfigData(String json) {
        AdManager2.getSdkState().onPushRemoteConfigData(json);
    }

    /**
     * With a payload, the TRACK_TYPE_KEY integer is required, and a missing one throws
     * JSONException before anything is logged. It is removed before the other entries are copied,
     * so neither the bundle nor the forwarded JSON contains it. With no payload the type defaults
     * to 1 and the JSON is null.
     */
    public static void onTrack(String name, String str) throws JSONException {
        NFBundle nfBundle = NFBundle.obtain();
        JSONObject jsonObject = null;

        int trackType = 1;
        if (!TextUtils.isEmpty(str)) {
            jsonObject = new JSONObject(str);
            trackType = jsonObject.getInt(AdEventConstants.TRACK_TYPE_KEY);
            jsonObject.remove(AdEventConstants.TRACK_TYPE_KEY);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String curKey = keys.next();
                Object entry = jsonObject.get(curKey);
                nfBundle.putObject(curKey, entry);
            }
        }
        // Types 1 and 7 reach analytics. For example, type 7 reaches analytics here and both
        // TrackJson channels below, while type 4 reaches only the calls made for every type.
        if (trackType == 1 || trackType == 7) {
            if (AdManager2.getAnalytics() != null) {
                AdManager2.getAnalytics().logEvent(name, nfBundle);
            }
            // optBoolean returns false when "success" is absent, so a conversion is reported only
            // for the success event with an explicit true value.
            if (StringUtil.isEqual(AdEventConstants.SUCCESS_EVENT, name) && null != jsonObject && jsonObject.optBoolean("success")) {
                AdManager2.getConversionTracker().reportSuccess();
            }
        }
        // Sent for every track type, carrying both the bundle and the JSON object.
        AdManager2.getEventDispatcher().invokeWithThreeArgs(EventChannel.GameAnalytics, "EventNormal", name, nfBundle, jsonObject);
        if (StringUtil.startsWith(name, "level_")) {
            AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.OppoTrackMgr, "TrackJson", name, jsonObject);
        }
        // Per-type fan-out: 2, 3 and 7 go to two TrackJson channels, 5 goes to two logging
        // channels, 6 to one; any other value adds nothing here.
        switch (trackType) {
            case 2:
            case 3:
            case 7:
            {
                AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.ShuShuEvent, "TrackJson", name, jsonObject);
                AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.DataTower, "TrackJson", name, jsonObject);
                break;
            }
            case 5:
                AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.TalkingData, "LogEvent_NFBundle", name, nfBundle);
                AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.BytePlusEvent, "LogEvent_JSON", name, jsonObject);
                break;

            case 6:
                AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.BytePlusEvent, "LogEvent_JSON", name, jsonObject);
                break;
        }
        // JniBase gets the event with the filtered bundle for every track type, and this must
        // happen before the bundle is recycled.
        if (JniBase.getInstance() != null) {
            JniBase.getInstance().onTrackEvent(name, nfBundle);
        }

        nfBundle.recycle();
    }

    /**
     * With a payload, EVENT_NAME_KEY is required and removed, along with any track type key. Both
     * channels receive that name first and the event second. With no payload they get an empty
     * name and a null JSON object.
     */
    public static void onTrackTimer(String event, String str) throws JSONException {
        String eventName = "";
        JSONObject jsonObject = null;

        if (!TextUtils.isEmpty(str)) {
            jsonObject = new JSONObject(str);
            if (jsonObject.has(AdEventConstants.TRACK_TYPE_KEY)) {
                jsonObject.remove(AdEventConstants.TRACK_TYPE_KEY);
            }

            eventName = jsonObject.getString(AdEventConstants.EVENT_NAME_KEY);
            jsonObject.remove(AdEventConstants.EVENT_NAME_KEY);

        }

        AdManager2.getEventDispatcher().invokeWithThreeArgs(EventChannel.DataTower, "TrackTimerJson", eventName, event, jsonObject);
        AdManager2.getEventDispatcher().invokeWithThreeArgs(EventChannel.ShuShuEvent, "TrackTimerJson", eventName, event, jsonObject);
    }

    /**
     * Calls are dropped silently until the SDK state reports ready. Each of the four known event
     * kinds maps to one method name, sent to the same two channels with the same JSON, which is
     * null when str is empty. Any other event makes no call.
     */
    public static void onUserProperty(String event, String str) throws JSONException {
        if (!AdManager2.getSdkState().isReady()) {
            return;
        }
        JSONObject jsonObject = null;

        if (!TextUtils.isEmpty(str)) {
            jsonObject = new JSONObject(str);
        }

        if (StringUtil.isEqual(event, "userSet")) {
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.ShuShuEvent, "UserPropertiesJson", jsonObject);
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.DataTower, "UserPropertiesJson", jsonObject);
        } else if (StringUtil.isEqual(event, "userSetOnce")) {
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.ShuShuEvent, "UserPropertiesOnceJson", jsonObject);
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.DataTower, "UserPropertiesOnceJson", jsonObject);
        } else if (StringUtil.isEqual(event, "userAdd")) {
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.ShuShuEvent, "UserPropertiesAddJson", jsonObject);
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.DataTower, "UserPropertiesAddJson", jsonObject);
        } else if (StringUtil.isEqual(event, "userPublic")) {
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.ShuShuEvent, "LogActionPublicEventJson", jsonObject);
            AdManager2.getEventDispatcher().invokeWithArg(EventChannel.DataTower, "LogActionPublicEventJson", jsonObject);
        }
    }

    // ========= Helpers: JSON 构造与解析 =========

    private static JSONObject parseJsonIfNotEmpty(String str) throws JSONException {
        // Null or empty text returns null instead of throwing, so callers can forward an absent
        // payload; non-empty text that is not a JSON object still throws JSONException.
        if (TextUtils.isEmpty(str)) {
            return null;
        }
        return new JSONObject(str);
    }

    /**
     * Dispatches under the LeaderboardScores method with the sub-request name first and the parsed
     * payload, or null, second.
     */
    private static void pushGPGamesLeaderboardJson(String rawJson, String leaderboardEvent) throws JSONException {
        JSONObject payload = parseJsonIfNotEmpty(rawJson);
        AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.GPGames, "LeaderboardScores", leaderboardEvent, payload);
    }

    private static void pushGPGamesSavedGameJson(String rawJson, String saveEvent) throws JSONException {
        JSONObject payload = parseJsonIfNotEmpty(rawJson);
        AdManager2.getEventDispatcher().invokeWithTwoArgs(EventChannel.GPGames, "GPSavedGames", saveEvent, payload);
    }


    private static void pushLocalNotificationJson(String rawJson, String notificationEvent) throws JSONException {
        JSONObject payload = parseJsonIfNotEmpty(rawJson);
        AdManager2.getEventDispatcher().invokeWithArg(EventChannel.LocalNotification, notificationEvent, payload);
    }


}
