/*
 * Game activity that connects ad and payment callbacks to native code through PushJniService,
 * deferring each setup step through message codes posted on the AdManager2 handler. onCreate posts
 * the statistics code after 20 ms, scheduleStart posts the ad code after 1000 ms, and a store
 * message mentioning GPay posts the payment code at once. handleMessage maps each code to its
 * setup step. Ad results reach native code on the GL thread, and the product list is flattened
 * into one delimited string before being sent.
 */
package com.norlanex.ludosaga;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.nf.ad.NFAdListener;
import com.nf.ad.data.AdInfo;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.alranix.service.PushJniService;
import com.nf.util.debug.NFDebug;
import com.alranix.base.BaseAppActivity;
import com.alranix.service.StatisticService;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

import admob.AdmobAdapter;
import config.AppSettings;
import core.AdManager2;
import app.pay.channel.GooglePayManager;
import app.pay.channel.PayCallback;
import status.AdCallbackStatus;

public class AppActivity extends BaseAppActivity {
    /**
     * Codes for the deferred setup steps dispatched in handleMessage; they must stay distinct,
     * since the switch tells the steps apart only by these values.
     */
    private final int MSG_AD_INIT = 10000;
    private final int MSG_PAY_INIT = 20000;
    private final int MSG_STATS_INIT = 30000;

    /**
     * Of the status events, only a close is forwarded to native code here; loaded, show and any
     * other status are ignored.
     */
    private void setupAdListener() {
        AdmobAdapter.setAdListener(new NFAdListener() {
            @Override
            public void onAdStatusListen(AdInfo adInfo) {
                try {
                    // The nested checks leave only CALL_CLOSE: a loaded or shown ad falls through
                    // every branch without action.
                    if (adInfo.mStatus != AdCallbackStatus.CALL_AD_LOADED.getValue()) {
                        if (adInfo.mStatus != AdCallbackStatus.CALL_AD_SHOW.getValue()) {
                            if (adInfo.mStatus == AdCallbackStatus.CALL_CLOSE.getValue()) {
                                // Copied into finals before posting, because the Runnable reads
                                // them later on the GL thread.
                                final int inType = adInfo.mType;
                                final String inPlaceId = adInfo.mPlaceId;

                                // A close is reported to native code under the CALL_CLOSE status
                                // code, on the GL thread.
                                Cocos2dxHelper.runOnGLThread(new Runnable() {
                                    public void run() {
                                        try {
                                            PushJniService.onVideoAdReward(AdCallbackStatus.CALL_CLOSE.getValue(), inType, inPlaceId);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onVideoAdReward(AdInfo adInfo) {
                // Unlike the status listener, a reward passes its reported status through
                // unchanged rather than a fixed code.
                final int inType = adInfo.mType;
                final String inPlaceId = adInfo.mPlaceId;

                final int inStatus = adInfo.mStatus;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    public void run() {
                        try {
                            NFDebug.LogD("nf_tp", "AdRewardInt onAdClosed: 广告", NFDebug.LogStr(inStatus), NFDebug.LogStr(inType), inPlaceId);
                            PushJniService.onVideoAdReward(inStatus, inType, inPlaceId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * The callback is registered first, and only then is initialize() called.
     */
    private void setupPayListener() {


        GooglePayManager.initializeWithCallback(new PayCallback() {

            @Override
            public void onPayListLoaded(NFPayList payLists) {
                // Each product becomes currency|micros|id|status|price followed by ';'. For
                // example, USD, 990000, coin_1, 1, $0.99 gives "USD|990000|coin_1|1|$0.99;". An
                // empty list sends an empty string.
                StringBuilder all = new StringBuilder();
                for (int i = 0; i < payLists.size(); i++) {
                    NFPayData payData = payLists.Get(i);

                    all.append(payData.mPriceCurrencyCode);
                    all.append("|");

                    all.append(payData.mPriceAmountMicros);
                    all.append("|");

                    all.append(payData.mPayId);
                    all.append("|");

                    all.append(payData.mStatus);
                    all.append("|");

                    all.append(payData.mPrice);
                    all.append(";");
                }
                NFDebug.LogD(all.toString());
                PushJniService.sendSkuDetails(all.toString());
            }

            @Override
            public void onPaySuccess(NFPayData payData) {
                // Only CALL_SUCCESS counts as success. paySuccess is posted to the GL thread with
                // an empty argument, while payFail runs directly on the callback's thread.
                if (payData.mStatus == AdCallbackStatus.CALL_SUCCESS.getValue()) {
                    BaseAppActivity.instance.runOnGLThread(new Runnable() {
                        public void run() {
                            PushJniService.paySuccess("");
                        }
                    });
                } else {
                    PushJniService.payFail();
                }
            }

            @Override
            public void onPayFailed(NFPayData payData) {
                // Failures are only logged; native code is not told about them here.
                NFDebug.LogD(payData.toString());
            }

        });
        GooglePayManager.initialize();
    }


    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // The base class sees every message first; codes not listed here are left to it alone.
        switch (msg.what) {
            case MSG_AD_INIT: {
                setupAdListener();

                AdmobAdapter.getInstance().setMaticooGamDebug();
                break;
            }
            case MSG_PAY_INIT: {
                setupPayListener();
                break;
            }
            case MSG_STATS_INIT: {
                // Uses the shared base-class instance rather than this; the matching OnDestroy
                // call happens in onDestroy.
                StatisticService.getInstance().Init(BaseAppActivity.instance);
                break;
            }
        }
    }

    @Override
    public void closeSplash() {
        NFDebug.LogD("closeLogo");
        AdManager2.getAppHelper().hideLogo();
    }

    @Override
    public void onExtraSetup() {

    }

    @Override
    public void onStoreMessage(String message) {
        // This is a substring match, so any message containing GPay, each time it arrives, queues
        // the payment setup again. A zero delay still defers the work to the handler instead of
        // running it inline.
        if (message.contains("GPay")) {
            AdManager2.getHandler().sendMessageDelayed(MSG_PAY_INIT, 0);
        }
    }

    @Override
    public void scheduleStart() {
        super.scheduleStart();
        // Ad setup is queued one second after the base schedule starts.
        AdManager2.getHandler().sendMessageDelayed(MSG_AD_INIT, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.setEnableVirtualButton(false);
        super.onCreate(savedInstanceState);
        // A non-root instance returns after base creation without applying settings or queuing
        // statistics setup.
        if (!this.isTaskRoot()) {
            return;
        }

        AdManager2.getAppHelper().setSettings(AppSettings.INSTANCE);


        AdManager2.getHandler().sendMessageDelayed(MSG_STATS_INIT, 20);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);
        // Requests 8-bit red, green, blue and alpha, a 16-bit depth buffer and an 8-bit stencil
        // buffer.
        view.setEGLConfigChooser(8, 8, 8, 8, 16, 8);
        return view;
    }

    @Override
    public void onDestroy() {
        NFDebug.LogI("app onDestroy");
        super.onDestroy();

        StatisticService.getInstance().OnDestroy();

        this.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        NFDebug.LogD("onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        NFDebug.LogD("onResume");
    }
}
