/*
 * Static bridge from the TradPlus ad wrappers to the app. It holds one AdListener, turns each ad
 * event into an AdInfo obtained with AdInfo.Create, hands it to that listener and then recycles
 * it. It also pushes per-network analytics through NFNotification. Events are dropped while no
 * listener is set.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.nf.ad.AdInfo;
import com.nf.ad.AdListener;
import com.nf.notification.NFNotification;
import com.nf.util.NFBundle;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdInfo;

public class NFTradPlus {
    protected static final String TAG = "NFTradPlus ";
    /**
     * Static, so one listener serves every ad type. AddListener does nothing while it is null.
     */
    protected static AdListener mAdListener;

    public static void SetAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public static AdListener GetAdListener() {
        return mAdListener;
    }

    /*
     * 初始化activity，主线程调用
     * */
    public static void InitActivity(final Activity act) {
        TradPlusService.getInstance().initActivity(act);
    }

    /*
     * 广告事件发送
     * */
    protected static void AddListener(int tp_what, int ad_type, String ad_placeId, String ecpm) {
        AddListener(tp_what, ad_type, ad_placeId, ecpm, false);
    }

    /*
     * 广告事件发送
     * */
    protected static void AddListener(int tp_what, int ad_type, String ad_placeId) {
        AddListener(tp_what, ad_type, ad_placeId, null, false);
    }

    /*
     * 广告事件发送
     * */
    protected static void AddListener(int tp_what, int ad_type, String ad_placeId, String ecpm, boolean b_rew) {
        if (GetAdListener() != null) {
            AdInfo info = AdInfo.Create();
            info.mType = ad_type;
            info.mStatus = tp_what;
            info.mPlaceId = ad_placeId;
            // A null or empty ecpm is sent as "0".
            if (!NFString.IsNullOrEmpty(ecpm)) {
                info.ecpm = ecpm;
            } else {
                info.ecpm = "0";
            }

            // The reward callback gets the info with its original status, before the rewrite
            // below.
            if (b_rew) GetAdListener().OnVideoAdReward(info);

            // 激励视频加载失败或播放出错时按播放结束上报
            if (ad_type == 4 && (tp_what == 4 || tp_what == 1)) {
                // For example, type 4 with status 1 reaches AdStatusListen as status 15.
                info.mStatus = 15;
            }
            GetAdListener().AdStatusListen(info);

            NFDebug.LogD("AddListener=" + JSONObject.toJSONString(info));
            AdInfo.Recycle(info);
        }
    }

    /*
     * 添加hp打点
     * */
    protected static void HPAnalytics(String type, TPAdInfo adInfo) {
        // The event name is the caller's type. The bundle carries adNetworkId, adSourceId and a
        // fixed ad_network of "2".
        NFBundle bundle = NFBundle.CreateAuto("ad_platform", adInfo.adNetworkId);
        bundle.putBundle("ad_placement_id", adInfo.adSourceId);
        bundle.putBundle("ad_network", "2");
        NFNotification.Push("HPAnalytics", "LogEvent_NFBundle", type, bundle);
    }
}
