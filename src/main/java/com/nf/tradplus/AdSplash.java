/*
 * Wraps a TradPlus splash ad in the shared AdInterface contract. initAd inflates a container
 * layout into the activity, builds the TPSplash with an orientation hint, registers a listener and
 * starts the first load. The listener sets mIsLoaded on success, reports analytics, and starts a
 * new load after a failure or after the ad closes. showAd goes ahead only once mIsLoaded is true,
 * and it raises TradPlusService's isShowIntOrRv flag while the splash is shown. Every SDK load and
 * show call is passed through runOnUiThread.
 */
package com.nf.tradplus;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.util.AppInfoUtil;
import com.nf.util.NFDebug;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import java.util.HashMap;
import java.util.Map;

public class AdSplash extends AdInterface {
    TPSplash tpSplash;
    ViewGroup adContainer;

    private boolean mIsLevelHome = false;

    public AdSplash(Activity act, String unitId) {
        super(act, unitId);
        mPlaceId = "Splash";
    }

    public void setLevelHomeStatus(boolean isLevelHome) {
        mIsLevelHome = isLevelHome;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void initAd() {
        // mIsInit stops a second call from adding another container and SDK object. It is reset
        // when there is no activity, so a later call can try again.
        if (mIsInit) return;
        mIsInit = true;
        if (mActivity == null) {
            mIsInit = false;
            return;
        }
        // The container is attached through runOnUiThread, and the loadAd call at the end of this
        // method goes the same way. Whether initAd runs on the UI thread or posts both runnables
        // in order, the load sees adContainer already looked up.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                    // Inflated with no parent, so the layoutParams given to addContentView decide
                    // its size and horizontal centering.
                    View view = LayoutInflater.from(mActivity).inflate(R.layout.tp_splash, null);

                    if (view != null) {
                        mActivity.addContentView(view, layoutParams); //作为子View添加到Activity里面。
                        // If inflation returns null or throws, adContainer stays null and is
                        // passed as is to tpSplash.loadAd.
                        adContainer = (ViewGroup) mActivity.findViewById(R.id.splash_container);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        try {
            tpSplash = new TPSplash(mActivity, mUnitId);
            Map<String, Object> customParams = new HashMap<>();
            // Orientation hint for the SDK: 1 when AppInfoUtil reports portrait, 2 otherwise.
            if (AppInfoUtil.IsPortrait()){
                customParams.put("Admob_Direction", 1);
            }else{
                customParams.put("Admob_Direction", 2);
            }
            tpSplash.setCustomParams(customParams);
            tpSplash.setAdListener(new SplashAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    // This flag is the only thing showAd checks before it posts a show. loadAd
                    // clears it each time.
                    mIsLoaded = true;
                    NFDebug.LogD("NFTradPlus AdSplash onAdLoaded: ");
                    NFAnalytics.AnalyticsTp_s("ad_sdk_load_success", mPlaceId);
                }

                // 当广告加载失败时触发此回调，参数包含错误码，错误信息
                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    NFDebug.LogD("NFTradPlus AdSplash onAdFailed: " + tpAdError.getErrorCode() + " / " + tpAdError.getErrorMsg());
                    NFAnalytics.AnalyticsTp_s("ad_sdk_load_fail", mPlaceId, tpAdError.getErrorCode());
                    // Each failure starts a new load at once. This class keeps no retry counter or
                    // delay.
                    loadAd();
                }

                // 广告展示回调
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("NFTradPlus AdSplash onAdImpression: ");
                    NFAnalytics.AnalyticsTp_s("ad_sdk_impression", mPlaceId);
                    // Forwards status 8 and this impression's ecpm to the app listener through
                    // NFTradPlus.
                    NFTradPlus.AddListener(8, mType, mPlaceId, tpAdInfo.ecpm);
                }

                // 广告点击回调
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("NFTradPlus AdSplash onAdClicked: ");
                    NFAnalytics.AnalyticsTp_s("ad_sdk_clicked", mPlaceId);
                }

                // 广告关闭回调
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    NFDebug.LogD("NFTradPlus AdSplash onAdClosed: ");
                    NFAnalytics.AnalyticsTp_s("ad_sdk_close", mPlaceId);
                    // Clears the flag that showAd set, then reloads so that a splash can be ready
                    // for the next showAd.
                    TradPlusService.getInstance().isShowIntOrRv = false;
                    loadAd();
                    NFTradPlus.AddListener(15, mType, mPlaceId, tpAdInfo.ecpm);
                }
            });
            loadAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        // Cleared first, so showAd refuses to show until onAdLoaded sets it again.
        mIsLoaded = false;

        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (tpSplash != null) {
                            NFAnalytics.AnalyticsTp_s("ad_load", mPlaceId);
                            tpSplash.loadAd(adContainer);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void showAd(final String cpPlaceId) {
        // The caller's placement id replaces "Splash" and is used by all later analytics and
        // listener events, including the callbacks of the current ad.
        mPlaceId = cpPlaceId;
        if (mActivity != null) {
            NFAnalytics.AnalyticsTp_s("ad_request", mPlaceId);

            // ad_request is logged before this check, so a request made while nothing is loaded is
            // still counted.
            if (!mIsLoaded) {
                NFDebug.LogD("NFTradPlus AdSplash onAdFailed: 还没加载成功");
                return;
            }

            // Set before the show is posted; onAdClosed clears it, or the post when the SDK no
            // longer has the splash ready.
            TradPlusService.getInstance().isShowIntOrRv = true;

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Readiness is checked again on the UI thread because the SDK's state can
                        // differ from mIsLoaded by then.
                        if (tpSplash != null && tpSplash.isReady()) {
                            NFAnalytics.AnalyticsTp_s("ad_show", mPlaceId);
                            tpSplash.showAd();
                        } else {
                            TradPlusService.getInstance().isShowIntOrRv = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public boolean isReady() {
        if (tpSplash != null) {
            // Reports the SDK's own readiness, not mIsLoaded.
            return tpSplash.isReady();
        }

        return false;
    }
}
