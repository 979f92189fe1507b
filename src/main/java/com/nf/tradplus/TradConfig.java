/*
 * Holds process-wide ad settings as mutable static fields: an app id, unit ids for several ad
 * formats, a map from reward ad id to scene id, a manual-load flag and per-format delays. Each
 * setter overwrites its field, so the last call wins and nothing is validated. The scene map is
 * created by the first AddSceneId call and read by GetSceneId, which falls back to an empty
 * string.
 */
package com.nf.tradplus;

import com.nf.util.debug.NFDebug;

import java.util.HashMap;
import java.util.Map;

public class TradConfig {

    public static String AppId = "";
    public static String Reward_UnitId = "";
    public static String Interstitial_UnitId = "";
    public static String Banner_UnitId = "";
    public static String NativeBanner_UnitId = "";
    public static String NativeBanner_Top_UnitId = "";
    public static String Splash_UnitId = "";
    /**
     * Stays null until AddSceneId first runs; keys are reward ad ids.
     */
    public static Map<String, String> SceneIdMap;

    public static boolean IsResetNativeBannerAdStatus = true;

    /**
     * Protected, so only this package and subclasses read these directly; other code changes them
     * through the setters below.
     */
    protected static boolean IsManualLoad = false;
    protected static int NativeBannerDelay = 0;
    /**
     * These defaults hold until the matching setter runs.
     */
    protected static int BannerDelay = 10000;
    protected static int RewardDelay = 5000;
    protected static int InterstitialDelay = 8000;

    public static void SetAppID(String id) {
        AppId = id;
    }

    public static void SetRewardVideoId(String rewardId) {
        Reward_UnitId = rewardId;
    }

    public static void SetInterstitialId(String interestId) {
        Interstitial_UnitId = interestId;
    }

    public static void SetBannerId(String bannerId) {
        Banner_UnitId = bannerId;
    }

    public static void SetNativeBannerUnitId(String nativeBannerId) {
        NativeBanner_UnitId = nativeBannerId;
    }

    public static void SetNativeBannerTopUnitId(String nativeBannerId) {
        NativeBanner_Top_UnitId = nativeBannerId;
    }

    public static void SetSplashUnitId(String splash_ID) {
        Splash_UnitId = splash_ID;
    }

    @Deprecated
    public static void SetSceneId(String rewardId, String sceneID) {
        // Forwards unchanged, so both names store scene ids the same way.
        AddSceneId(rewardId, sceneID);
    }

    /**
     * 添加每个奖励广告对应的场景ID
     *
     * @param rewardId  奖励广告ID（reward_test1 reward_test2）
     * @param sceneId   奖励广告对应的场景ID（T000991 A09288888)
     */
    public static void AddSceneId(String rewardId, String sceneId) {
        // GetSceneId checks for null because the map exists only after this first call.
        if (SceneIdMap == null) {
            SceneIdMap = new HashMap<String, String>() {
            };
        }
        // A repeated reward id replaces its scene id: adding ("r1","A") then ("r1","B") leaves
        // "B".
        SceneIdMap.put(rewardId, sceneId);
    }

    public static String GetSceneId(String rewardId) {
        // A key stored with a null value passes this check and returns null; only a missing key
        // reaches the empty-string fallback.
        if (SceneIdMap != null && SceneIdMap.containsKey(rewardId)) {
            return SceneIdMap.get(rewardId);
        }
        // Logs the unmatched reward id at debug level before returning the empty string.
        NFDebug.LogD("TradConfig=" + rewardId);
        return "";
    }

    public static void SetIsManualLoad(boolean value) {
        IsManualLoad = value;
    }

    /**
     * @param time 原生广告刷新时间
     *
     */
    public static void SetNativeBannerDelay(int time) {
        NativeBannerDelay = time;
    }

    /**
     * @param time 横幅广告刷新时间
     *
     */
    public static void SetBannerDelay(int time) {
        BannerDelay = time;
    }


    public static void SetRewardDelay(int time) {
        // Any int is accepted, including zero or negative values.
        RewardDelay = time;
    }

    public static void SetInterstitialDelay(int time) {
        InterstitialDelay = time;
    }
}
