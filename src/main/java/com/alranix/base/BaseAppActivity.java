/*
 * Creates the game activity's services in a fixed order, then turns the game's calls into work for
 * the ad, pay and login modules. onCreate records the static instance, shows the logo, hands the
 * activity to each bridge service and ends with scheduleStart. The empty hooks that the other
 * entry points reach are left for a subclass to fill. Activity results go to every registered
 * module and to both Facebook channels, and resume and pause are announced as a simulated
 * background state.
 */
package com.alranix.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.alranix.service.AdsBroadcastService;
import com.alranix.service.JavaToJsService;
import com.alranix.service.JniService;
import com.alranix.service.PushJniService;
import com.nf.adapter.AdapterManager;
import com.nf.notification.NFNotification;
import com.nf.util.debug.NFDebug;

import app.pay.channel.GooglePayManager;
import app.pay.channel.PayOrderRequest;
import core.AdManager2;

/**
 * The game's activity base: hands the activity to the game bridge, shows the logo, and calls the hooks of
 * AppActivity where the game's calls reach it.
 */
public class BaseAppActivity extends Cocos2dxActivityBase {
    public static BaseAppActivity instance;
    private final PushJniService mPushJniService = new PushJniService();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so instance already points here while the base class creates
        // itself.
        instance = this;
        super.onCreate(savedInstanceState);
        AdManager2.getAppHelper().showLogo(this);
        JniService.initWithActivity(this);
        JavaToJsService.getInstance().Init(this);
        mPushJniService.init(this);
        AdsBroadcastService.getInstance().initWithActivity(this);
        AdsBroadcastService.getInstance().initWithApplication();
        // Runs last, after every service has been given the activity.
        scheduleStart();
    }

    public void handleMessage(Message msg) {
    }

    public void scheduleStart() {
    }

    public void closeSplash() {
    }

    public void onExtraSetup() {
    }

    public void onStoreMessage(String message) {
    }

    public void onAppLaunch() {
        closeSplash();
    }

    public void initAndroidData() {
        onExtraSetup();
    }

    public void initSdk(String json) {
        // The json is passed on untouched to the onStoreMessage hook.
        onStoreMessage(json);
    }

    public void loginWith(int id) {
        NFDebug.LogD("loginWith ", String.valueOf(id));
    }

    public void startPay(int payId, String orderId) {
        PayOrderRequest request = new PayOrderRequest();
        request.payId = payId;
        // The game's order id travels as serviceOrder beside the numeric payId.
        request.serviceOrder = orderId;
        AdManager2.getPayManager().startOrder(request);
    }

    public void queryInventory() {
        GooglePayManager.getInstance().queryAllPurchases();
    }

    public void showAdInternal(int type, String placeId) {
        AdManager2.getAdHelper().showAd(type, placeId);
    }

    public void onPageStarted(String pageName) {
        NFDebug.LogD("onPageStarted ", pageName);
    }

    public void showNineAppAd() {
        NFDebug.LogD("showNineAppAd");
    }

    public void hideNineAppAd() {
        NFDebug.LogD("hideNineAppAd");
    }

    public void showStarMakerLogin(String userId, String oauthKey, String oauthToken) {
        NFDebug.LogD("showStarMakerLogin ", userId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every registered module sees the result first; the two pushes then give it to the
        // Facebook login and share channels.
        AdapterManager.getInstance().onActivityResult(requestCode, resultCode, data);
        NFNotification.Push("Facebook_Login", "ActivityResult", requestCode, resultCode, data);
        NFNotification.Push("Facebook_Share", "ActivityResult", requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 0 marks the return to the foreground; onPause sends 1.
        NFNotification.Push("ActivityBase", "SimulateBackgroundAction", "0");
    }

    @Override
    public void onPause() {
        super.onPause();
        NFNotification.Push("ActivityBase", "SimulateBackgroundAction", "1");
    }
}
