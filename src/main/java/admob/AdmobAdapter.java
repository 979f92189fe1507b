/*
 * Connects the ad framework's adapter calls to the Google Mobile Ads SDK through one lazily
 * created instance. Setting a listener runs initAdmob, whose first call subscribes to events,
 * loads the adapter parameters and creates an ad object for each configured type; a true flag then
 * runs initSdk. initSdk initializes the SDK once on a background thread, and on completion sets up
 * HyBid, applies remote unit IDs and shows the splash (type 7). Check, load, show and close calls
 * look up the ad object for a type and delegate to it, while the static notify and revenue methods
 * forward results to the listener, analytics and trackers.
 */
package admob;

import android.app.Application;
import android.os.BaseBundle;

import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.AdapterResponseInfo;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.nf.ad.NFAdListener;
import com.nf.ad.base.AdBase;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.AdAnalytics;
import com.nf.ad.data.AdInfo;
import com.nf.ad.data.AdParam;
import com.nf.admob.ad.AdBanner;
import com.nf.admob.ad.AdInterstitial;
import com.nf.admob.ad.AdNativeBanner;
import com.nf.admob.ad.AdReward;
import com.nf.admob.ad.AdRewardInt;
import com.nf.admob.ad.AdSplash;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import utils.AdvertisingIdUtils;
import util.HandlerUtils;
import util.StringUtil;

import status.AdCallbackStatus;
import constants.AdEventConstants;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import stats.AdRevenueTracker;
import core.AdManager2;
import channel.AdAdapterInterface;
import channel.EventChannel;

import net.pubnative.lite.sdk.HyBid;

import org.json.JSONException;
import org.json.JSONObject;

public class AdmobAdapter extends AdBase implements AdAdapterInterface {
    /**
     * Created by the first getInstance call; every static helper in this class goes through it.
     */
    private static AdmobAdapter instance;
    /**
     * Stamped with HandlerUtils.now() when the SDK init thread starts running.
     */
    public static long startTime;
    private boolean logEnabled = false;
    /**
     * getAndSet in initSdk lets only the first caller start the init thread, so repeated startAds
     * calls never initialize the SDK twice.
     */
    private final AtomicBoolean initStarted = new AtomicBoolean(false);

    /**
     * Lets the one-time setup in initAdmob run only on its first call, whatever flag later calls
     * pass.
     */
    boolean activityInited = false;
    /**
     * Read by isAdAllowed; it stays false unless setListenerAndAutoShow passes true.
     */
    boolean autoShow = false;

    public AdmobAdapter() {
        logVersionName("nf_admob", "com.nf.admob.BuildConfig");
    }

    /**
     * Same as notifyAdStatus with rewarded false; the currency string is stored in the ecpm field.
     */
    public static void notifyStatus(AdCallbackStatus status, int adType, String placeId, String Currency) {
        notifyAdStatus(status, adType, placeId, Currency, false);
    }

    /**
     * Does nothing when no listener is set. A pooled AdInfo is filled with the type, the status
     * value and the place ID. For rewarded calls, onVideoAdReward fires before onAdStatusListen,
     * so the listener sees the reward before the status. The info is recycled once both callbacks
     * return.
     */
    public static void notifyAdStatus(AdCallbackStatus status, int adType, String placeId, String value, boolean rewarded) {
        if (AdmobAdapter.getInstance().getListener() != null) {
            AdInfo adInfo = AdInfo.Create();
            adInfo.mType = adType;
            adInfo.mStatus = status.getValue();
            adInfo.mPlaceId = placeId;
            // A null value leaves ecpm as AdInfo.Create gave it.
            if (value != null ) {
                adInfo.ecpm = value;
            }
            if(rewarded) {
                AdmobAdapter.getInstance().getListener().onVideoAdReward(adInfo);
            }
            AdmobAdapter.getInstance().getListener().onAdStatusListen(adInfo);
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(adInfo.mType), " status ", NFDebug.LogCBStatus(status), " add listener=",NFDebug.LogStr(adInfo));
            AdInfo.Recycle(adInfo);
        }
    }

    /**
     * Always passes true, so the SDK initialization is requested; its once-only guard is in
     * initSdk.
     */
    public static void startAds() {
        startAdsSdk(true);
    }


    public static void setAdListener(NFAdListener adListener) {
        setListenerAndAutoShow(adListener,false);
    }

    /**
     * The listener and flag are set before startAds, because the SDK completion path and
     * isAdAllowed read them.
     */
    public static void setListenerAndAutoShow(NFAdListener adListener,boolean autoShow) {
        getInstance().setListener(adListener);
        getInstance().autoShow = autoShow;
        startAds();
    }

    /**
     * With false, only the one-time setup in initAdmob runs and the SDK is not initialized.
     */
    public static void startAdsSdk(boolean autoLoad) {
        getInstance().initAdmob(autoLoad);
    }



    /**
     * Skipped unless the parameters hold a non-empty app token and an activity exists. HyBid is
     * initialized with that token and the application, its test mode follows the debug flag, and
     * location tracking is turned off. Any reflection failure is logged as a warning and does not
     * stop SDK startup.
     */
    private void initHyBid() {
        String appToken = mParaObject.getString("lib_verve_app_token");
        if(!StringUtil.isEmpty(appToken)&&getActivity()!=null) {
            try {
                HyBid.class.getMethod("initialize", String.class, Application.class)
                        .invoke(null, appToken, getActivity().getApplication());
                Method testModeMethod = HyBid.class.getMethod("setTestMode", boolean.class);
                testModeMethod.invoke(null, NFDebug.IsDebug());
                Method locationTrackingMethod = HyBid.class.getMethod("setLocationTrackingEnabled", boolean.class);
                locationTrackingMethod.invoke(null,false);
            }catch (InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
                NFDebug.LogW("nf_admob","InitVerve :",e.getMessage());
            }
        }


    }

    /**
     * Acts only on CALL_Revenue. The value in micros is converted to currency units and sent to
     * the analytics manager, the adapter's own revenue tracking and the revenue manager, and last
     * to the event tracker. For example, 2,500,000 micros on type 4 gives revenue 2.5, and 2500.0
     * is added as reward revenue.
     */
    public static void reportRevenue(AdCallbackStatus status,int adType,AdValue adValue,String adUnitId,String networkName,ResponseInfo responseInfo,String snsPlatform) {
        if (status == AdCallbackStatus.CALL_Revenue) {
            NFDebug.LogToast("nf_admob", NFDebug.LogAdType(adType), " Status=", NFDebug.LogCBStatus(status), ", adUnitId=", adUnitId, ",networkName=", networkName);
            // The double divisor keeps fractions: 1,234,567 micros gives 1.234567, not 1.
            double revenue = adValue.getValueMicros()/1E06;
            if (AdManager2.getAnalyticsManager() != null) {
                AdInfo adInfo = AdInfo.Create();
                adInfo.mType = adType;
                adInfo.mStatus = status.getValue();
                adInfo.mAdPlatform = "admob";
                adInfo.mNetWorkId = networkName;
                adInfo.mRevenue = revenue;
                AdManager2.getAnalyticsManager().onAdRevenue(adInfo);
                adInfo.ToRecycle();
            }
            getInstance().trackAdRevenue("AdMob", adType, adValue.getCurrencyCode(), "Micro_USD", revenue, adValue.getValueMicros(), adUnitId, networkName,snsPlatform);
            // Types 4 and 12 count as reward revenue and type 3 as interstitial revenue. Every
            // other type, type 14 included, adds nothing here.
            if (adType == 4 || adType == 12) {
                AdManager2.getRevenueManager().addRewardRevenue(revenue * 1000.0);
            } else if (adType == 3) {
                AdManager2.getRevenueManager().addInterstitialRevenue(revenue * 1000.0);
            }
            getInstance().reportAdRevenue(adType, adValue, responseInfo, adUnitId);
        }
    }

    /**
     * Loads the named logging class by reflection, fetches its singleton and switches its debug
     * flag on. If the class is absent, ClassNotFoundException is caught and logged, so builds
     * without it keep working.
     */
    public void setMaticooGamDebug() {
        try {
            Class<?> mClass;
            mClass = Class.forName("com.beesads.admobsdk.utils.AdLog");
            Method mMethod = mClass.getMethod("getSingleton");
            Object object = mMethod.invoke(null);
            Method mNewMethod = mClass.getMethod("isDebug",boolean.class);
            mNewMethod.invoke(object, true);
        }catch (ClassNotFoundException | InvocationTargetException | NoSuchMethodException | IllegalAccessException e) {
            NFDebug.LogW("nf_admob","SetMaticooGAMDebug :",e.getMessage());
        }
    }

    /**
     * The first call constructs the instance, runs init, sets the log tag and registers it with
     * the adapter manager under "nf_ad". Later calls return that same object.
     */
    public static AdmobAdapter getInstance() {
        if (instance == null) {
            instance = new AdmobAdapter();
            instance.init();
            instance.mTagName = "nf_admob";
            AdManager2.getAdapterManager().addAdapters("nf_ad", instance);
        }
        return instance;
    }

    /**
     * Pairs each config key with an ad class, a type number and this adapter. One class can serve
     * several types, for example AdBanner for 2, 1, 16 and 17. These are the objects that getAdObj
     * later returns.
     */
    private void createAdUnits() {
        creatorAd("lib_splash_unit_Id", AdSplash.class, 7, this);
        creatorAd("lib_b_unit_Id", AdBanner.class, 2, this);
        creatorAd("lib_b_top_unit_Id", AdBanner.class, 1, this);
        creatorAd("lib_cb_unit_Id", AdBanner.class, 16, this);
        creatorAd("lib_cb_top_unit_Id", AdBanner.class, 17, this);
        creatorAd("lib_nb_unit_Id", AdNativeBanner.class, 8, this);
        creatorAd("lib_nb_top_unit_Id", AdNativeBanner.class, 9, this);
        creatorAd("lib_int_unit_Id", AdInterstitial.class, 3, this);
        creatorAd("lib_int_graphic_unit_Id", AdInterstitial.class, 14, this);
        creatorAd("lib_rv_unit_Id", AdReward.class, 4, this);
        creatorAd("lib_int_rv_unit_Id", AdRewardInt.class, 12, this);
    }

    /**
     * Opens the SDK's ad inspector on the current activity. AdInspectorListener handles a close
     * that ends in an error.
     */
    private void openInspector() {
        MobileAds.openAdInspector(
                getActivity(),
                new AdInspectorListener(this)

        );
    }

    /**
     * Sends an "AdRevenue" event to the tracking adapter that the adapter manager holds under its
     * key. It returns early when the value or that adapter is missing.
     */
    protected void reportAdRevenue(final int adType, final AdValue adValue, final ResponseInfo responseInfo, final String adUnitId) {
        AdRevenueTracker tracker = (AdRevenueTracker) AdManager2.getAdapterManager().getAdapter("nf_pangle_track");

        if (adValue == null || tracker == null) return;

        AdapterResponseInfo adapterResponseInfo = responseInfo.getLoadedAdapterResponseInfo();
        BaseBundle adResponeInfoExtran = responseInfo.getResponseExtras();

        JSONObject params = new JSONObject();
        final long valueMicros = adValue.getValueMicros();
        final String currencyCode = adValue.getCurrencyCode();
        final int precisionType = adValue.getPrecisionType();

        // Every field starts empty and stays empty when the loaded adapter info or the response
        // extras are null.
        String mediationGroupName = "";
        String mediationABTestName = "";
        String mediationABTestVariant = "";
        String ad_source_name = "";
        String ad_source_id = "";
        String ad_source_instance_name = "";
        String ad_source_instance_id = "";
        if (adapterResponseInfo != null) {
            ad_source_name = adapterResponseInfo.getAdSourceName();
            ad_source_id = adapterResponseInfo.getAdSourceId();
            ad_source_instance_name = adapterResponseInfo.getAdSourceInstanceName();
            ad_source_instance_id = adapterResponseInfo.getAdSourceInstanceId();

        }

        if (adResponeInfoExtran != null) {
            mediationGroupName = adResponeInfoExtran.getString("mediation_group_name");
            mediationABTestName = adResponeInfoExtran.getString("mediation_ab_test_name");
            mediationABTestVariant = adResponeInfoExtran.getString("mediation_ab_test_variant");
        }

        // Format the parameters into a JSON object
        try {
            params.put("value", valueMicros);
            params.put("currency_code", currencyCode);
            params.put("precision", precisionType);
            params.put("ad_unit_id", adUnitId);
            params.put("ad_source_name", ad_source_name);
            params.put("ad_source_id", ad_source_id);
            params.put("ad_source_instance_name", ad_source_instance_name);
            params.put("ad_source_instance_id", ad_source_instance_id);
            params.put("mediation_group_name", mediationGroupName);
            params.put("mediation_ab_test_name", mediationABTestName);
            params.put("mediation_ab_test_variant", mediationABTestVariant);
            params.put("device_ad_mediation_platform", "admob_sdk");
            // The format name comes from the ad type, so rewarded, interstitial and other ads can
            // be told apart in the event.
            params.put("ad_format", adFormat(adType));

        }catch (JSONException e) {
            NFDebug.LogE("nf_admob",e);
        }
        // Still sent after a JSONException, carrying whatever fields were put before the failure.
        tracker.trackEvent("AdRevenue",params);
    }

    /**
     * The format name of an ad type, as the revenue event gives it.
     */
    private static String adFormat(int adType) {
        // Types 3 and 14 both give "interstitial", and any type not listed, such as 2 or 16, gives
        // "banner".
        switch (adType) {
            case 4: return "rewarded";
            case 12: return "rewarded_interstitial";
            case 3: case 14: return "interstitial";
            case 7: return "app_open";
            case 8: case 9: return "native";
            default: return "banner";
        }
    }

    /**
     * Uses the ad object at place index 1 for the type and asks isReady(2, placeId). If there is
     * no such object it returns false.
     */
    @Override
    public boolean checkAD(int adType, String placeId) {

        AdInterface ad = getAdObj(adType, 1);
        if (ad != null) {
            return ad.isReady(2,placeId);
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(adType), " closeAd obj is null");
        }
        return false;

    }

    /**
     * Same as checkAD, except that the place index comes from getPlaceIdx of the config place ID
     * instead of the fixed index 1.
     */
    @Override
    public boolean checkConfigAd(final AdParam param)  {
        AdInterface ad = getAdObj(param.mType, getPlaceIdx(param.mCpPlaceId));
        if (ad != null) {
            return ad.isReady(2,param.mCpPlaceId);
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(param.mType), " check config ad obj is null");
        }
        return false;
    }

    @Override
    public void closeAd(int adType) {
        AdInterface ad = getAdObj(adType, 1);
        if (ad != null) {
            ad.closeAd();
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(adType), " closeAd obj is null");
        }
    }

    /**
     * Closes the ad object chosen by getPlaceIdx; a missing object is only logged.
     */
    @Override
    public void closeConfigAd(final AdParam param) {
        AdInterface ad = getAdObj(param.mType, getPlaceIdx(param.mCpPlaceId));
        if (ad != null) {
            ad.closeAd();
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(param.mType), " close config ad obj is null");
        }
    }

    /**
     * The SDK initialize call is made from a new thread, so this method returns at once. The
     * completion callback then runs initHyBid, then initSubSdK, which applies remote unit IDs, and
     * then shows the splash.
     */
    @Override
    public void initSdk() {
        if (initStarted.getAndSet(true)) return;
        Thread startThread = new Thread() {
            @Override
            public void run() {
                super.run();
                AdAnalytics.AnaInit();
                startTime = HandlerUtils.now();
                MobileAds.initialize(getActivity() , new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                        NFDebug.LogD("nf_admob", "onInitializationComplete");
                        // Adapter statuses are logged only in debug builds. A null status is
                        // logged with an empty description and latency 0.
                        if (NFDebug.IsDebug()) {
                            Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                            for (String adapterClass : statusMap.keySet()) {
                                AdapterStatus status = statusMap.get(adapterClass);
                                String desc = "";
                                int latency = 0;
                                if (status != null) {
                                    desc = status.getDescription();
                                    latency = status.getLatency();
                                }
                                NFDebug.LogD("nf_admob", "Adapter name: ", adapterClass, ",Description: ", desc, ", Latency: ", NFDebug.LogStr(latency));
                            }
                        }
                        AdAnalytics.AnaInitSuccess();


                        initHyBid();
                        initSubSdK();
                        // The splash place ID comes from the config manager, and the splash goes
                        // through showAd at place index 1.
                        showAd(7, AdManager2.getConfigManager().getOtherString("lib_ad_splash_place_id"));
                    }
                });
            }
        };
        startThread.start();

        // Runs right after the thread starts, without waiting for SDK init. The tracker starts
        // only when both the bundle and campaign parameters are non-empty.
        if(mParaObject != null) {
            String bundle = mParaObject.getString("lib_flat_bundle");
            String cid = mParaObject.getString("lib_flat_cid");
            NFDebug.LogD("nf_admob","Init()=> flat_bundle:",bundle,",flat_cid:",cid);
            if(!StringUtil.isEmpty(bundle)&&!StringUtil.isEmpty(cid)) {
                FlatTracker flatTracker = new FlatTracker();
                flatTracker.start(bundle,cid);
            }
        }
    }

    /**
     * Null makes applyRemoteConfig read the stored remote string, so remote unit IDs are set
     * before the base class runs.
     */
    @Override
    protected void initSubSdK() {
        applyRemoteConfig(null);
        super.initSubSdK();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handles only "remoteConfig" events whose first string is the ad unit config key; the second
     * string is the JSON to apply. Every other event and a null event are ignored.
     */
    @Override
    public void onEventAction(NFEvent LEvent) {
        if (LEvent != null) {
            if (LEvent.mEventAction.equals("remoteConfig") && LEvent.getString(0).equals(AdEventConstants.AD_UNIT_CONFIG_KEY)) {
                applyRemoteConfig(LEvent.getString(1));
                return;
            }
        }
    }

    @Override
    public void onLoadAD(int adType, String placeId) {
        // Always loads the object at place index 1; placeId only reaches the other entry points.
        AdInterface ad = getAdObj(adType, 1);
        if (ad != null) {
            ad.loadAd();
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(adType), " closeAd obj is null");
        }
    }

    @Override
    public void onLoadConfigAd(final AdParam param)  {

        // Calls onInitLoad(true) rather than loadAd on the object chosen by getPlaceIdx.
        AdInterface ad = getAdObj(param.mType, getPlaceIdx(param.mCpPlaceId));
        if (ad != null) {
            ad.onInitLoad(true);
        } else {
            NFDebug.LogD("nf_max",NFDebug.LogAdType(param.mType), " init config ad obj is null");
        }
    }

    /**
     * Remote data with mPreload 0 blocks the ad whatever the flag says. Without remote data, or
     * with any other mPreload value, the result is autoShow; for example, mPreload 1 with autoShow
     * false gives false.
     */
    public boolean isAdAllowed(AdInterface adInterface) {
        if (adInterface.getAdRemoteData() != null) {
            if(adInterface.getAdRemoteData().mPreload==0) return false;
        }
        return autoShow;
    }

    @Override
    public void showAd(int adType,String placeId) {
        AdInterface ad = getAdObj(adType,1);
        if (ad != null) {
            ad.showAd(placeId);
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(adType), " showAd obj is null");
        }
    }

    /**
     * openInspector runs later on AdManager2's handler, not on the calling thread.
     */
    @Override
    public void showAdInspector() {
        AdManager2.getHandler().post(() -> {
            openInspector();
        });
    }


    @Override
    public void showConfigAd(final AdParam param)  {

        NFDebug.LogD("nf_admob",NFDebug.LogAdType(param.mType), " show config ad placeId=", param.mCpPlaceId);
        // Place index comes from getPlaceIdx, while the config place ID itself is passed on to
        // showAd.
        AdInterface ad = getAdObj(param.mType, getPlaceIdx(param.mCpPlaceId));
        if (ad != null) {
            ad.showAd(param.mCpPlaceId);
        } else {
            NFDebug.LogD("nf_admob",NFDebug.LogAdType(param.mType), " show config ad obj is null");
        }
    }


    /**
     * The parameter, not the autoShow field, decides whether the SDK starts. The first call loads
     * the "Admob" parameters that initHyBid and initSdk read afterwards. It also subscribes to the
     * AdmobMgr channel so onEventAction gets remote config, and it creates the ad units. These
     * must exist before initSdk, because applyRemoteConfig and the splash showAd look them up.
     */
    protected void initAdmob(boolean autoShow) {
        if (!activityInited) {
            activityInited = true;
            super.initActivity();
            AdManager2.getEventDispatcher().subscribe(EventChannel.AdmobMgr, this);
            AdAnalytics.SetPlatform("admob");
            setParaObject("Admob");
            logEnabled = NFDebug.IsAdLog();
            createAdUnits();
        }
        // The advertising ID lookup and the logging-class debug switch happen only under their
        // debug flags, and always before initSdk.
        if(autoShow) {
            if(NFDebug.IsDebug()){
                AdvertisingIdUtils.getAdvertisingId();
            }
            if(NFDebug.IsDebug(NFDebug.DEBUG_FLAG)){
                setMaticooGamDebug();
            }
            initSdk();
        }
    }


    /**
     * A null argument falls back to the analytics manager's stored remote string. If parsing gives
     * null, nothing changes. Only types 7, 2, 8, 3 and 4 at place index 1 are updated, each from
     * its own key; every other type keeps the unit ID it was created with.
     */
    public void applyRemoteConfig(String remoteConfig) {
        if (remoteConfig == null) {
            remoteConfig = AdManager2.getAnalyticsManager().getRemoteString(AdEventConstants.AD_UNIT_CONFIG_KEY);
        }
        com.alibaba.fastjson2.JSONObject parseObject = com.alibaba.fastjson2.JSON.parseObject(remoteConfig);
        if (parseObject == null) {
            return;
        }
        AdInterface ad;

        ad = getAdObj(7, 1);
        if (ad != null) {
            ad.setAdUnitId(parseObject.getString("pam_splash_unit_Id"));
        }

        ad = getAdObj(2, 1);
        if (ad != null) {
            ad.setAdUnitId(parseObject.getString("pam_b_unit_Id"));
        }

        ad = getAdObj(8, 1);
        if (ad != null) {
            ad.setAdUnitId(parseObject.getString("pam_nb_unit_Id"));
        }

        ad = getAdObj(3, 1);
        if (ad != null) {
            ad.setAdUnitId(parseObject.getString("pam_int_unit_Id"));
        }

        ad = getAdObj(4, 1);
        if (ad != null) {
            ad.setAdUnitId(parseObject.getString("pam_rv_unit_Id"));
        }

    }

}
