/*
 * Holds an ad module's units in mAdMap under keys "type_slot", creates them from the module's
 * section of the remote config, and forwards lifecycle calls to each unit. setParaObject must run
 * before creatorAd, which reads unit ids from the section it loaded. initActivity publishes this
 * module as the static delegate, and failures and revenue leave through the listener and the event
 * dispatcher.
 */
package com.nf.ad.base;

import android.app.Activity;

import com.nf.ad.NFAdListener;
import com.nf.ad.data.AdInfo;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.ad.data.NFAdSceneParam;
import com.nf.util.NFBundle;
import com.nf.util.debug.NFDebug;

import java.util.HashMap;
import java.util.Map;

import channel.EventChannel;
import core.AdManager2;
import util.HandlerUtils;
import util.StringUtil;
import parameter.ParameterObject;
import status.AdCallbackStatus;

/**
 * An ad module: its units by type and slot, its listener, and the delegate that the activity's lifecycle
 * reaches once the module has started.
 */
public class AdBase extends AdSimpleBase {
    private static AdBase sDelegate;
    /**
     * Keys are built as type + "_" + slot; e.g. type 2 in slot 1 is "2_1".
     */
    protected final Map<String, AdInterface> mAdMap = new HashMap<>();
    private NFAdListener mListener;
    public String mTagName = "nf_ad";
    /**
     * Raised while a full-screen ad is on screen and lowered when it is dismissed.
     */
    public boolean isShowIntOrRv;

    public static AdBase getDelegate() {
        return sDelegate;
    }

    public void init() {
    }

    @Override
    protected void initActivity() {
        // The last module to start becomes the delegate, replacing any earlier one.
        sDelegate = this;
    }

    protected void initSubSdK() {
        // Calls onInitLoad on every unit created so far, so it must follow the creatorAd calls.
        for (AdInterface ad : mAdMap.values()) {
            ad.onInitLoad();
        }
    }

    public NFAdListener getListener() {
        return mListener;
    }

    public void setListener(NFAdListener listener) {
        mListener = listener;
    }

    protected void setParaObject(String section) {
        // A fresh object on each call: when the config or the section is missing it stays empty,
        // and creatorAd then finds no unit ids.
        mParaObject = new ParameterObject();
        if (AdManager2.getConfigManager().getConfig() != null && AdManager2.getConfigManager().getConfig().getJSONObject(section) != null) {
            mParaObject.putAll(AdManager2.getConfigManager().getConfig().getJSONObject(section));
        }
    }

    /**
     * Makes the unit of one type, in slot 1, when the config names a unit id under the key.
     */
    protected void creatorAd(String key, Class<? extends AdInterface> adClass, int type, AdBase adBase) {
        String unitId = mParaObject.getString(key);
        if (StringUtil.isEmpty(unitId)) {
            return;
        }
        try {
            // getConstructor needs a public constructor taking Activity, NFAdParamUnit and int; a
            // missing or failing one is logged and no unit is added.
            AdInterface ad = adClass.getConstructor(Activity.class, NFAdParamUnit.class, int.class).newInstance(getActivity(), new NFAdParamUnit(key, unitId), type);
            String mapKey = type + "_1";
            ad.SetMapKey(mapKey);
            ad.setAdBase(adBase);
            // Replaces any unit already held for this type in slot 1.
            mAdMap.put(mapKey, ad);
        } catch (ReflectiveOperationException e) {
            NFDebug.LogE(mTagName, e);
        }
    }

    public AdInterface getAdObj(int type, int idx) {
        // Returns null when no unit was created for that type and slot.
        return mAdMap.get(type + "_" + idx);
    }

    /**
     * The unit slot of a scene of the "AdScene" config; 1 for other places.
     */
    protected int getPlaceIdx(String placeId) {
        AdManager2.getAdHelper().setAdSceneData();
        NFAdSceneParam scene = AdManager2.getAdHelper().getParamIdx(placeId);
        // A place with no scene falls back to slot 1, the only slot creatorAd fills.
        return scene != null ? scene.ParamIdx : 1;
    }

    /**
     * Runs a unit's "Init" or "Load" after the delay.
     */
    public void sendMessageDelayed(String mapKey, String action, int type, long delay) {
        HandlerUtils.postDelayed(() -> {
            // The unit is looked up when the task runs, so a key with no unit at that moment does
            // nothing.
            AdInterface ad = mAdMap.get(mapKey);
            if (ad == null) {
                return;
            }
            if ("Init".equals(action)) {
                ad.initAd();
            } else {
                ad.loadAd();
            }
        }, delay);
    }

    public void OnFailed(int type, String placeId) {
        // Nothing is reported while no listener is set.
        if (mListener != null) {
            AdInfo info = AdInfo.Create();
            info.mType = type;
            info.mStatus = AdCallbackStatus.CALL_FAILED.getValue();
            info.mPlaceId = placeId;
            mListener.onAdStatusListen(info);
        }
    }

    public void trackAdRevenue(String platform, int adType, String currency, String precision, double revenue, long micros, String adUnitId, String networkName, String placeId) {
        NFBundle bundle = NFBundle.create("platform", platform);
        bundle.putInt("ad_type", adType);
        bundle.putString("currency", currency);
        bundle.putString("precision", precision);
        bundle.putDouble("revenue", revenue);
        bundle.putObject("micros", micros);
        bundle.putString("ad_unit_id", adUnitId);
        bundle.putString("network", networkName);
        bundle.putString("place", placeId);
        AdManager2.getEventDispatcher().callMethod(EventChannel.FirebaseEvent, "LogEvent_NFBundle", "ad_revenue", bundle);
        // The bundle is recycled as soon as callMethod returns, so nothing may use it after this
        // call.
        bundle.recycle();
    }

    @Override
    public void onResume() {
        for (AdInterface ad : mAdMap.values()) {
            ad.onResume();
        }
    }

    @Override
    public void onPause() {
        for (AdInterface ad : mAdMap.values()) {
            ad.onPause();
        }
    }

    @Override
    public void onDestroy() {
        for (AdInterface ad : mAdMap.values()) {
            ad.onDestroy();
        }
        // Units are destroyed before the base class's own teardown.
        super.onDestroy();
    }
}
