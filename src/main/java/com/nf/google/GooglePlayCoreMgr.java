/*
 * Handles Play store actions for the app: opening its store listing with fallbacks, launching an
 * in-app review and starting app updates. getInstance creates one shared instance and registers it
 * with the adapter manager under "nf_google_play_core". initActivity subscribes it to the
 * GooglePlayCore channel and, if an "nf_firebase" adapter exists, dispatches an "appUpdate" call
 * there. onEventAction posts review or update work to the manager's handler, and onActivityResult
 * forwards results to the update manager once one exists.
 */
package com.nf.google;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import stats.StatReporter;

import com.alibaba.fastjson2.JSON;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.util.debug.NFDebug;

import util.StringUtil;

import constants.AdEventConstants;

import channel.AdAdapterInterface;
import channel.EventChannel;

import core.AdManager2;
import com.nf.base.FBBase;

public class GooglePlayCoreMgr extends BaseAdapter implements AdAdapterInterface {
	private static GooglePlayCoreMgr    instance;
	/**
	 * Created on demand for one review and cleared right after, so each review starts with a new
	 * instance.
	 */
	ReviewManager reviewManager;
	/**
	 * Kept after the first update starts, so onActivityResult can pass results to it.
	 */
	AppUpdateManager appUpdateManager;
	public GooglePlayCoreMgr() {
		logVersionName("nf_google_play_core", "com.nf.google.play.core.BuildConfig");
	}

	/**
	 * Registration happens only when the instance is first built; later calls return the cached
	 * instance.
	 */
	public static GooglePlayCoreMgr getInstance() {
		if (instance == null) {
			instance = new GooglePlayCoreMgr();
			AdManager2.getAdapterManager().addAdapters("nf_google_play_core", instance);
		}
		return instance;
	}

	// 跳转到Google商店
	public void openMarket(Activity activity) {
		// Opens this app's own listing in the Play Store app.
		openMarketDetail(activity, activity.getPackageName(), "com.android.vending");
	}

	// 打开Google商店的详情页面
	public void openMarketDetail(Context context, String packageName, String marketPackage) {
		if (context != null && !StringUtil.isEmpty(packageName)) {
			Uri uri = Uri.parse("market://details?id=" + packageName);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			if (!StringUtil.isEmpty(marketPackage)) {
				intent.setPackage(marketPackage);
			}
			// The listing is opened by the first option that works: the named store app, then any
			// app that handles the market URI, then the web page. Each success logs MARKET_OPENED,
			// labelled with the option used.
			try {
				context.startActivity(intent);
				StatReporter.logEvent("nf_google_play_core", AdEventConstants.MARKET_OPENED, "market_app", 0);
			} catch (Exception e) {
				// 如果找不到应用市场
				try {
					// Clearing the package lets the system pick any app that can handle the market
					// link.
					intent.setPackage(null);
					context.startActivity(intent);
					StatReporter.logEvent("nf_google_play_core", AdEventConstants.MARKET_OPENED, "any_market", 0);
				} catch (Exception e2) {
					// 如果找不到应用市场，就打开谷歌商店网页
					openStorePage(context, packageName);
				}
			}
		}
	}

	// 打开谷歌商店的网页
	private void openStorePage(Context context, String packageName) {
		try {
			String link = "https://play.google.com/store/apps/details?id=" + packageName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			StatReporter.logEvent("nf_google_play_core", AdEventConstants.MARKET_OPENED, "browser", 0);
		} catch (Exception e2) {// 捕获此处异常则为无法打开任何应用市场
			NFDebug.LogE("nf_google_play_core", e2);
			// Reached only when the browser fallback also fails, so it is logged with an empty
			// label.
			StatReporter.logEvent("nf_google_play_core", AdEventConstants.MARKET_OPEN_FAILED, "", 0);
		}
	}

	@Override
	protected void initActivity() {
		// This adapter subscribes before the appUpdate call below is dispatched.
		AdManager2.getEventDispatcher().subscribe(EventChannel.GooglePlayCore, this);
		if (AdManager2.getAdapterManager().getAdapter("nf_firebase") != null) {
			AdManager2.getEventDispatcher().callMethod(EventChannel.GooglePlayCore, "appUpdate");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Stays null until an update has started, so results that arrive earlier are ignored.
		if (appUpdateManager != null) {
			appUpdateManager.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public void onEventAction(NFEvent event) {
		if (event == null) {
			return;
		}
		if (StringUtil.isEqual("Empty", event.mEventAction)) {
			EventPayload data = JSON.parseObject(event.getString(), EventPayload.class);
			android.support.v4.media.session.b_2.a(data);
			// no handling exists for this payload, so this path always throws
			throw null;
		}
		// Both spellings start a review; work is posted to the handler rather than run inline.
		switch (event.mEventAction) {
		case "gotoReview":
		case "GotoReview":
			AdManager2.getHandler().post(() -> gotoReview());
			break;
		case "appUpdate":
			// Read now so the posted task uses this event's mode.
			String mode = event.getString();
			AdManager2.getHandler().post(() -> startAppUpdate(mode));
			break;
		default:
			break;
		}
	}

	// 去评分
	private void gotoReview() {
		Activity activity = getActivity();
		if (activity == null) {
			NFDebug.LogE("nf_google_play_core", "GotoReview activity is null");
			return;
		}
		if (reviewManager == null) {
			reviewManager = new ReviewManager();
		}
		reviewManager.launchReview(activity);
		reviewManager = null;
	}

	// 启动App升级
	private void startAppUpdate(String mode) {
		Activity activity = getActivity();
		if (activity == null) {
			NFDebug.LogE("nf_google_play_core", "AppUpdate activity is null");
			return;
		}
		// mode must be non-null. An empty string means the mode comes from config, FLEXIBLE forces
		// a flexible update, and any other value does nothing.
		if (mode.isEmpty()) {
			String key = AdEventConstants.APP_UPDATE_KEY;
			long value = FBBase.GetLongValue(key);
			NFDebug.LogD("nf_google_play_core", key + "=" + value);
			// Example: a config value of 1 starts an update; 0, negative values and 3 skip it.
			if (value > 0 && value != 3) {
				if (appUpdateManager == null) {
					appUpdateManager = new AppUpdateManager();
				}
				appUpdateManager.startUpdate(activity);
			}
		} else if (AdEventConstants.FLEXIBLE.equals(mode)) {
			if (appUpdateManager == null) {
				appUpdateManager = new AppUpdateManager();
			}
			appUpdateManager.updateFlexible(activity);
			NFDebug.LogD("nf_google_play_core", "updateFlexible");
		}
	}
}
