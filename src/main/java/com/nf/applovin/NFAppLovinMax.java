/*
 * Connects the AppLovin MAX SDK to the app's AdBase ad interface through a lazily created
 * singleton. InitActivity stores the activity and builds one ad object per non-empty unit id into
 * a shared static map keyed by the type number as text. It then starts the SDK, and the SDK
 * callback (after the consent dialog closes, when one is shown) runs initSubSdK, which posts
 * delayed main-thread messages to init each ad unless IsManualLoad is set. Show, close, check and
 * load requests look up that map by type and forward to the ad object. Static AddListener helpers
 * wrap ad events in pooled AdInfo objects for the registered AdListener.
 */
package com.nf.applovin;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinUserService;
import com.nf.ad.AdBase;
import com.nf.ad.AdInfo;
import com.nf.ad.AdInterface;
import com.nf.ad.AdListener;
import com.nf.applovin.ad.AdBanner;
import com.nf.applovin.ad.AdInterstitial;
import com.nf.applovin.ad.AdNativeBanner;
import com.nf.applovin.ad.AdReward;
import com.nf.applovin.ad.AdSplash;
import com.nf.util.NFDebug;
import com.nf.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class NFAppLovinMax extends AdBase {
    private static NFAppLovinMax instance = null;

    /**
     * The unit ids are read only by initNewObj during InitActivity, so each must be set before
     * that call; an empty id leaves that ad type out of mAdMap.
     */
    public static String Interstitial_UnitId = "";
    public static String Reward_UnitId = "";
    public static String Banner_UnitId = "";
    public static String NativeBanner_UnitId = "";
    public static String NativeBanner_Top_UnitId = "";
    public static String Splash_UnitId = "";

    /**
     * When true, initSubSdK schedules nothing and onLoadAD runs initAd before each loadAd.
     */
    public static boolean IsManualLoad = false;
    private Context mContext = null;
    private Activity mActivity = null;
    protected boolean mIsReadConfigFile = false;

    protected String mConfigFileName;
    private boolean mIsShowGDPR = false;
    public static AdListener AdListener;
    /**
     * Milliseconds before the native banner init; with no initializer it is 0 unless set.
     */
    public static int NativeBannerDelay;
    /**
     * Milliseconds after SDK start before the reward init, 5000 here; the interstitial waits 8000.
     */
    public static int RewardDelay = 5 * 1000;
    public static int InterstitialDelay = 8 * 1000;
    /**
     * Set by the Interstitial_Show message, cleared by Interstitial_Show1, and reported by
     * canShowInterstitial.
     */
    protected boolean mIsShowInterstitial = true;
    /**
     * Keys are the type number as a string, e.g. type 4 is stored under "4"; the map is static, so
     * it is shared, and onDestroy empties it.
     */
    public static Map<String, AdInterface> mAdMap = new HashMap<>();

    public static void InitActivity(Activity activity, boolean isShowGDPR, boolean isDebuggable) {
        getInstance().initActivity(activity, isShowGDPR, isDebuggable);
    }

    private NFAppLovinMax() {

    }

    /**
     * Creates the singleton on first use and registers it with setDelegate from AdBase.
     */
    private static NFAppLovinMax getInstance() {
        if (instance == null) {
            instance = new NFAppLovinMax();
            instance.setDelegate(instance);
        }
        return instance;
    }
    /**
     * These overloads pass a null ecpm and isReward false.
     */
    public static void AddListener(int type, int typename, String plaecId,String ecpm) {
        AddListener(type, typename, plaecId,ecpm,false);
    }
    public static void AddListener(int type, int typename, String plaecId) {
        AddListener(type, typename, plaecId,null,false);
    }

    /**
     * Does nothing when AdListener is null. A reward event calls OnVideoAdReward before
     * AdStatusListen; the AdInfo from AdInfo.Create is released with AdInfo.Recycle once both
     * callbacks and the log line finish.
     */
    public static void AddListener(int type, int typename, String plaecId,String ecpm,boolean isReward) {
        if (AdListener != null) {
            AdInfo adInfo = AdInfo.Create();
            adInfo.mType = typename;
            adInfo.mStatus = type;
            adInfo.mPlaceId = plaecId;
            // A null ecpm leaves the value AdInfo.Create gave.
            if(ecpm!=null){
                adInfo.ecpm=ecpm;
            }
            if(isReward){
                AdListener.OnVideoAdReward(adInfo);
            }
            AdListener.AdStatusListen(adInfo);
            NFDebug.LogD("AddListener=" + JSONObject.toJSONString(adInfo));
            AdInfo.Recycle(adInfo);
        }
    }

    private void initActivity(Activity activity, boolean isShowGDPR, boolean isDebuggable) {
        mIsShowGDPR = isShowGDPR;
        initSdk(activity, isDebuggable);
    }

    /**
     * @param activity
     * @param isDebuggable
     */
    private void initSdk(Activity activity, boolean isDebuggable) {
        // The activity is stored first because initNewObj passes it to every ad constructor.
        mActivity = activity;
        // Ad objects exist before the SDK starts, so initSubSdK in the callback can find them in
        // mAdMap.
        initNewObj();
        AppLovinSdk.getInstance(mActivity).getSettings().setCreativeDebuggerEnabled(isDebuggable); //是否要调试界面
        AppLovinSdk.getInstance(mActivity).setMediationProvider("max");

        // Every consent state ends in initSubSdK; only APPLIES with mIsShowGDPR true waits for the
        // dialog to be dismissed first.
        AppLovinSdk.initializeSdk(mActivity, config -> {
            // 显示用户同意弹窗如果需要的话 (GDPR)
            if (config.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
                if (mIsShowGDPR) {
                    AppLovinSdk.getInstance(mActivity).getUserService().showConsentDialog(mActivity, new AppLovinUserService.OnConsentDialogDismissListener() {
                        @Override
                        public void onDismiss() {
                            // AppLovin SDK 已初始化，而且同意弹窗被解散（关闭）；您现在可以加载广告啦
                            initSubSdK();
                        }
                    });
                } else {
                    initSubSdK();
                }
            } else if (config.getConsentDialogState() == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
                // 没有用户同意弹窗
                initSubSdK();
            } else {
                // 未知的同意弹窗状态
                initSubSdK();
            }
        });
    }
    /**
     * Message codes are 10000 plus an offset, e.g. Init_Banner_Bottom is 10100 and Reward_load is
     * 10430; the public codes can be posted from other classes through SendEmptyMessageDelayed.
     */
    final int Init_Banner_Bottom = 10 * 1000 + 100;
    final int Init_Banner_Native = 10 * 1000 + 200;
    final int Init_Interstitial = 10 * 1000 + 300;
    final int Init_RewardDelay = 10 * 1000 + 400;

    public static final int Banner_Native_load = 10 * 1000 + 230;
    public static final int Interstitial_AdStatus = 10 * 1000 + 310;
    public static final int Interstitial_Show = 10 * 1000 + 320;
    public static final int Interstitial_Show1 = 10 * 1000 + 321;
    public static final int Interstitial_load = 10 * 1000 + 330;
    public static final int Reward_load = 10 * 1000 + 430;
    /**
     * 延迟初始化与加载广告
     */
    protected Handler mInitSdkHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Type numbers match the keys built in initNewObj: 2 banner, 3 interstitial, 4 reward,
            // 7 splash, 8 native banner.
            switch (msg.what) {
                case Init_Banner_Bottom:
                    initAdByType(2);
                    break;
                case Init_Banner_Native:
                    initAdByType(8);
                    break;
                // Load and status messages do nothing when that ad type was never registered.
                case Banner_Native_load:
                    AdInterface banner_native = getAdObj(8);
                    if (banner_native != null) {
                        banner_native.loadAd();
                    }
                    break;
                case Init_Interstitial:
                    initAdByType(3);
                    break;
                case Interstitial_load:
                    AdInterface interstitial = getAdObj(3);
                    if (interstitial != null) {
                        interstitial.loadAd();
                    }
                    break;
                case Interstitial_AdStatus:
                    AdInterface interstitial1 = getAdObj(3);
                    if (interstitial1 != null) {
                        interstitial1.setAdStatus(0);
                    }
                    break;
                case Init_RewardDelay:
                    initAdByType(4);
                    break;
                case Reward_load:
                    AdInterface reward = getAdObj(4);
                    if (reward != null) {
                        reward.loadAd();
                    }
                    break;
                case Interstitial_Show:
                    mIsShowInterstitial = true;
                    break;
                case Interstitial_Show1:
                    mIsShowInterstitial = false;
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Each ad is added only when its unit id is non-empty; type 7 is registered here but
     * initSubSdK schedules no init for it.
     */
    private void initNewObj() {
        if(!StringUtil.isStringEmpty(Reward_UnitId)) {
            AdReward adReward = new AdReward(mActivity,Reward_UnitId);
            mAdMap.put(4 + "", adReward);
        }

        if(!StringUtil.isStringEmpty(Banner_UnitId)) {
            AdBanner adRewardInterface = new AdBanner(mActivity, Banner_UnitId, 2);
            mAdMap.put(2 + "", adRewardInterface);
        }

        if(!StringUtil.isStringEmpty(Interstitial_UnitId)) {
            AdInterstitial adInterstitial = new AdInterstitial(mActivity,Interstitial_UnitId);
            mAdMap.put(3 + "", adInterstitial);
        }

        if(!StringUtil.isStringEmpty(Splash_UnitId)) {
            AdSplash adSplash = new AdSplash(mActivity,Splash_UnitId);
            mAdMap.put(7 + "", adSplash);
        }

        if(!StringUtil.isStringEmpty(NativeBanner_UnitId)) {
            AdNativeBanner adRewardInterface = new AdNativeBanner(mActivity, NativeBanner_UnitId,8);
            mAdMap.put(8 + "", adRewardInterface);
        }
    }

    /**
     * An init is posted only for types present in mAdMap, each after its own delay, e.g. the
     * banner after BannerDelay of 10000 ms.
     */
    private void initSubSdK() {
        if(!IsManualLoad) {
            if (getAdObj(2) != null) {
                sendEmptyMessageDelayed(Init_Banner_Bottom, BannerDelay);
            }
            if (getAdObj(8) != null) {
                sendEmptyMessageDelayed(Init_Banner_Native, NativeBannerDelay);
            }
            if (getAdObj(3) != null) {
                sendEmptyMessageDelayed(Init_Interstitial, InterstitialDelay);
            }
            if (getAdObj(4) != null) {
                sendEmptyMessageDelayed(Init_RewardDelay, RewardDelay);
            }
        }
    }

    /**
     * Milliseconds before the banner init, read by initSubSdK like the other delay fields.
     */
    public static int BannerDelay = 10 * 1000;
    /**
     * Posting is skipped if the handler is null.
     */
    public void sendEmptyMessageDelayed(int what,long delay){
        if(mInitSdkHandler!=null){
            mInitSdkHandler.sendEmptyMessageDelayed(what,delay);
        }
    }
    /**
     * Creates the singleton if needed, so other classes can post the public codes, e.g.
     * Interstitial_Show to allow interstitials again.
     */
    public static void SendEmptyMessageDelayed(int what,long delay){
        NFAppLovinMax.getInstance().sendEmptyMessageDelayed(what,delay);
    }

    private void initAdByType(int type) {
        AdInterface ai = getAdObj(type);
        if (ai != null) {
            ai.initAd();
        }
    }

    /**
     * Returns null for any type without a registered ad object; every caller here checks for that.
     */
    private AdInterface getAdObj(int type) {
        String eventKey = type + "";
        AdInterface ai = null;
        if (NFAppLovinMax.mAdMap.containsKey(eventKey)) {
            ai = NFAppLovinMax.mAdMap.get(eventKey);
        }
        return ai;
    }

    /**
     * 显示广告
     *
     * @param type   广告类型
     * @param action
     */
    @Override
    public void showAd(final int type, final String action) {
        AdInterface ai = getAdObj(type);
        if (ai != null) {
            ai.showAd(action);
            // Showing the banner (type 2) also loads the native banner (type 8) when one is
            // registered.
            if (type == 2) {
                AdInterface banner_native = getAdObj(8);
                if (banner_native != null) {
                    banner_native.loadAd();
                }
            }
        } else {
            NFDebug.LogD("showAd Ad " + type + " obj is null");
        }
    }

    @Override
    /**
     * 隐藏广告
     */
    public void closeAd(final int type) {
        AdInterface ai = getAdObj(type);
        if (ai != null) {
            ai.closeAd();
        } else {
            NFDebug.LogD("closeAd Ad " + type + " obj is null");
        }
    }

    @Override
    public boolean checkAD(final int type, final String action) {
        // Readiness comes from the ad object; an unregistered type gives false.
        AdInterface ai = getAdObj(type);
        if (ai != null) {
            return ai.isReady();
        } else {
            NFDebug.LogD("closeAd Ad " + type + " obj is null");
        }
        return false;
    }

    /**
     * 加载广告
     */
    @Override
    public void onLoadAD(final int type, String pos) {
        AdInterface ai = getAdObj(type);
        if (ai != null) {
            // In manual mode no delayed init was scheduled, so initAd runs before every loadAd.
            if(IsManualLoad){
                initAdByType(type);
            }
            ai.loadAd();
        } else {
            NFDebug.LogD("closeAd Ad " + type + " obj is null");
        }
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    public boolean isShowVideo(){
        return false;
    }

    public boolean canShowInterstitial(){
        return mIsShowInterstitial;
    }

    @Override
    public void onDestroy() {
        // Destroys each ad object, then empties the shared map and clears AdInfo; afterwards
        // getAdObj returns null for all types until initNewObj runs again.
        for (Map.Entry<String, AdInterface> entry : mAdMap.entrySet()) {
            AdInterface value = entry.getValue();
            if (value != null) {
                value.onDestroy();
            }
        }
        mAdMap.clear();
        AdInfo.Clear();
    }

    /**
     * This static hook does no work; teardown happens only in the instance onDestroy.
     */
    public static void OnDestroy() {

    }

    public static void OnPause() {
    }

    public static void OnResume() {
    }

    /**
     * True when there is no activity or it is finishing; from API 17 a destroyed activity also
     * counts, since isDestroyed exists only from that level.
     */
    private boolean cannotPlay() {
        if (Build.VERSION.SDK_INT >= 17) {
            if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing())
                return true;
        } else {
            if (mActivity == null || mActivity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
