/*
 * Shows an AppLovin MAX adaptive banner in a container added on top of the activity's content, and
 * reports each ad event to NFAnalytics. initAd must run first. It builds the MaxAdView with its
 * listeners, then on the UI thread inflates a landscape or portrait layout, places the view there
 * hidden, and starts the first load. After that, showAd and closeAd only switch visibility and
 * auto refresh, using mAdStatus (1 requested, 2 shown, 3 closed) and the loaded flag that
 * onAdLoaded sets.
 */
package com.nf.applovin.ad;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.nf.ad.AdInterface;
import com.nf.analytics.NFAnalytics;
import com.nf.onesignal.R;
import com.nf.util.NFDebug;

public class AdBanner extends AdInterface {

    /**
     * Created once in initAd and set to null by onDestroy; every later use checks it for null
     * first.
     */
    MaxAdView mAdView;
    /**
     * Found by the id max_ad_banner after the orientation-specific layout is added to the
     * activity; it holds mAdView and is what showAd and closeAd hide and reveal.
     */
    ViewGroup adContainer;
    public AdBanner(Activity app, String unitId, int type) {
        super(app, unitId, type);

    }

    @Override
    public void initAd() {
        // mIsInit is set before the activity check and cleared again when there is no activity, so
        // a later call can try again. A call after a successful init returns at once.
        if(mIsInit){
            return;
        }
        mIsInit = true;

        Activity activity = mActivity;
        if(activity == null){
            mIsInit = false;
            return;
        }
        mAdView = new MaxAdView(mUnitId, mActivity);
        mAdView.setListener(new MaxAdViewAdListener() {
            @Override
            public void onAdLoaded(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdBanner onAdLoaded: "+ad.getAdUnitId()+" 加载成功");
                NFAnalytics.AnalyticsMax_b("ad_sdk_load_success","success");

                mIsLoaded = true;
                if (mAdView != null && mAdStatus != 2) {
                    // Keeps the banner from refreshing while it is still hidden. showAd starts
                    // auto refresh and closeAd stops it again; a shown banner keeps refreshing.
                    mAdView.stopAutoRefresh();
                }
            }

            @Override
            public void onAdDisplayed(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdBanner onAdDisplayed: "+ad.getAdUnitId()+" 展示");
                NFAnalytics.AnalyticsMax_b("ad_sdk_impression",mPlaceId);

            }

            @Override
            public void onAdHidden(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdBanner onAdHidden: "+ad.getAdUnitId()+" 关闭");
                NFAnalytics.AnalyticsMax_b("ad_sdk_close",mPlaceId);
            }

            @Override
            public void onAdClicked(MaxAd ad) {
                NFDebug.LogD("NFAppLovinMax AdBanner onAdClicked: "+ad.getAdUnitId()+" 点击");
                NFAnalytics.AnalyticsMax_b("ad_sdk_clicked",mPlaceId);
            }

            @Override
            public void onAdLoadFailed(String s, MaxError maxError) {
                NFDebug.LogD("NFAppLovinMax AdBanner onAdLoadFailed: "+maxError.getMessage());
                NFAnalytics.AnalyticsMax_b("ad_sdk_load_fail","fail");
            }

            @Override
            public void onAdDisplayFailed(MaxAd maxAd, MaxError maxError) {
                NFDebug.LogD("NFAppLovinMax AdBanner onAdDisplayFailed: "+maxError.getMessage());

            }

            @Override
            public void onAdExpanded(MaxAd ad) {
            }

            @Override
            public void onAdCollapsed(MaxAd ad) {
            }
        });
        mAdView.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
            }
        });

        // The layout work runs on the UI thread. mAdView already exists, so the loadAd at the end
        // does not depend on this runnable having run.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams pl = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pl.gravity = Gravity.CENTER_HORIZONTAL;


                LayoutInflater inflater = LayoutInflater.from(mActivity);
                int orientation = mActivity.getResources().getConfiguration().orientation;
                View rootView = null;
                // Only landscape and portrait get a layout; for any other orientation value
                // rootView stays null and no container is added.
                if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    rootView = inflater.inflate(R.layout.max_banner_landscape, null);
                } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    rootView = inflater.inflate(R.layout.max_banner, null);
                }

                if (rootView != null) {
                    mActivity.addContentView(rootView, pl);
                    adContainer = mActivity.findViewById(R.id.max_ad_banner);
                }


                // The height is the adaptive banner height in dp for this activity, converted to
                // pixels. For example, 50 dp at density 2.0 gives 100 px. The width fills the
                // container.
                int height = MaxAdFormat.BANNER.getAdaptiveSize(mActivity).getHeight();
                int cHeight = AppLovinSdkUtils.dpToPx(mActivity.getApplicationContext(), height);
                FrameLayout.LayoutParams pl2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cHeight);
                mAdView.setLayoutParams(pl2);
                mAdView.setExtraParameter("adaptive_banner", "true");

                // The banner is attached hidden with auto refresh stopped, so it can load in the
                // background but is only seen and refreshed after showAd.
                adContainer.addView(mAdView);
                adContainer.setVisibility(View.GONE);
                mAdView.setVisibility(View.GONE);
                mAdView.stopAutoRefresh();

            }
        });
        loadAd();
    }

    @Override
    public void loadAd() {
        if(mAdView != null){
            mAdView.loadAd();
        }
    }

    @Override
    public void showAd(String placeIdin) {
        // Status 1 records the request and becomes 2 only when an ad has loaded. If nothing has
        // loaded yet, the banner stays hidden, and onAdLoaded does not show it later.
        mAdStatus = 1;
        if(!placeIdin.isEmpty()){
            mPlaceId = placeIdin;
        }
        if(isReady()){
            mAdStatus = 2;
            if(!placeIdin.isEmpty()){
                mPlaceId = placeIdin;
            }else if(placeIdin.isEmpty() && mPlaceId.isEmpty()){
                mPlaceId = "null";
            }
            Activity activity = mActivity;
            // The status is already 2 at this point, so closeAd still treats the banner as shown,
            // and its own null checks skip the view work.
            if(activity == null || adContainer == null || mAdView == null){
                return;
            }
            NFAnalytics.AnalyticsMax_b("ad_show",mPlaceId);
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    adContainer.setVisibility(View.VISIBLE);
                    mAdView.setVisibility(View.VISIBLE);
                    mAdView.startAutoRefresh();

                }
            });

        }
    }

    @Override
    public boolean isReady() {
        // Ready depends only on a successful load having been seen, not on the view or container
        // existing.
        return mIsLoaded;
    }

    @Override
    public void onDestroy() {
        // Once the field is null, loadAd does nothing, and showAd and closeAd skip all view work.
        if (mAdView != null) {
            mAdView.destroy();
            mAdView = null;
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void closeAd() {
        // Only a shown banner (status 2) is hidden and logged as closed; in every case the status
        // ends at 3.
        if(mAdStatus == 2) {
            Activity activity = mActivity;
            if(activity != null && adContainer != null && mAdView != null){
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adContainer.setVisibility(View.GONE);
                        mAdView.setVisibility(View.GONE);
                        mAdView.stopAutoRefresh();
                    }
                });
            }
            NFAnalytics.AnalyticsMax_b("ad_close",mPlaceId);
        }
        mAdStatus = 3;
    }
}
