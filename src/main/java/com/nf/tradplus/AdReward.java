/*
 * Wraps a TradPlus rewarded video for one ad unit and reports its outcome to the game. initAd
 * builds the auto-loading TPReward inside a try and attaches the display and per-layer listeners.
 * showAd always overwrites the placement, enters the scene and shows on the UI thread when the SDK
 * says ready, and otherwise reports failure. The mIsRewardedVideoComplete flag links two
 * callbacks: onAdReward sets it, and onAdClosed reads it to pick the result code and then clears
 * it. Unlike the interstitial, readiness here ignores mAdStatus and mIsShowInterstitial, and an
 * impression clears mIsShowInterstitial.
 */
package com.nf.tradplus;

import android.app.Activity;

import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.analytics.UniversalRBI;
import com.nf.util.NFDebug;
import com.nf.util.NFString;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

public class AdReward extends AdInterface {
    private TPReward mTpReward = null;

    /**
     * Set by onAdReward and cleared at the end of onAdClosed; it decides which close code is
     * reported.
     */
    private boolean mIsRewardedVideoComplete = false;

    public AdReward(Activity _mActivity, String _mUnitId) {
        super(_mActivity, _mUnitId);
        // Type code 4 goes with every OnVideoAdReward and AddListener report from this class.
        mType = 4;
    }

    @Override
    public void initAd() {
        if (mIsInit)
            return;
        mIsInit = true;

        if (this.mActivity == null) {
            // Rolling back the flag lets a later initAd call retry once an activity exists.
            mIsInit = false;
            return;
        }

        // If the constructor throws, mTpReward stays null while mIsInit stays true, so later
        // initAd calls return early and showAd always fails.
        try {
            mTpReward = new TPReward(this.mActivity, mUnitId, true);//true 自动加载  false手动加载

            //广告过程监听，展示，关闭，点击等回调
            mTpReward.setAdListener(new RewardAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    //广告加载成功以及加载成功的广告信息回调
                    NFDebug.LogD("NFTradPlus AdReward onAdLoaded: 广告加载成功");
                    NFAnalytics.AnalyticsTp_rv("ad_sdk_load_success", "success");
                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    //广告加载失败回调
                    NFDebug.LogD("NFTradPlus AdReward onAdFailed: ");
                    NFAnalytics.AnalyticsTp_rv("ad_sdk_load_fail", "fail", tpAdError.getErrorCode());
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    //当前展示广告被点击
                    NFDebug.LogD("NFTradPlus AdReward onAdClicked: 广告" + tpAdInfo.adSourceName + "被点击");
                    NFAnalytics.AnalyticsTp_rv("ad_sdk_clicked", mPlaceId);
                    NFTradPlus.HPAnalytics("video_tap",tpAdInfo);
                }
                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    //当前展示的广告成功展示
                    UniversalRBI.getInstance().rvShow();
                    // Clearing this flag makes AdInterstitial.isReady return false until something
                    // sets it again.
                    TradPlusService.getInstance().mIsShowInterstitial = false;
                    NFDebug.LogD("NFTradPlus AdReward onAdImpression: 广告" + tpAdInfo.adSourceName + "展示");
                    NFAnalytics.AnalyticsTp_rv("ad_sdk_impression", mPlaceId);
                    NFTradPlus.AddListener(8, mType, mPlaceId, tpAdInfo.ecpm, false);
                }

                @Override
                public void onAdPlayAgainReward(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    // Only Error is caught here, so a runtime exception from these steps
                    // propagates out of the callback.
                    try {
                        //广告视频播放出错
                        removeCacheCount(tpAdInfo.adSourceId);
                        // showAdFailed reports event 2 again, so a video error sends two
                        // AddListener(2, ...) calls, first with false and then with true.
                        NFTradPlus.AddListener(2, mType, mPlaceId, null, false);
                        showAdFailed();

                        TradPlusService.getInstance().isShowIntOrRv = false;
                        NFDebug.LogE("NFTradPlus AdReward onAdVideoError: " + tpAdError.getErrorCode() + ",ErrorMsg" + tpAdError.getErrorMsg() + ";mLoadedCount=" + getCacheCount());
                    } catch (Error e){

                    }
                }

                @Override
                public void onAdReward(TPAdInfo tpAdInfo) {
                    //当前广告奖励发放
                    NFDebug.LogD("NFTradPlus AdReward onAdReward: 奖励项目：" + tpAdInfo.rewardName + " ， 奖励数量：" + tpAdInfo.rewardNumber);
                    mIsRewardedVideoComplete = true;
                    NFAnalytics.AnalyticsTp_rv("ad_sdk_reward", mPlaceId);

                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    //当前展示广告被关闭
                    removeCacheCount(tpAdInfo.adSourceId);
                    NFDebug.LogD("NFTradPlus AdReward onAdClosed: 广告" + tpAdInfo.adSourceName + "被关闭；mLoadedCount=" + getCacheCount());


                    if (NFTradPlus.GetAdListener() != null) {
                        // The close code is 1 when a reward came during this show and 4 otherwise;
                        // for example, closing before onAdReward sends 4 to both the game listener
                        // and NFTradPlus. Both reports are skipped when no game listener is set.
                        int eventId = 1;
                        if (!mIsRewardedVideoComplete) {
                            eventId = 4;
                            NFTradPlus.GetAdListener().OnVideoAdReward(mType, eventId, mPlaceId, mUnitId, "", "");
                        }else{
                            NFTradPlus.GetAdListener().OnVideoAdReward(mType, eventId, mPlaceId, mUnitId, "", "");
                        }
                        NFTradPlus.AddListener(eventId, mType, mPlaceId, tpAdInfo.ecpm, true);
                    }
                    NFAnalytics.AnalyticsTp_rv("ad_sdk_close", mPlaceId);
                    // Reset after reporting so the next show starts without a reward.
                    mIsRewardedVideoComplete = false;
                    NFTradPlus.HPAnalytics("video_show",tpAdInfo);
                    // Posts message 9320 to TradPlusService after 2000 ms, where the interstitial
                    // posts 9310.
                    TradPlusService.getInstance().sendEmptyMessageDelayed(9320, 2000);
                    UniversalRBI.getInstance().adClose();
                    TradPlusService.getInstance().isShowIntOrRv = false;
                }
            });

            //瀑布流每一层广告加载状态改变监听，加载开始，结束，成功，失败。
            mTpReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {

                @Override
                public void onBiddingStart(TPAdInfo tpAdInfo) {
                    //正在bidding的广告
                }

                @Override
                public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    //某一层bidding结束的广告
                }

                @Override
                public void onAdAllLoaded(boolean isLoaded) {
                    //该广告位下所有广告加载结束，是否有广告加载成功
                    NFDebug.LogD("NFTradPlus AdReward onAdAllLoaded: 该广告位下所有广告加载结束，是否有广告加载成功 ：" + isLoaded);
                }

                @Override
                public void onLoadAdStart(TPAdInfo tpAdInfo) {
                    //某一层广告开始加载回调
                }

                @Override
                public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    //某一层广告加载失败回调
                    NFDebug.LogD("NFTradPlus AdReward oneLayerLoadFailed:  广告" + tpAdInfo.adSourceName + " 加载失败，code :: " + tpAdError.getErrorCode() + " , Msg :: " + tpAdError.getErrorMsg());
                }

                @Override
                public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                    //某一层广告加载成功回调
                    addCacheCount(tpAdInfo.adSourceId);
                    NFDebug.LogD("NFTradPlus AdReward oneLayerLoaded:  广告" + tpAdInfo.adSourceName + " 加载成功 mLoadedCount=" + getCacheCount());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadAd() {
        if (mTpReward != null)
            mTpReward.loadAd();
    }

    @Override
    public void showAd(final String _placementId) {

        try {

            // Unlike the interstitial, a null or empty argument replaces the previous placement
            // and becomes "null", while GetSceneId still receives the raw argument.
            mPlaceId = _placementId;
            if (NFString.IsNullOrEmpty(mPlaceId)) {
                mPlaceId = "null";
            }
            NFAnalytics.AnalyticsTp_rv("ad_request", mPlaceId);

            final String sceneId = TradPlusService.getInstance().GetSceneId(_placementId);
            if (mTpReward != null && !NFString.IsNullOrEmpty(sceneId)) {
                mTpReward.entryAdScenario(sceneId);
            }
            // mActivity is not checked, so a null activity throws at runOnUiThread, after
            // isShowIntOrRv is set, and the catch ends in showAdFailed.
            if (isReady(1, mPlaceId)) {
                TradPlusService.getInstance().isShowIntOrRv = true;
                NFAnalytics.AnalyticsTp_rv("ad_show", mPlaceId);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTpReward.showAd(mActivity, sceneId);
                    }
                });
            } else {
                showAdFailed();
            }
        } catch (Exception e) {
            e.printStackTrace();

            showAdFailed();
        }
    }

    /**
     * Showtype 1 defers to the SDK and is false when mTpReward is null. Any other showtype logs
     * ad_check and returns true for a positive cache count, even when mTpReward is null.
     */
    @Override
    public boolean isReady(int showtype, String placeId) {
        boolean isReady = false;

        if (showtype == 1) {
            if (mTpReward != null) {
                isReady = mTpReward.isReady();
            }
        } else {
            NFAnalytics.AnalyticsTp_rv("ad_check", mPlaceId);
            if (getCacheCount() > 0) {
                isReady = true;
            }
        }

        return isReady;
    }

    /**
     * Sends event 2 to the game listener and to NFTradPlus, with no toast, unlike the
     * interstitial.
     */
    private void showAdFailed() {
        if (NFTradPlus.GetAdListener() != null) {
            NFTradPlus.GetAdListener().OnVideoAdReward(mType, 2, mPlaceId, mUnitId, "", "");
        }

        NFTradPlus.AddListener(2, mType, mPlaceId, null, true);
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
