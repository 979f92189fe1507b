/*
 * Connects one Activity to the Google Play billing library through GoogleBillingService and passes
 * each billing outcome on to native code via JniService and PushJniService. intGooglePay must run
 * first: it registers the product list, turns on automatic acknowledgement and builds the billing
 * service with an inner listener. purchaseInApp and purchaseSubs rely on the stored activity and
 * service. The listener reports prices to native code after a query, reports paySucJni for a
 * completed purchase and reports payFail for every other outcome. onDestroy releases the service.
 */
package com.elvario.service;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.nf.notification.NFNotification;
import com.nf.pay.GoogleBillingService;
import com.nf.pay.OnGoogleBillingListener;
import com.nf.pay.PurchaseUtil;
import com.nf.util.CustomToast;
import com.nf.util.NFDebug;
import com.alranix.service.JniService;
import com.alranix.service.PushJniService;

import java.util.List;
import java.util.Locale;

public class GooglePayService {
    private static GooglePayService instance;

    /**
     * The instance is created on the first call and returned to every later caller, so all callers
     * share the activity and billing service stored by intGooglePay.
     */
    public static GooglePayService getInstance(){
        if(instance==null){
            instance=new GooglePayService();
        }
        return instance;
    }

    private Activity mActivity;
    private GoogleBillingService googleBillingService;

    private GooglePayService(){

    }
    public void intGooglePay(Activity activity){
        mActivity=activity;
        // The product identifiers are registered on the class before build() runs below.
        GoogleBillingService.setSkus("1,1",
                "2,2",
                "3,3",
                "4,4",
                "5,5",
                "6,6",
                "7,7");

        // With automatic acknowledgement on, the library handles acknowledging purchases, which is
        // why onAcknowledgePurchaseSuccess here only logs.
        GoogleBillingService.setIsAutoAcknowledgePurchase(true);

        // The chain binds the activity, attaches the listener and builds the service. The inner
        // listener later reads both googleBillingService and mActivity from this object.
        googleBillingService = GoogleBillingService.getInstance().SetActivity(activity)
                .addOnGoogleBillingListener(new OnMyGoogleBillingListener())
                .build();
        // A null service is reported as a caught exception rather than thrown, so initialisation
        // carries on and the purchase methods take their payFail branch.
        if(googleBillingService==null){
            NFNotification.Push("postCatchedException", "", new Exception("googleBillingService is null"));
        }
    }

    /**
     * The listener is a non-static inner class so its callbacks can use the outer
     * googleBillingService and mActivity.
     */
    private class OnMyGoogleBillingListener extends OnGoogleBillingListener{
        @Override
        public void onSetupSuccess(boolean isHost) {
            NFDebug.LogI("内购服务初始化完成");
            // Once setup succeeds, the active subscription count is queried, but only for logging.
            checkSubs();
        }

        @Override
        public void onQuerySuccess(String type, List<SkuDetails> skuDetailsList, boolean isHost) {
            // Only the host's query results build and send the price string.
            if (!isHost) return;
            StringBuffer mCash = new StringBuffer();
            // 拼接价格信息
            for (int position = 0; position < skuDetailsList.size(); position++) {
                SkuDetails skuDetails = skuDetailsList.get(position);
                // Each product adds "currency|micros;". For example, two products at 0.99 and 1.99
                // USD give "USD|990000;USD|1990000;".
                mCash.append(skuDetails.getPriceCurrencyCode() + "|" + skuDetails.getPriceAmountMicros() + ";");
            }
            // The string goes to native code only when more than one product came back, so an
            // empty list or a single result sends nothing.
            if (skuDetailsList.size() > 1) {
                PushJniService.sendSkuDetails(mCash.toString());
            }
            if (type == BillingClient.SkuType.INAPP) {
                //商品
                if (skuDetailsList.size() > 0) {

                } else {

                }
            } else if (type == BillingClient.SkuType.SUBS) {
                //订阅
                if (skuDetailsList.size() > 0) {

                } else {

                }
            }
        }

        @Override
        public boolean onRecheck(String purchaseType, Purchase purchaseItem, boolean isHost) {
            NFDebug.LogI("检测到未处理的订单(" + purchaseType + "):" + PurchaseUtil.getSku(purchaseItem) + "(+" + getPurchaseStateTxt(purchaseItem.getPurchaseState()) + ")");
            return PurchaseUtil.getSku(purchaseItem) != "noads";
        }

        @Override
        public boolean onPurchaseSuccess(Purchase purchaseItem, boolean isHost) {
            StringBuffer txt = new StringBuffer();

            // Only the PURCHASED state counts as paid. Pending or unspecified purchases are
            // reported to native code as payFail.
            if (purchaseItem.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String sku = PurchaseUtil.getSku(purchaseItem);
                // The product type only picks which toast text is shown. The native success call
                // below runs for either type.
                String sku_type = googleBillingService.getSkuType(sku);

                if (sku_type == BillingClient.SkuType.INAPP) {
                    CustomToast.makeText(mActivity, "successful purchase:" + sku);
                } else if (sku_type == BillingClient.SkuType.SUBS) {
                    CustomToast.makeText(mActivity, "Subscription succeeded:$sku");
                }
                txt.append("购买成功:");
                //上传充值成功
                JniService.paySucJni();
            } else {
                txt.append("暂未支付:");
                //上传充值失败
                PushJniService.payFail();
            }

            // The log line combines the prefix for success or not paid with the product
            // identifier.
            NFDebug.LogI(txt.append(String.format(Locale.getDefault(), "%s \n", PurchaseUtil.getSku(purchaseItem))).toString());
            // The method always returns true, whatever the purchase state.
            return true;
        }

        @Override
        public void onConsumeSuccess(String outTradeNo, boolean isHost) {
            NFDebug.LogI("消耗商品成功:$purchaseToken");
        }

        @Override
        public void onAcknowledgePurchaseSuccess(boolean isHost) {
            NFDebug.LogI("确认购买商品成功");
        }

        @Override
        public void onFail(GoogleBillingService.GoogleBillingListenerTag tag, int result, boolean isHost) {
            NFDebug.LogI("GPay 操作失败:tag="+tag.name()+",responseCode="+result);
            // Every failed operation is reported to native code with the same payFail signal used
            // for an unpaid purchase, so the native side cannot tell the two apart.
            PushJniService.payFail();
        }

        @Override
        public void onError(GoogleBillingService.GoogleBillingListenerTag tag, boolean isHost) {
            NFDebug.LogI("发生错误:tag="+tag.name() );
            PushJniService.payFail();
        }

        /**
         * The state code is turned into a readable name for the recheck log. Unknown codes fall
         * through to a fixed fallback text.
         */
        private String getPurchaseStateTxt(int purchaseState){
            if(Purchase.PurchaseState.PURCHASED==purchaseState) return "PURCHASED";
            else if(Purchase.PurchaseState.PENDING==purchaseState) return "PENDING";
            else if(Purchase.PurchaseState.UNSPECIFIED_STATE==purchaseState) return "UNSPECIFIED_STATE";
            else return "未知状态";
        }
    }

    private void checkSubs() {
        // Per the log texts, -1 means the query failed, 0 means no active subscription and a
        // positive number is the count. The result is only logged.
        int size = googleBillingService.getPurchasesSizeSubs(mActivity);
        if (size == 0) {
            NFDebug.LogI( "有效订阅数:0(无有效订阅)");
        } else if (size == -1) {
            NFDebug.LogI( "有效订阅数:-1(查询失败)");
        } else {
            NFDebug.LogI( "有效订阅数:$size(具备有效订阅)");
        }
    }

    /**
     * skuId is passed to the library as its decimal string. Without initialisation, payFail is
     * sent at once so the native caller is not left waiting for a callback.
     */
    public void purchaseInApp(int skuId){
        if(googleBillingService!=null && mActivity!=null){
            googleBillingService.purchaseInApp(
                    mActivity,
                    googleBillingService.getInAppSkuByPosition(skuId+""));
        }else{
            NFDebug.LogE("purchaseInApp googleBillingService is null or mActivity is null");
            PushJniService.payFail();
        }
    }
    public void purchaseSubs(int skuId){
        if(googleBillingService!=null && mActivity!=null){
            googleBillingService.purchaseSubs(
                    mActivity,
                    googleBillingService.getSubsSkuByPosition(skuId+""));
        }else{
            NFDebug.LogE("purchaseSubs googleBillingService is null or mActivity is null");
            PushJniService.payFail();
        }
    }
    /**
     * Releasing the activity-bound service needs both fields set, but the static endConnection
     * always runs.
     */
    public void onDestroy(){
        if(mActivity!=null && googleBillingService!=null)
        googleBillingService.onDestroy(mActivity);
        GoogleBillingService.endConnection();
    }


}
