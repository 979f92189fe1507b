/*
 * Wraps a TradPlus interstitial for one ad unit and keeps the shared AdInterface state (mAdStatus,
 * mPlaceId, cache count) in step with SDK callbacks. initAd builds the auto-loading
 * TPInterstitial, attaches the display and per-layer listeners and starts a load; showAd and
 * isReady find no ad until it has run. showAd records the placement, enters the TradPlus scene and
 * checks readiness. It then shows the ad on the UI thread, or reports failure through showFailed.
 * Callbacks feed analytics, the NFTradPlus listener and TradPlusService: a loaded layer raises the
 * cache count, while a close or video error lowers it, posts message 9310 to the service and
 * clears isShowIntOrRv, which showAd sets.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.analytics.UniversalRBI;
import com.nf.notification.NFNotification;
import com.nf.util.CustomToast;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;

public class AdInterstitial extends AdInterface {
    private TPInterstitial mTpInterstitial;

    public AdInterstitial(Activity _mActivity, String _mUnitId) {
        super(_mActivity, _mUnitId);
        // Type code 3 goes with every OnVideoAdReward and AddListener report from this class.
        mType = 3;
    }

    @Override
    public void initAd() {
        if (mIsInit)
            return;
        // The flag is set before the activity check so repeated calls return early, and it is
        // rolled back on a null activity so a later call can retry.
        mIsInit = true;

        if (this.mActivity == null){
            mIsInit = false;
            return;
        }


        mTpInterstitial = new TPInterstitial(this.mActivity, mUnitId, true);//true 自动加载  false手动加载
        //广告过程监听，展示，关闭，点击等回调
        mTpInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo tpAdInfo) {
                //广告加载成功以及加载成功的广告信息回调
                NFDebug.LogD("NFTradPlus AdInterstitial onAdLoaded: ");
                NFAnalytics.AnalyticsTp_int("ad_sdk_load_success", "success");
            }

            @Override
            public void onAdFailed(TPAdError tpAdError) {
                //广告加载失败回调
                NFDebug.LogD("NFTradPlus AdInterstitial onAdFailed: ");
                NFAnalytics.AnalyticsTp_int("ad_sdk_load_fail", "fail", tpAdError.getErrorCode());
            }

            @Override
            public void onAdClicked(TPAdInfo tpAdInfo) {
                //当前展示广告被点击
                NFDebug.LogD("NFTradPlus AdInterstitial onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                NFAnalytics.AnalyticsTp_int("ad_sdk_clicked", mPlaceId);
                // Clicks, like closes, are also forwarded to Hippo through NFTradPlus.HPAnalytics
                // with the ad info.
                NFTradPlus.HPAnalytics("interstitial_tap",tpAdInfo);
            }

            @Override
            public void onAdImpression(TPAdInfo tpAdInfo) {
                //当前展示的广告成功展示
                NFDebug.LogD("NFTradPlus AdInterstitial onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                UniversalRBI.getInstance().intShow();
                NFAnalytics.AnalyticsTp_int("ad_sdk_impression", mPlaceId);
                // Reports event 8 to NFTradPlus with this impression's ecpm.
                NFTradPlus.AddListener(8, mType, mPlaceId, tpAdInfo.ecpm, false);
            }

            // On close the ad leaves the cache, and the game listener gets event 1 while
            // NFTradPlus gets event 15. Message 9310 is posted to TradPlusService after 2000 ms.
            @Override
            public void onAdClosed(TPAdInfo tpAdInfo) {
                //当前展示广告被关闭
                removeCacheCount(tpAdInfo.adSourceId);
                NFDebug.LogI("NFTradPlus AdInterstitial onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭;mLoadedCount=" + getCacheCount());

                if (NFTradPlus.GetAdListener() != null) {
                    NFTradPlus.GetAdListener().OnVideoAdReward(mType, 1, mPlaceId, mUnitId, "", "it is not ready");
                }

                NFAnalytics.AnalyticsTp_int("ad_sdk_close", mPlaceId);
                NFTradPlus.AddListener(15, mType, mPlaceId, tpAdInfo.ecpm, true);

                TradPlusService.getInstance().sendEmptyMessageDelayed(9310, 2000);
                NFTradPlus.HPAnalytics("interstitial_show",tpAdInfo);
                TradPlusService.getInstance().isShowIntOrRv = false;
                UniversalRBI.getInstance().adClose();
            }


            // Unlike a close, a video error reports failure through showFailed and posts 9310 with
            // no delay.
            @Override
            public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                //广告视频播放出错
                removeCacheCount(tpAdInfo.adSourceId);
                NFDebug.LogE("NFTradPlus AdInterstitial onAdVideoError: " + tpAdError.getErrorCode() + ",ErrorMsg" + tpAdError.getErrorMsg() + ";mLoadedCount=" + getCacheCount());
                showFailed();

                TradPlusService.getInstance().sendEmptyMessageDelayed(9310, 0);

                TradPlusService.getInstance().isShowIntOrRv = false;
            }

        });

        //瀑布流每一层广告加载状态改变监听，加载开始，结束，成功，失败。
        mTpInterstitial.setAllAdLoadListener(new LoadAdEveryLayerListener() {

            @Override
            public void onAdAllLoaded(boolean isLoaded) {
                //该广告位下所有广告加载结束，是否有广告加载成功
                NFDebug.LogD("NFTradPlus AdInterstitial onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + isLoaded);
            }

            @Override
            public void onBiddingStart(TPAdInfo tpAdInfo) {
                //正在bidding的广告
            }

            @Override
            public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                //某一层bidding结束的广告回调
            }

            @Override
            public void onLoadAdStart(TPAdInfo tpAdInfo) {
                //某一层广告开始加载回调
            }

            // Each loaded layer adds its source to the cache count that isReady checks for
            // showtypes other than 1.
            @Override
            public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                //某一层广告加载成功回调
                addCacheCount(tpAdInfo.adSourceId);
                NFDebug.LogD("NFTradPlus AdInterstitial oneLayerLoaded: 广告" + tpAdInfo.adSourceName + " 加载成功;mLoadedCount=" + getCacheCount());
            }

            @Override
            public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                //某一层广告加载失败回调
            }
        });
        // Loading starts only after both listeners are attached.
        loadAd();
    }

    @Override
    public void loadAd() {

        // Does nothing before initAd has created the SDK object.
        if (mTpInterstitial != null)
            mTpInterstitial.loadAd();
    }

    @Override
    public void showAd(String _placementId) {
        // _placementId must be non-null because isEmpty is called on it directly. An empty id
        // keeps the previous mPlaceId; if that is null or empty too, it becomes the literal
        // "null".
        if (!_placementId.isEmpty()) {
            mPlaceId = _placementId;
        }

        if (NFString.IsNullOrEmpty(mPlaceId)) {
            mPlaceId = "null";
        }

        try {
            // 2: an ad is currently being shown
            if (mAdStatus == 2) {
                showFailed();
                return;
            }
            NFAnalytics.AnalyticsTp_int("ad_request", mPlaceId);

            // The scene lookup uses the raw argument rather than the defaulted mPlaceId, so
            // showAd("") passes "" to GetSceneId.
            final String sceneId = TradPlusService.getInstance().GetSceneId(_placementId);
            if (mTpInterstitial != null && !NFString.IsNullOrEmpty(sceneId)) {
                mTpInterstitial.entryAdScenario(sceneId);
            }

            // With showtype 1, readiness comes from the SDK itself and also needs mAdStatus 0 and
            // TradPlusService.mIsShowInterstitial to be true.
            if (mActivity != null && isReady(1, mPlaceId)) {
                CustomToast.makeText_UiThread(mActivity, "Ad is about to show");
                // Set before the show is posted, so a second showAd call while this one is pending
                // fails at the status check above.
                mAdStatus = 2;

                TradPlusService.getInstance().isShowIntOrRv = true;

                NFAnalytics.AnalyticsTp_int("ad_show", mPlaceId);
                // The SDK show runs on the UI thread with the captured sceneId, which may be
                // empty.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTpInterstitial.showAd(mActivity, sceneId);
                    }
                });

            } else {
                showFailed();
            }
        } catch (Exception e) {
            NFDebug.LogE(e.getMessage());
            NFNotification.Push("postCatchedException", "customize", e.getMessage());
            showFailed();
        }

    }

    /**
     * Returns false when mAdStatus is not 0, when the SDK object is missing or when
     * mIsShowInterstitial is false. Showtype 1 then defers to the SDK; any other showtype logs
     * ad_check and returns true for a positive cache count.
     */
    @Override
    public boolean isReady(int showtype, String placeId) {
        if (mAdStatus == 2) {
            return false;
        }

        boolean isReady = false;
        if (mTpInterstitial != null) {
            if (mAdStatus == 0) {
                if(TradPlusService.getInstance().mIsShowInterstitial == true){
                    if(showtype == 1){
                        isReady = mTpInterstitial.isReady();
                    }else{
                        NFAnalytics.AnalyticsTp_int("ad_check", mPlaceId);
                        if(getCacheCount() > 0){
                            isReady = true;
                        }
                    }
                }
            }
        }
        return isReady;
    }

    /**
     * Sends event 2 to the game listener and to NFTradPlus, then shows a toast; mAdStatus is left
     * unchanged.
     */
    private void showFailed() {

        if (NFTradPlus.GetAdListener() != null) {
            NFTradPlus.GetAdListener().OnVideoAdReward(mType, 2, mPlaceId, mUnitId, "", "it is not ready");
        }
        NFTradPlus.AddListener(2, mType, mPlaceId, "", true);
        CustomToast.makeText_UiThread(mActivity, "Ad loading");
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }
}
