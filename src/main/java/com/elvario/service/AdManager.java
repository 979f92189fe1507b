/*
 * Wraps a TradPlusAd instance behind the MyAdInterface contract as a lazily created singleton that
 * acts as its own delegate. When the channel id ends with "MISTROE", no TradPlusAd is built, and
 * every forwarding method then does nothing because each one first checks mTradPlusAd for null.
 * Lifecycle calls and ad requests are passed straight through. Banners are handled only for ad
 * type 1, banner removal waits on StatisticService's UI and dialog state, and interstitial plays
 * are also reported to StatisticService.
 */
package com.elvario.service;

import android.app.Application;
import android.os.Build;

import com.alranix.base.BaseAppActivity;
import com.alranix.cinterface.MyAdInterface;
import com.alranix.service.StatisticService;
import com.alranix.tradplus.TradPlusAd;
import com.alranix.util.AppInfoUtil;

public class AdManager extends MyAdInterface {
    private BaseAppActivity m_activity  = null;
    public  static AdManager instance   = null;
    private TradPlusAd mTradPlusAd = null;

    private boolean          mIsGameUI    = false;
    private boolean isShowLoading = false;

    /**
     * Creates the instance on first call and registers it as its own delegate before returning, so
     * the first caller already gets a wired instance.
     */
    public static AdManager getInstance() {
        if ( null == instance ) {
            instance = new AdManager( );
            instance.setDelegate( instance );
        }
        return instance;
    }

    /**
     * The channel test runs once, at construction, so a channel id set after getInstance() has
     * first been called does not change whether the SDK wrapper exists.
     */
    public AdManager() {
        super();
        // No ad SDK on this channel
        if(AppInfoUtil.m_channelId.endsWith("MISTROE")){
            return;
        }
        mTradPlusAd = new TradPlusAd();
    }

    @Override
    public boolean isInterstitial() {
        return false;
    }

    public boolean isShowVedio(){
        return false;
    }

    @Override
    public void initAtApplication(Application application) {
        super.initAtApplication(application);
        if (null != mTradPlusAd) {
            mTradPlusAd.initAtApplication(application);
        }
    }
   @Override
    public void initActivity(BaseAppActivity activity) {
        m_activity = activity;
        if (null != mTradPlusAd) {
            mTradPlusAd.initActivity(activity,null);
        }
    }

    /**
     * Only the activity goes to TradPlusAd; the isShowLoading argument is not passed on and does
     * not set the field of the same name.
     */
    public void initAd(BaseAppActivity activity,boolean isShowLoading){
        if (null != mTradPlusAd) {
            mTradPlusAd.initAd(activity,null);
        }

    }


    @Override
    public void playBanner(int adType,String placeId) {
        // Only adType 1 is forwarded; any other type is ignored.
        if (null != mTradPlusAd && adType == 1) {
            mTradPlusAd.playBanner(placeId,adType);
        }
    }

    @Override
    public void removeBannerAtADType(int adType) {
        if (null != mTradPlusAd && adType == 1) {
            // The banner is kept while StatisticService reports the game UI or an open dialog; in
            // that case this call removes nothing.
            if(!StatisticService.getInstance().IsGameUI()&&!StatisticService.getInstance().isOnDialog()) {
                mTradPlusAd.removeBanner(adType);
            }
        }
    }

    @Override
    public void playInterstitialAd(String placeId) {

        if (null != mTradPlusAd){
            mTradPlusAd.playInterstitialAd(placeId);
            // The event is recorded after the request is handed to TradPlusAd, whether or not an
            // ad is then shown.
            StatisticService.getInstance().OnInstertitalEvent();
        }
    }

    @Override
    public void playVideo(String placeId) {
        if(null != mTradPlusAd){
            mTradPlusAd.playVideo(placeId);
        }
    }

    public boolean checkAD(int adType, String placeId)
    {
        if( null != mTradPlusAd ){
            return mTradPlusAd.isInterstitialAdReady();
        }
        return false;
    }

    @Override
    public void onResume() {
        if( null != mTradPlusAd ){
            mTradPlusAd.onResume();
        }
    }

    @Override
    public void onPause() {
        if( null != mTradPlusAd ){
            mTradPlusAd.onPause();
        }
    }

    @Override
    public void onDestroy() {
        if( null != mTradPlusAd ){
            mTradPlusAd.onDestroy();
        }
    }

    private boolean cannotPlay() {
        if( Build.VERSION.SDK_INT >= 17 ) {
            if(null == m_activity || m_activity.isDestroyed() || m_activity.isFinishing() ) {
                return true;
            }
        }
        else {
            if(null == m_activity || m_activity.isFinishing() ) {
                return true;
            }
        }
        return false;
    }

}
