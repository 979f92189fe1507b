/*
 * Singleton that owns TradPlus SDK setup and routes ad calls by numeric type to the wrappers in
 * mAdMap. initActivity stores the activity, may load a properties file, creates one wrapper for
 * each unit id found in the metadata, and then starts the SDK on a pool thread. Unless manual
 * loading is on, each wrapper's initAd is then scheduled on a main-looper handler after its own
 * metadata delay. In manual mode, onLoadAD initializes and loads each type on demand. The same
 * handler also takes the native-banner reload and interstitial timing messages.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.nf.ad.AdBase;
import com.nf.ad.AdInfo;
import com.nf.ad.AdInterface;
import com.nf.ad.AdListener;
import com.nf.notification.NFNotification;
import com.nf.pool.NFThreadPool;
import com.nf.util.AppInfoUtil;
import com.nf.util.FilesUtil;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.mobileads.util.SegmentUtils;
import com.tradplus.ads.mobileads.util.TestDeviceUtil;
import com.tradplus.ads.open.TradPlusSdk;

import java.util.HashMap;
import java.util.Map;

public class TradPlusService extends AdBase {
    private static TradPlusService instance;
    /**
     * Message codes for mInitSdkHandler, sent through sendEmptyMessageDelayed. They do not overlap
     * the Init_ codes.
     */
    public static final int Banner_Native_Load = 9201;// banner native加载
    public static final int Interstitial_AdStatus = 9310;// 插屏广告刷新间隔
    public static final int Interstitial_Show = 9320;// 插屏广告展示时间间隔
    /**
     * Keys are the ad type as a decimal string, so getAdObj turns the int type into text. The
     * field is static and is emptied only by onDestroy.
     */
    public static Map<String, AdInterface> mAdMap = new HashMap<>();
    private Activity mActivity = null;

    protected String mConfigFileName;
    protected boolean mIsReadConfigFile = false;
    protected boolean isManualLoad = false;// 手动加载广告
    /**
     * When false, showing the bottom banner also reloads the native banner, as seen in showAd.
     */
    protected boolean isNBAutoLoad = false;// nativeBanner自动加载广告

    /**
     * After construction, only the Interstitial_Show message sets this back to true.
     * canShowInterstitial reads it.
     */
    protected boolean mIsShowInterstitial = true;// 插屏广告是否可以展示

    public static void SetAdListener(AdListener listener) {
        NFTradPlus.SetAdListener(listener);
    }

    private TradPlusService() {
        // Bound to the main looper, so initAd and loadAd run on the UI thread whichever thread
        // sends the message, including the SDK pool thread.
        mInitSdkHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case Init_Banner_Bottom:
                        initAdByType(2);
                        break;
                    case Init_Banner_Native:
                        initAdByType(8);
                        break;
                    case Init_Interstitial:
                        initAdByType(3);
                        break;
                    case Init_RewardDelay:
                        initAdByType(4);
                        break;
                    case Init_SplashDelay:
                        initAdByType(7);
                        break;
                    case Banner_Native_Load:
                        AdInterface adNBObj = getAdObj(8);
                        if (adNBObj != null) adNBObj.loadAd();
                        break;
                    case Interstitial_AdStatus:
                        AdInterface adobj = getAdObj(3);
                        if (adobj != null) adobj.setAdStatus(0);
                        break;
                    case Interstitial_Show:
                        mIsShowInterstitial = true;
                        break;
                }
            }
        };
    }

    public static TradPlusService getInstance() {
        if (instance == null) {
            instance = new TradPlusService();
            // The new instance is registered as its own delegate through AdBase.setDelegate before
            // it is returned.
            instance.setDelegate(instance);
        }

        return instance;
    }

    /**
     * These are compile-time constants, so the handler's switch in the constructor can use them as
     * case labels even though they are declared after it.
     */
    final int Init_Banner_Bottom = 9100;
    final int Init_Banner_Native = 9200;
    final int Init_Interstitial = 9300;
    final int Init_RewardDelay = 9400;
    final int Init_SplashDelay = 9500;
    protected Handler mInitSdkHandler;

    @Override
    public void initAtApplication(Application application) {
        super.initAtApplication(application);

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void initActivity(final Activity act) {
        mActivity = act;
        String fileName = AppInfoUtil.GetMetaStr("lib_tp_file_name");
        if (!NFString.IsNullOrEmpty(fileName)) {
            // When the metadata has no file name, mIsReadConfigFile stays false and no properties
            // are loaded.
            mIsReadConfigFile = true;
            mConfigFileName = fileName;
            FilesUtil.intProperties(mActivity, mConfigFileName);
        }

        NFDebug.LogD("init tp");
        // Wrappers must exist before initSdk, because initSubSdK schedules initialization only for
        // types already in mAdMap.
        initNewObj();
        initSdk();
    }

    /**
     * A wrapper is created only when its unit-id metadata is non-empty. A missing id leaves that
     * type out of mAdMap, so every call for it just logs. Keys map type 4 to reward, 2 to banner,
     * 3 to interstitial, 7 to splash and 8 to native banner.
     */
    private void initNewObj() {
        String rewardId = AppInfoUtil.GetMetaStr("lib_tp_rv_unit_Id");
        if (!NFString.IsNullOrEmpty(rewardId)) {
            AdReward adReward = new AdReward(mActivity, rewardId);
            mAdMap.put("4", adReward);
        }

        String bannerId = AppInfoUtil.GetMetaStr("lib_tp_b_unit_Id");
        if (!NFString.IsNullOrEmpty(bannerId)) {
            AdBanner adBanner = new AdBanner(mActivity, bannerId, 2);
            mAdMap.put("2", adBanner);
        }

        String interstitialId = AppInfoUtil.GetMetaStr("lib_tp_int_unit_Id");
        if (!NFString.IsNullOrEmpty(interstitialId)) {
            AdInterstitial adInterstitial = new AdInterstitial(mActivity, interstitialId);
            mAdMap.put("3", adInterstitial);
        }

        String splashId = AppInfoUtil.GetMetaStr("lib_tp_splash_unit_Id");
        if (!NFString.IsNullOrEmpty(splashId)) {
            AdSplash adSplash = new AdSplash(mActivity, splashId);
            mAdMap.put("7", adSplash);
        }

        String nativebannerId = AppInfoUtil.GetMetaStr("lib_tp_nb_unit_Id");
        if (!NFString.IsNullOrEmpty(nativebannerId)) {
            AdNativeBanner adNativeBanner = new AdNativeBanner(mActivity, nativebannerId, 8);
            mAdMap.put("8", adNativeBanner);
        }
    }

    public void sendEmptyMessageDelayed(int what, long delay) {
        if (mInitSdkHandler != null) {
            mInitSdkHandler.sendEmptyMessageDelayed(what, delay);
        }
    }

    public void initSdk() {
        // Read on the calling thread before the pool task is submitted. showAd uses it later.
        isNBAutoLoad = AppInfoUtil.GetMetaBool("lib_tp_nb_auto_load");
        final boolean isDebug = AppInfoUtil.GetMetaBool("lib_tp_debug");
        // SDK init runs as a thread-pool task, so initSubSdK also runs off the main thread. Its
        // handler messages bring each type's initAd back to the main looper.
        NFThreadPool.Submit("TradPlus", new Runnable() {
            public void run() {
                if (isDebug) {
                    TestDeviceUtil.getInstance().setNeedTestDevice(true);
                }

                final String adUID = NFNotification.PushGetString("Adjust_Get_Event", "GetAdId");
                // The user id is given to the SDK segment map only when the Adjust ad id comes
                // back non-empty.
                if (!NFString.IsNullOrEmpty(adUID)) {
                    HashMap<String, String> customMap = new HashMap<>();
                    customMap.put("user_id", adUID);
                    SegmentUtils.initCustomMap(customMap);
                    NFDebug.LogI("TP UserId is set!");
                }

                String tpAppId = AppInfoUtil.GetMetaStr("lib_tp_app_id");
                // A missing or test app id is only logged, and initSdk is still called with it.
                if (NFString.IsNullOrEmptyOrTest(tpAppId)) {
                    NFDebug.LogE("tp app id is null");
                }
                TradPlusSdk.initSdk(mActivity, tpAppId);
                TradPlusSdk.setDebugMode(isDebug);

                initSubSdK();
            }
        }, "initSdk");
    }

    private void initSubSdK() {
        isManualLoad = AppInfoUtil.GetMetaBool("lib_tp_manual_load");
        // With manual load on, nothing is scheduled here, and each type starts only when onLoadAD
        // is called for it.
        if (isManualLoad) return;

        AdInterface adBannerObj = getAdObj(2);
        if (adBannerObj != null) {
            // The delay is in milliseconds from the metadata. For example, a lib_tp_b_delay of
            // 3000 runs the banner's initAd three seconds after this point.
            sendEmptyMessageDelayed(Init_Banner_Bottom, AppInfoUtil.GetMetaInt("lib_tp_b_delay"));
        }

        AdInterface adNBObj = getAdObj(8);
        if (adNBObj != null) {
            sendEmptyMessageDelayed(Init_Banner_Native, AppInfoUtil.GetMetaInt("lib_tp_nb_delay"));
        }

        AdInterface adIntObj = getAdObj(3);
        if (adIntObj != null) {
            sendEmptyMessageDelayed(Init_Interstitial, AppInfoUtil.GetMetaInt("lib_tp_int_delay"));
        }

        AdInterface adRewardObj = getAdObj(4);
        if (adRewardObj != null) {
            sendEmptyMessageDelayed(Init_RewardDelay, AppInfoUtil.GetMetaInt("lib_tp_rv_delay"));
        }

        AdInterface adSplashObj = getAdObj(7);
        if (adSplashObj != null) {
            sendEmptyMessageDelayed(Init_SplashDelay, AppInfoUtil.GetMetaInt("lib_tp_splash_delay"));
        }
    }

    /**
     * Returns null for a type with no wrapper. For example, type 7 looks up key "7".
     */
    private AdInterface getAdObj(int type) {
        String key = type + "";
        if (mAdMap.containsKey(key)) {
            return mAdMap.get(key);
        }
        return null;
    }

    private void initAdByType(int type) {
        AdInterface adObj = getAdObj(type);
        if (adObj != null) {
            adObj.initAd();
        }
    }

    @Override
    public void showAd(final int type, final String cpPlaceId) {
        AdInterface adObj = getAdObj(type);
        if (adObj != null) {
            adObj.showAd(cpPlaceId);

            // When native banners do not auto-load, showing type 2 also starts a type 8 load.
            if (!isNBAutoLoad) {
                if (type == 2) {
                    AdInterface adBannerNB = getAdObj(8);
                    if (adBannerNB != null) adBannerNB.loadAd();
                }
            }
        } else {
            NFDebug.LogD("showAd Ad " + type + " obj is null");
        }
    }

    @Override
    public void closeAd(final int type) {
        AdInterface adObj = getAdObj(type);
        if (adObj != null) {
            adObj.closeAd();
        } else {
            NFDebug.LogD(NFTradPlus.TAG + "closeAd Ad " + type + " obj is null");
        }
    }

    @Override
    public boolean checkAD(final int type, final String cpPlaceId) {
        AdInterface adObj = getAdObj(type);
        if (adObj != null) {
            return adObj.isReady(2, cpPlaceId);
        } else {
            NFDebug.LogD(NFTradPlus.TAG + "closeAd Ad " + type + " obj is null");
        }
        return false;
    }

    @Override
    public void onLoadAD(final int type, String cpPlaceId) {
        AdInterface adObj = getAdObj(type);
        if (adObj != null) {
            // In manual mode the wrapper is initialized here before the load. AdSplash.initAd
            // returns early after its first successful run.
            if (isManualLoad) initAdByType(type);
            adObj.loadAd();
        } else {
            NFDebug.LogD(NFTradPlus.TAG + "closeAd Ad " + type + " obj is null");
        }
    }

    @Override
    public void onDestroy() {
        // Each wrapper is destroyed before the static map is cleared. After that, every lookup
        // returns null until initActivity runs again.
        for (Map.Entry<String, AdInterface> entry : mAdMap.entrySet()) {
            AdInterface adobject = entry.getValue();
            if (adobject != null) {
                adobject.onDestroy();
            }
        }
        mAdMap.clear();

        AdInfo.Clear();
    }

    private boolean cannotPlay() {
        boolean ret = false;
        // Activity.isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (Build.VERSION.SDK_INT >= 17) {
            if (mActivity == null || mActivity.isDestroyed() || mActivity.isFinishing()) {
                ret = true;
            }
        } else if (mActivity == null || mActivity.isFinishing()) {
            ret = true;
        }
        return ret;
    }

    public boolean canShowInterstitial() {
        return mIsShowInterstitial;
    }

    public String GetSceneId(String defaultId) {
        // Reads defaultId as a key from the properties file named in the metadata. An empty result
        // is only logged and is still returned.
        String tmp = FilesUtil.GetProperties(mConfigFileName, defaultId);
        if (NFString.IsNullOrEmpty(tmp)) {
            NFDebug.LogE(NFTradPlus.TAG + "scene id " + defaultId + " is null");
        }

        return tmp;
    }

    public boolean isShowVideo() {
        return false;
    }
}
