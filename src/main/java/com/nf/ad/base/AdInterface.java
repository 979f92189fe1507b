/*
 * Base class for one ad unit of a numeric type. It holds the unit's parameters, its load and show
 * state, a retry counter, a cooldown and per-user counters, and it turns SDK callbacks into
 * analytics events and app-wide state changes. Subclasses fill in the empty hooks (initAd, loadAd,
 * showAd, isReady, closeAd) and call the protected onAdSdk* methods as the SDK reports loads,
 * impressions, revenue, clicks and closes. Init and load are not run directly: they are queued on
 * the AdBase through sendMessageDelayed together with mMapKey, so setAdBase and SetMapKey must
 * come first.
 */
package com.nf.ad.base;

import android.app.Activity;
import android.view.MenuItem;

import com.nf.base.FBBase;

import com.nf.ad.AdCallback;
import com.nf.ad.AdManager;
import com.nf.ad.AdsStatus;
import com.nf.ad.data.AdAnalytics;
import com.nf.ad.data.AdObject;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.AdRemoteData;
import com.nf.ad.data.NFAdParamUnit;
import com.nf.util.debug.NFDebug;

import utils.PrefsUtil;
import util.StringUtil;
import util.HandlerUtils;

import constants.AdEventConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import core.AdManager2;

import channel.EventChannel;

import entity.UserAdEntity;

/**
 * ad module interface class
 */
public class AdInterface {
	// args define
	public NFAdParamUnit mParamAd;
	public NFAdParamUnit mParamAd2;
	protected AdCallback mCallBack = null;
	protected long mLoadTime;
	protected long mShowTime;
	public int mType;
	protected Activity mActivity;
	protected String mTypeName;
	protected String mPlaceId = "";
	public int AutoInit;
	protected String mCustomJson=null;
	public String mNetworkName ="";

	/**
	 * Default load delay in milliseconds (10 s), used by tryLoadAd when it is passed 0 and the ad
	 * config gives no RefreshTime.
	 */
	protected long mBaseRefreshTime = 10 * 1000;
	protected boolean mIsLoaded = false;
	/**
	 * Guards tryLoadAd against queuing a second load; it is set when a load is queued and cleared
	 * by the load success and failure callbacks.
	 */
	protected boolean mIsLoading = false;
	protected boolean mIsInit = false;
	protected AdsStatus mAdStatus = AdsStatus.Ad_None;
	/**
	 * Counts queued loads since the last successful load and drives the back-off in tryLoadAd; it
	 * is reset on success or once it passes 10.
	 */
	protected int mRetryAttempt = 0;
	protected String mMapKey;
	/**
	 * Set in onAdShowReady for full-screen types; both impression callbacks measure their cost
	 * from it.
	 */
	private long mImpressionTime;
	protected ArrayList<Object> mCacheAd = null;
	/**
	 * Combined with mType to look up this unit's AdObject config in tryLoadAd.
	 */
	protected int mIdx = 1;
	protected AdBase _adBase;
	/** 广告单元id, 可能会有map广告ad_id **/
	protected String mAdUnitId;
	public int mLoadingTiming = 0;
	/**
	 * Distinct place ids: addCacheCount skips ids already held, so getCacheCount counts unique
	 * ids.
	 */
	protected List<String> mLoadedCache;
	/**
	 * Static, so shared by every instance; once checkNewUser turns it false, it stays false for
	 * the rest of the process.
	 */
	protected static boolean isNewUser= true; // 新用户-标示
	/**
	 * Together with int_cd_time this forms the cooldown: updateCd records the time and clears the
	 * flag, and checkCd sets it again once enough time has passed.
	 */
	protected boolean isCdReady = false; //冷却中(false (ture)可以显示)
	protected long int_cd_time = 0;  //上次关闭插屏广告时间
	protected AdRemoteData mAdRemoteData;
	/**
	 * Per-type counters loaded by setUserAdEntity; every setNote* helper does nothing while this
	 * is null.
	 */
	protected UserAdEntity mUserAdEntity;

	public AdInterface() {
		mAdRemoteData =null;
	}

	public AdInterface(Activity activity, NFAdParamUnit param, int type) {
		mAdRemoteData =null;
		this.mActivity = activity;
		this.mParamAd = param;
		this.mType = type;
		mTypeName = AdManager.getAdTypeName(type);
	}
	
	@Deprecated
	public void showAd(String placeId, int type, int scene) {
		
	}
	
	/**
	 * When nothing is held yet, asks the ad helper to parse mediated platform data and then
	 * returns whatever the field holds, which may still be null, so callers such as getCdTime must
	 * check.
	 */
	public AdRemoteData getAdRemoteData() {
		if(mAdRemoteData==null)
			AdManager2.getAdHelper().paraAdMediatedPlatformData(null);
		else{
			return mAdRemoteData;
		}
		return mAdRemoteData;
	}
	
	public void setAdRemoteData(AdRemoteData data) {
		// Ignored after init. The first call stores the object; later calls copy only mPreload and
		// mcdTime into it, so the other fields of later data are dropped.
		if(!mIsInit) {
			if(mAdRemoteData==null)
				mAdRemoteData = data;
			else {
				mAdRemoteData.mPreload = data.mPreload;
				mAdRemoteData.mcdTime = data.mcdTime;
			}
		}				
	}
	
	public void setAdUnitId(String adUnitId) {
		// Null or empty ids are ignored, so the previous id stays.
		if(!StringUtil.isEmpty(adUnitId))
			mAdUnitId = adUnitId;
	}
	
	public String getAdUnitId() {
		// Falls back to the parameter's Value and caches it; mParamAd must be set.
		if(StringUtil.isEmpty(mAdUnitId))
			mAdUnitId = mParamAd.Value;
		return mAdUnitId;
	}
	
	public String getParamValueId() {
		return mParamAd.Value;
	}
	
	public void SetIdx(int idx) {
		mIdx = idx;
	}
	
	public void SetMapKey(String key) {
		mMapKey = key;
	}

	/**
	 * 进入广告后台自动加载
	 */
	public void onInitLoad() {
		onInitLoad(false);
	}

	/***
	 * 进入广告后台自动加载
	 *
	 * @param isForce
	 */
	public void onInitLoad(boolean isForce) {
		// AutoInit 0 means init on entering the ad backend; isForce bypasses that setting. Init is
		// queued with no delay and skipped once mIsInit is true.
		if (AutoInit == 0 || isForce) {
			if (!mIsInit) {
				getAdBase().sendMessageDelayed(mMapKey, "Init", mType, 0L);
			}
		}
	}

	/**
	 * 广告初始化
	 *
	 * @param act 广告初始化需要有activity
	 */
	public void initAd(Activity act, String placeId) {
	}

	/*** 广告初始化
	 *
	 */
	public void initAd() {
	}
	
	public String PlaceId() {
		return mPlaceId;
	}
	
	/**
	 * 加载广告
	 */
	public void loadAd() {
	}

	public void onDestroy() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void setAdStatus(AdsStatus status) {
		mAdStatus = status;
	}

	public void CheckStatus() {
	}

	public void setCallBack(AdCallback callback) {
		mCallBack = callback;
	}

	public boolean isSetCallBack() {
		return (mCallBack != null);
	}


	public void showAd(AdParam param) {
		// Stored before delegating, because onAdSdkRevenue later passes mCustomJson to
		// AdManager.adTrack.
		mCustomJson = param.mCustomJson;
		showAd(param.mCpPlaceId);
	}

	public void showAd(String placeId) {
	}

	/**
	 * 显示广告
	 */
	protected void showAd() {
	}

	/**
	 * 广告是否准复完毕
	 *
	 * @return
	 */
	public boolean isReady() {

		boolean loaded = false;

		// Delegates with type 1 and an empty place id; the base overload always answers false.
		loaded = isReady(1,"");

		return loaded;
	}

	public boolean isReady(int type,String placeId) {
		return false;
	}

	public boolean isReady2() {
		return false;
	}

	protected AdBase getAdBase() {
		return _adBase;
	}

	/**
	 * The activity that the ad module holds now (it follows a new activity); the one given at creation before that.
	 */
	protected Activity currentActivity() {
		Activity activity = _adBase != null ? _adBase.getActivity() : null;
		return activity != null ? activity : mActivity;
	}
	
	protected void setAdBase(AdBase adBase) {
		_adBase = adBase;
	}


	/**
	 * The delay is in milliseconds. -1 means load now, with no config lookup and no back-off. 0
	 * means the 10 s default. Any other value is used as given, but in both of those cases a
	 * non-zero RefreshTime from the config replaces it. An exponential back-off of 2^min(6,
	 * attempts) seconds is then added. For example, with delay 0, no config and 2 attempts: 10000
	 * + 4000 = 14000 ms; with RefreshTime 30 and 7 attempts: 30000 + 64000 = 94000 ms.
	 */
	protected void tryLoadAd(long delay) {
		if (mIsLoading || getAdBase() == null) {
			return;
		}
		try {
			long refreshTime = delay;

			if (refreshTime == -1) {
				refreshTime = 0;
			} else if (refreshTime == 0) {
				refreshTime = mBaseRefreshTime;
			}

			if (delay != -1) {
				final long millis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));
				AdObject ob = AdManager2.getAdHelper().getAdObjectByIdx(mType, mIdx);
				if (ob != null && ob.mAdConfigData != null) {
					int time = ob.mAdConfigData.RefreshTime;
					if (time != 0)
						refreshTime = time * 1000L;
				}
				refreshTime = refreshTime + millis;
			}
			// The counter is incremented before the check, so the eleventh call resets it to 0 and
			// queues nothing; the next call starts the back-off again from 1 s.
			mRetryAttempt++;
			if (mRetryAttempt > 10) {
				NFDebug.LogW(getAdBase().mTagName, NFDebug.LogAdType(mType), " TryLoadAd()=>Don't reload if it exceeds 10 times.");
				mRetryAttempt = 0;
				return;
			}
			mIsLoading = true;
			NFDebug.LogW(getAdBase().mTagName, NFDebug.LogAdType(mType), " TryLoadAd, refreshTime : ", NFDebug.LogStr(refreshTime), ", mRetryAttempt : ", NFDebug.LogStr(mRetryAttempt));
			if (getAdBase() != null) {
				getAdBase().sendMessageDelayed(mMapKey, "Load", mType, refreshTime);
			}
		} catch (Exception e) {
			NFDebug.LogE(getAdBase().mTagName, "TryLoadAd()=> " + e.getMessage());
		}
	}

	/**
	 * 广告隐藏
	 */
	public void closeAd() {
	}

	/**
	 * 广告隐藏
	 *
	 * @param type
	 */
	public void closeAd(int type) {
	}

	/**
	 * 广告加载后
	 */
	@Deprecated
	protected void OnAdLoaded() {
		mIsLoaded = true;
		mRetryAttempt = 0;
		mIsLoading = false;
	}

	/**
	 * 广告加载失败
	 */
	@Deprecated
    protected void OnAdLoadFailed() {
		mIsLoading = false;
		// With AutoInit 2, a load failure is handled like a show failure, so the loading view is
		// hidden.
		if (AutoInit == 2) {
			OnAdShowFailed();
		}
	}

	/**
	 * 广告加载开始
	 */
	@Deprecated
	protected void OnAdShowingBefore() {
		if (mType == 4 || mType == 12) {
			showLoadingView();
		}
	}

	/**
	 * 广告加载成功后
	 */
	@Deprecated
	protected void OnAdShowing() {
		if (mType == 7 || mType == 3 || mType == 14
				|| mType == 4 || mType == 12) {
			AdManager2.getAppHelper().setFullAdShowing(true);
		}
	}

	/**
	 * 广告加载失败
	 */
	protected void OnAdShowFailed() {
		if (mType == 4 || mType == 12) {
			mAdStatus = AdsStatus.Ad_None;
			hideLoadingView();
		}
	}

	/**
	 * The loading view shown here for types 4 and 12 is hidden again by the impression or
	 * impression-failed callbacks.
	 */
	protected void onAdShow() {
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_SHOW, mPlaceId, "", "", -1, -1);
		if (mType == 4 || mType == 12) {
			showLoadingView();
		}
	}

	protected void onAdSdkClose(String network) {
		onAdSdkClose(network, false);
	}

	/**
	 * For types 7, 3, 14, 4 and 12 it restarts the cooldown and clears the full-ad flag. Types 3,
	 * 14, 4 and 12 also record data in the helper and the tracker, and only 3 and 14 set the close
	 * time. The status then becomes Ad_Close and the close count is saved.
	 */
	protected void onAdSdkClose(String network, boolean b) {
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_SDK_CLOSE, mPlaceId, network, "", -1, -1);

		if (mType == 7 || mType == 3 || mType == 14
				|| mType == 4 || mType == 12) {
			updateCd();		//更新冷却时间
			AdManager2.getAppHelper().setFullAdShowing(false);
			if (mType == 3 || mType == 14
					|| mType == 4 || mType == 12) {
				if (mType == 3 || mType == 14) {
					AdManager2.getAppHelper().setFullAdCloseTime(1L);
				}
				AdManager2.getAdHelper().noteAdData(mType, mPlaceId);
				AdManager2.getAdTracker().noteAdClosed();
			}
			mAdStatus = AdsStatus.Ad_Close;
			setNoteClose();
		}
	}

	/**
	 * Same state changes as onAdSdkClose, but with no analytics, no cooldown restart and no saved
	 * close count, and type 7 keeps its status.
	 */
	protected void OnSdkClose() {
		if (mType == 7 || mType == 3 || mType == 14
				|| mType == 4 || mType == 12) {
			AdManager2.getAppHelper().setFullAdShowing(false);
			if (mType == 3 || mType == 14
					|| mType == 4 || mType == 12) {
				if (mType == 3 || mType == 14) {
					AdManager2.getAppHelper().setFullAdCloseTime(1L);
				}
				mAdStatus = AdsStatus.Ad_Close;
				AdManager2.getAdHelper().noteAdData(mType, mPlaceId);
				AdManager2.getAdTracker().noteAdClosed();
			}
		}
	}


	protected void onAdSdkLoadFailed(String error, String network) {
		// mRetryAttempt is not reset here, so the next tryLoadAd waits longer.
		mIsLoading = false;
		long loadcost = -1;
		// Load cost is measured only for types other than 1 and 2, and only when onLoadBefore
		// recorded a start. Zeroing mLoadTime makes a repeated callback report -1.
		if ((mType != 2) && (mType != 1) && (mLoadTime != 0)) {
			loadcost = HandlerUtils.now() - mLoadTime;
			mLoadTime = 0;
		}
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_LOAD_FAILED, "", "", error, -1, loadcost);

		if (AutoInit == 2) {
			OnAdShowFailed();
		}
	}

	protected void onAdSdkLoaded(String network) {

		mIsLoaded = true;
		// A successful load resets the back-off, so the next tryLoadAd starts from 1 s again.
		mRetryAttempt = 0;
		mIsLoading = false;

		long loadcost = -1;
		if ((mType != 2) && (mType != 1) && (mLoadTime != 0)) {
			loadcost = HandlerUtils.now() - mLoadTime;
			mLoadTime = 0;
		}
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_LOADED, "", network, "", -1, loadcost);
	}


	public void OnReloadAd() {
	}


	protected void onAdSdkRevenue(String network, double revenue) {
		double rev = revenue;
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_REVENUE, mPlaceId, network, "", rev, -1);
		// The counters are updated before adTrack, so the objectID passed on already includes this
		// impression.
		setNoteRevenue(revenue);
		setNoteImpressionNum();
		if (mType == 4 || mType == 3) {
			int objectID = 0;
			if (mUserAdEntity != null) {
				objectID = mUserAdEntity.impressionCount;
			}
			AdManager.adTrack(mType, mPlaceId, "impression", mCustomJson, rev, objectID);
		}
	}


	protected void onAdSdkClick(String network) {
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_CLICK, mPlaceId, network, "", -1, -1);
		setNoteClick();
	}

	@Deprecated
	protected void OnSdkImpressionFailed() {
		if (mType == 3 || mType == 14) {
			AdManager2.getAppHelper().setFullAdCloseTime(1L);
			AdManager2.getAppHelper().setFullAdShowing(false);
			mAdStatus = AdsStatus.Ad_Close;
		} else if (mType == 4 || mType == 12) {
			AdManager2.getAppHelper().setFullAdShowing(false);
			mAdStatus = AdsStatus.Ad_Close;
			hideLoadingView();
		}
	}

	@Deprecated
	protected void OnSdkImpression() {
		if (mType == 4 || mType == 12) {
			hideLoadingView();
		}
	}

	protected void onSdkImpressionFailed(String error, String network, String sdk) {
		long loadcost = -1;
		// For these four types the cost is measured from mImpressionTime, which onAdShowReady
		// sets.
		if ((mType == 4) || (mType == 12) || (mType == 3) || (mType == 14)) {
			loadcost = HandlerUtils.now() - mImpressionTime;

		}
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_IMPRESSION_FAILED, mPlaceId, network, error, -1, loadcost);

		// Types 3 and 14 restart the cooldown even though no ad was shown; types 4, 12 and 7 only
		// clear the flag and the status.
		if (mType == 3 || mType == 14) {
			updateCd();		//更新冷却时间
			AdManager2.getAppHelper().setFullAdCloseTime(1L);
			AdManager2.getAppHelper().setFullAdShowing(false);
			mAdStatus = AdsStatus.Ad_Close;
		}else if (mType == 4 || mType == 12) {
			AdManager2.getAppHelper().setFullAdShowing(false);
			mAdStatus = AdsStatus.Ad_Close;
			hideLoadingView();
		}else if (mType == 7){
			AdManager2.getAppHelper().setFullAdShowing(false);
			mAdStatus = AdsStatus.Ad_Close;
		}
	}

	protected void onAdSdkImpression(String network, double revenue) {
		long loadcost = -1;
		if ((mType == 4) || (mType == 12) || (mType == 3) || (mType == 14)) {
			loadcost = HandlerUtils.now() - mImpressionTime;

		}
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_IMPRESSION, mPlaceId, network, "", -1, loadcost);

		if (mType == 4 || mType == 12) {
			hideLoadingView();
			AdManager2.getAdTracker().noteImpression(revenue);
		} else if (mType == 3 || mType == 13 || mType == 14) {
			AdManager2.getAdTracker().noteImpression(revenue);
		}
	}

	public void hideLoadingView() {
		// Only AutoInit 2 or 3 lets a unit drive the app-wide loading view.
		if (AutoInit == 2 || AutoInit == 3) {
			AdManager2.getAppHelper().hideLoadingView();
		}
	}


	public void onAdSdkRewarded(String network) {

		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_REWARDED, mPlaceId, network, "", -1, -1);
	}

	/**
	 * 广告加载成功-尝试显示
	 */
	protected void onAdShowReady() {
		// mShowTime lets checkShowEdStatus expire a showing state that never closed.
		mShowTime = HandlerUtils.now();
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_SHOW_READY, mPlaceId, "", "", -1, -1);

		if (mType == 7 || mType == 3 || mType == 14
				|| mType == 4 || mType == 12) {
			mImpressionTime = HandlerUtils.now();
			AdManager2.getAppHelper().setFullAdShowing(true);
		}
	}

	protected void onAdShowReadyFailed() {
	}

	public void showLoadingView() {
		if (AutoInit == 2 || AutoInit == 3) {
			AdManager2.getAppHelper().showLoadingView();
		}
	}

	/**
	 * 开始加载广告
	 */
	protected void onLoadBefore() {
		// The start time for the load cost reported by the load callbacks.
		mLoadTime = HandlerUtils.now();
		if (mUserAdEntity != null) {
			AdManager2.getEventDispatcher().callMethod(EventChannel.InmobTrackMgr, "LogEvent_Object", mUserAdEntity);
		}
	}

	/**
	 * 开始加载广告
	 */
	protected void onLoad() {
		// Reports how many loads have been queued since the last success.
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_LOAD, "", "", "retry attempt:" + mRetryAttempt, -1, -1);
	}

	protected void setUserAdEntity() {
		mUserAdEntity = AdManager2.getUserAdDao().getUserAdEntity(mType);
	}

	/**
	 * Changes the in-memory entity only; setNoteClose is the only method here that saves it, so
	 * these counts are saved at the next close.
	 */
	protected void setNoteImpressionNum() {
		if (mUserAdEntity != null) {
			mUserAdEntity.impressionCount += 1;
			mUserAdEntity.impressionTotal += 1;
		}
	}

	protected void setNoteClose() {
		if (mUserAdEntity != null) {
			mUserAdEntity.closeCount += 1;
			AdManager2.getUserAdDao().saveUserAdEntity(this.mUserAdEntity);
		}
	}

	/**
	 * 更新冷却时间
	 */
	protected void updateCd() {
		int_cd_time = System.currentTimeMillis();
		isCdReady = false;
	}

	protected void setNoteClick() {
		if (mUserAdEntity != null) {
			mUserAdEntity.clickCount += 1;
			mUserAdEntity.clickTotal += 1;
		}
	}

	protected void setNoteRevenue(double rev) {
		if (mUserAdEntity != null) {
			mUserAdEntity.lastRevenue = rev;
			mUserAdEntity.totalRevenue += rev;
			// The check is <= 5, so six revenues are summed into firstRevenue while the count goes
			// from 0 to 5, if it starts at 0.
			if (mUserAdEntity.firstRevenueCount <= 5) {
				mUserAdEntity.firstRevenue += rev;
				mUserAdEntity.firstRevenueCount += 1;
			}
		}
	}

	/**
	 * Units with remote ad data for this place id never count as a new user.
	 */
	protected boolean checkNewUser(){
		if (AdManager2.getAdHelper().checkRemoteAd(mPlaceId)){
			return false;
		}
		if (isNewUser) {
			// 获取新用户阀值
			double newUserValue = FBBase.GetDoubleValue(AdEventConstants.NEW_USER_TIME);
			long l = PrefsUtil.getLong(AdEventConstants.FIRST_LAUNCH_TIME);
			// 距记录时间是否超过新用户阀值
			if ((System.currentTimeMillis() - l) > newUserValue * 1000) {
				isNewUser = false;
			}
		}
		return isNewUser;
	}
    /**
     * 检查插屏广告冷却是否冷却成功
     *
     * @return true 成功
     */
    protected boolean checkCd() {
    	if (AdManager2.getAdHelper().checkRemoteAd(mPlaceId)){
			return true;
		}
    	if (!isCdReady) {
    		long currentTime = System.currentTimeMillis() ;
    		double cdValue = getCdTime()*1000;
    		if ((currentTime - int_cd_time) > cdValue) {
    			isCdReady = true;
    		}
    	}
    	return isCdReady;
    }

	protected double getCdTime(){
		if(getAdRemoteData()!=null) {
			return getAdRemoteData().mcdTime;
		}
		return 0;
	}
    
	protected int getPreloadCount(){
		if(getAdRemoteData()!=null) {
			return getAdRemoteData().mPreload;
		}
		// The default when no remote data is available.
		return 2;
	}
	protected int getCacheCount(){
		if(mLoadedCache==null) return 0;
		return mLoadedCache.size();
	}
	
	protected void addCacheCount(String placeId) {
		if(mLoadedCache==null) mLoadedCache = new ArrayList<>();
		if(!mLoadedCache.contains(placeId))
			mLoadedCache.add(placeId);
	}
	
	protected void removeCacheCount(String placeId) {
		if(mLoadedCache!=null&&mLoadedCache.contains(placeId))
			mLoadedCache.remove(placeId);
	}
	
	protected void reset() {}
	
	protected void onAdClose(){
		AdAnalytics.Analytics(mTypeName, AdEventConstants.AD_CLOSE, mPlaceId, "", "", -1, -1);
	}
	
	/**
	 * True means a show is still in progress and another must not start. A showing state of 15000
	 * ms or more since onAdShowReady is treated as stale and reset to Ad_None, so false is
	 * returned. Needs an AdBase for its log line.
	 */
	protected boolean checkShowEdStatus() {
		if (mAdStatus == AdsStatus.Ad_Show) {
			NFDebug.LogW(getAdBase().mTagName, NFDebug.LogAdType(mType), " can not show interstitial(showing)");
			if (HandlerUtils.elapsedSince(mShowTime) >= 15000) {
				mAdStatus = AdsStatus.Ad_None;
				return false;
			}
			return true;
		}
		return false;
	}

	public String getPlaceId() {
		return mPlaceId;
	}

	
	public boolean isInit() {
		return mIsInit;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	/**
	 * 重新获取广告
	 */
	public boolean loadedAd(int idx) {
		return false;
	}

	/**
	 * @return the mAdStatus
	 */
	public AdsStatus getAdStatus() {
		return mAdStatus;
	}

}
