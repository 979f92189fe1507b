/*
 * Wraps the Play Billing client as a singleton payment module. setupActivity reads the "Pay"
 * config into two maps of shared NFPayData objects, then creates and connects the billing client.
 * A successful setup runs queryAll, which fetches prices through OldQueryListener or
 * NewQueryListener (chosen by a feature check), reports cached subscriptions and re-checks owned
 * one-time purchases. pay launches a purchase from the details those queries cached, so the
 * queries must finish before any purchase can start. Results come back through onPurchasesUpdated,
 * which reports to the PayListener, tracks the order and then consumes or acknowledges it, while
 * disconnects schedule retries through myHandleMessage.
 */
package com.nf.pay;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.nf.analytics.SingularAnalytics;
import com.nf.util.NFBundle;

import payment.PayBase;
import payment.PayListener;
import payment.PurchaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import billing.AcknowledgePurchaseParams;
import billing.AcknowledgePurchaseResponseListener;
import billing.BillingClientStateListener;
import billing.ConsumeParams;
import billing.ConsumeResponseListener;
import billing.PurchasesUpdatedListener;
import billing.QueryPurchasesParams;

import json.Json;
import json.JsonObject;
import manager.AppManager;
import sdk.SdkType;
import util.BundleUtil;
import util.LogUtil;
import util.StringUtil;

public class GooglePayService extends PayBase {
    /**
     * Created lazily by getInstance, which also registers it once with the module manager under
     * "nf_google_pay_lib".
     */
    private static GooglePayService sInstance = null;

    /**
     * Tags passed to logFailure and onPurchaseFailed that name the billing step that failed. Only
     * Purchase also sends a pay-result callback.
     */
    public enum RequestType {
        Query("Query"),
        Purchase("Purchase"),
        Setup("Setup"),
        Consume("Consume"),
        AcKnowledgePurchase("AcKnowledgePurchase"),
        History("History");
        public String label;
        RequestType(String s) {
            this.label = s;
         }
    };

    BillingClient billingClient;
    /**
     * When true, purchased but unacknowledged non-consumable one-time items and subscriptions are
     * acknowledged, both for flow results (processPurchases) and for queried purchases
     * (processQueriedPurchases).
     */
    boolean autoAcknowledge = true;     //是否自动承认非消耗品的购买

    /**
     * Keyed by the config key string, which is the pay id as text. pay looks entries up with payId
     * + "", so keys must be plain decimal.
     */
    public Map productsByPayId = new HashMap();
    /**
     * Holds the same NFPayData objects as productsByPayId, keyed by store product id, so price and
     * status written through one map are visible through the other.
     */
    protected Map productsByProductId = new HashMap();
    /**
     * Both detail caches are filled by the query callbacks and read by launchPurchaseFlow, which
     * picks the map with the same feature check the query used.
     */
    protected Map productDetailsMap = new HashMap();
    protected Map skuDetailsMap = new HashMap();

    protected JsonObject payConfig;
    protected PayListener callback;

    /**
     * Set when a flow is launched and cleared by onPurchaseFailed, which uses it to choose the
     * NFPayData to report on failure.
     */
    String pendingProductId = "";       // 待支付产品ID
    /**
     * True from a flow launch until the next onPurchasesUpdated; during that time background
     * interstitials stay disabled.
     */
    boolean delayedBackground = false;

    /**
     * connecting stops startConnection from opening a second connection while one is pending.
     * subsQueried is set on every getValidSubscriptions call and cleared only when a subscription
     * query result arrives.
     */
    boolean connecting, subsQueried;
    /**
     * Sent as pay_api by trackPayment. onSkuDetailsResult switches it to "5.x.x" once an old-API
     * result arrives.
     */
    String billingVersion = "7.1.1";
    /**
     * Counts reconnects scheduled after disconnects. Setup completion resets it to 0.
     */
    int retryCount = 0;
    int maxRetries = 6;     //最大重试次数
    /**
     * Assigned only from a subscription query with an OK response. While it is null,
     * getValidSubscriptions starts a query.
     */
    List cachedSubscriptions = null;    //历史订阅order

    public GooglePayService() {
        LogVersionName("nf_google_pay_lib", "com.nf.pay.BuildConfig");
    }

    public static GooglePayService getInstance() {
        if(sInstance == null)
        {
            sInstance = new GooglePayService();
            AppManager.modules().register("nf_google_pay_lib", sInstance);
        }

        return sInstance;
    }

    /* Setup */

    public static void init(Activity activity) {
        getInstance().Init(activity);
    }

    public static void setCallback(PayListener callback) {
        getInstance().callback = callback;
    }

    public PayListener getCallback() {
        return callback;
    }

    @Override
    public void onDestroy() {
        // The billing connection is closed before the base class tears down.
        disconnectBilling();
        super.onDestroy();
    }

    @Override
    public void Init(Activity activity) {
        setupActivity(activity);
    }

    /**
     * Runs later on the task runner, posted by pay.
     */
    private void launchPurchaseOnUi(String productId) {
        launchPurchaseFlow(productId);
    }

    /**
     * The four requests are asynchronous and are only issued here, not awaited. On the first run
     * the subscription cache is empty, so reportValidSubscriptions just starts the subscription
     * query and logs -1. The filled cache is reported on later calls, such as checkSubscriptions.
     */
    public void queryAll() {
        LogUtil.log("nf_google_pay_lib", "Begin querying consumed product information.");
        queryProductsAsync(BillingClient.ProductType.INAPP);

        LogUtil.log("nf_google_pay_lib", "Begin querying subscription product information.");
        queryProductsAsync(BillingClient.ProductType.SUBS);

        LogUtil.log("nf_google_pay_lib", "Begin querying valid subscription information.");
        reportValidSubscriptions();

        LogUtil.log("nf_google_pay_lib", "Begin querying the consumption product order status.");
        queryPurchases(BillingClient.ProductType.INAPP);
    }

    /**
     * Collects the configured products whose mPayType matches the requested type: SUBS maps to 2
     * and anything else to 1. For example, a config entry with Type 3 has mPayType 1 and is
     * queried as INAPP.
     */
    private void queryProducts(String skuType) {

        if (billingClient == null) {
            logFailure(RequestType.Query, null);
            return;
        }

        int payType = skuType.equals(BillingClient.ProductType.SUBS) ? 2 : 1;
        LogUtil.log("nf_google_pay_lib", "Querying product type: ", skuType);
        if (!productsByPayId.isEmpty()) {

            ArrayList<QueryProductDetailsParams.Product> productList;
            productList = new ArrayList<>();
            for (Map.Entry<String, NFPayData> entry : (Set<Map.Entry<String, NFPayData>>) productsByPayId.entrySet()) {
                NFPayData payData = entry.getValue();
                if (payData.mPayType == payType) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(payData.mProductId).setProductType(skuType).build());
                    LogUtil.log("nf_google_pay_lib", "Product ID being queried:", payData.mProductId);
                }
            }

            if (!productList.isEmpty()) {

                // The response code of this feature check decides between the SKU-details API and
                // the product-details API. launchPurchaseFlow repeats the check so it reads the
                // cache this query fills.
                if (billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {

                    // The old API is being used
                    ArrayList<String> skuList = new ArrayList<>();
                    for (Map.Entry<String, NFPayData> entry : (Set<Map.Entry<String, NFPayData>>) productsByPayId.entrySet()) {
                        NFPayData payData = entry.getValue();
                        if (payData.mPayType == payType) {
                            skuList.add(payData.mProductId);
                            LogUtil.log("nf_google_pay_lib", "The product ID being queried:", payData.mProductId);
                        }
                    }

                    SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder()
                            .setSkusList(skuList)
                            .setType(skuType);
                    billingClient.querySkuDetailsAsync(params.build(), new OldQueryListener(this, skuType));
                } else {

                    // Use the new API
                    QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                            .setProductList(productList)
                            .build();
                    billingClient.queryProductDetailsAsync(queryProductDetailsParams, new NewQueryListener(this, skuType));
                }
            } else {
                // Product types are only reported here when nothing matched. An empty
                // productsByPayId is handled by the outer else.
                if(payType == 1){
                    LogUtil.log("nf_google_pay_lib", "Unable to find consumption product configuration information.");
                } else {
                    LogUtil.log("nf_google_pay_lib", "Subscription product configuration information not found.");
                }
            }

        } else {
            LogUtil.log("nf_google_pay_lib", "Product configuration information not found.");
        }
    }

    /* Query */

    private void queryProductsAsync(String skuType){
        // Queries are posted only after an activity has been set. The lambda runs later on the
        // task runner, not on the caller's thread.
        if (mActivity != null){
            AppManager.taskRunner().post(() -> queryProducts(skuType));
        }else{
            LogUtil.warn("nf_google_pay_lib", "mActivity is null");
        }
    }

    /**
     * If the client isn't ready, this only starts connecting and issues no query. A successful
     * setup callback calls queryAll, which issues the queries again.
     */
    private void queryPurchases(String skuType) {

        if (billingClient == null) {
            return;
        }

        if (!billingClient.isReady()) {
            startConnection();
        } else {
            billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(skuType).build(),
                    (billingResult, list) -> processQueriedPurchases(skuType, billingResult, list));
        }
    }

    /**
     * checkPurchase first updates and reports each purchase and decides whether it is consumable.
     * Purchased INAPP consumables are consumed. Other purchased INAPP items and subscriptions are
     * acknowledged if needed. Any other state is only logged.
     */
    private void processQueriedPurchases(String skuType, BillingResult result, List<Purchase> purchases) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            for (Purchase purchase : purchases) {
                boolean isConsumable = checkPurchase(skuType, purchase);
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (skuType.equals(BillingClient.ProductType.INAPP)) {
                        // Consumables are consumed, other items are acknowledged
                        if (isConsumable) {
                            consumePurchase(purchase.getPurchaseToken());
                        } else {
                            if (autoAcknowledge && !purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase.getPurchaseToken());
                            }
                        }
                    } else {
                        if (skuType.equals(BillingClient.ProductType.SUBS)) {
                            if (autoAcknowledge && !purchase.isAcknowledged()) {
                                acknowledgePurchase(purchase.getPurchaseToken());
                            }
                        }
                    }
                } else {
                    // Unpaid order
                    LogUtil.log("nf_google_pay_lib", "Unpaid order:", PurchaseHelper.getProductId(purchase));
                }
            }

            // The subscription list is cached only on an OK response, and it is stored as
            // received, including entries that are not in the PURCHASED state.
            if(skuType.equals(BillingClient.ProductType.SUBS)){
                cachedSubscriptions = purchases;
                LogUtil.log("nf_google_pay_lib", "Cache subscription order information.");
            }
        }

        // subsQueried is cleared whatever the response code, so a failed subscription query can be
        // retried.
        if(skuType.equals(BillingClient.ProductType.SUBS)){
            subsQueried = false;
        }
    }

    /* Subscriptions */

    public List getValidSubscriptions() {
        // Returns null when a subscription query is already running, and also when the cache is
        // empty; in that case it starts a query and returns the still-null cache. If a cache
        // exists, no query is started.
        if (subsQueried) {
            return null;
        }
        subsQueried = true;

        if(cachedSubscriptions == null){
            LogUtil.log("nf_google_pay_lib", "No subscription cache found. Proceed to query subscription order information.");
            queryPurchases(BillingClient.ProductType.SUBS);
        }

        return cachedSubscriptions;
    }

    /**
     * For each cached subscription, reads productId from the purchase JSON and looks up the
     * configured NFPayData. Matches are marked status 1 with purchase time and order id, then
     * reported as a type-2 list. The callback fires only for a non-empty cache, even if no product
     * matched.
     */
    private void reportValidSubscriptions() {
        List validSubscriptionsList = getValidSubscriptions();
        NFPayList payList = new NFPayList();
        payList.mType = 2;
        if(validSubscriptionsList == null){
            LogUtil.log("nf_google_pay_lib", "Valid subscription count: -1 (Query failed).");
        }else if(validSubscriptionsList.isEmpty()){
            LogUtil.log("nf_google_pay_lib", "Valid subscription count: 0 (No valid subscriptions).");
        }else{
            LogUtil.log("nf_google_pay_lib", "Valid subscription count:", LogUtil.intToString(validSubscriptionsList.size()), "(Valid subscriptions)");
            for (int i=0; i<validSubscriptionsList.size(); i++) {
                Purchase purchase = (Purchase) validSubscriptionsList.get(i);
                NFPayData data = findProductData(Json.parseObject(purchase.getOriginalJson()).getString("productId"));
                if (data != null) {
                    data.mPurchaseTime = purchase.getPurchaseTime();
                    data.mStatus = 1;
                    data.mOrderId = purchase.getOrderId();
                    payList.addData(data);
                }
            }

            if (getCallback() != null) {
                getCallback().onPayList(payList);
            }
        }
    }

    /* Consume */

    protected void consumePurchase(String token) {

        if (billingClient == null) {
            return;
        }

        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();

        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult result, String s) {
                if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    LogUtil.log("nf_google_pay_lib", "Consumption of item successful:", token);
                } else {
                    logFailure(RequestType.Consume, result);
                }
            }
        });
    }

    /* Acknowledge */

    private void acknowledgePurchase(String token) {

        if (billingClient == null) {
            return;
        }

        AcknowledgePurchaseParams params =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(token)
                        .build();

        AcknowledgePurchaseResponseListener listener =
                billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        LogUtil.log("nf_google_pay_lib", "Confirmation of successful purchase of the item.");
                    } else {
                        logFailure(RequestType.AcKnowledgePurchase, billingResult);
                    }
                };

        billingClient.acknowledgePurchase(params, listener);
    }

    // utility methods

    private String purchaseStateName(int state) {
        String myState = "Unknown status.";
        if(1 == state){
            myState = "PURCHASED";
        }else if(2 == state){
            myState = "PENDING";
        }else if(state == 0){
            myState = "UNSPECIFIED_STATE";
        }
        return myState;
    }

    /**
     * The client is ended and dropped only when it is ready. A client that isn't ready stays
     * referenced, and initBillingClient will reuse it.
     */
    public void disconnectBilling(){
        if(billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

    /**
     * mPayType 1 gives INAPP, and any other configured value gives SUBS. An unconfigured id gives
     * null, so processPurchases neither consumes nor acknowledges that purchase.
     */
    protected String getProductType(String productId) {
        if(productsByProductId.containsKey(productId)){
            NFPayData payData = (NFPayData) productsByProductId.get(productId);
            if(payData != null && payData.mPayType == 1){
                return BillingClient.ProductType.INAPP;
            }else{
                return BillingClient.ProductType.SUBS;
            }
        }
        return null;
    }

    /**
     * Returns "" for an unknown pay id. pay treats the empty string as "not configured".
     */
    public String getProductId(String payId) {
        if(productsByPayId.containsKey(payId)){
            NFPayData payData = (NFPayData) productsByPayId.get(payId);
            if(payData != null){
                return payData.mProductId;
            }
        }
        return "";
    }

    /**
     * Triggered by message 6602. initBillingClient reuses an existing client and only starts a new
     * connection.
     */
    public void retryConnect() {
        initBillingClient();
    }

    protected NFPayData findProductData(String productId) {
        if(productsByProductId.containsKey(productId)){
            return (NFPayData) productsByProductId.get(productId);
        }
        return null;
    }

    /**
     * Copies the display price, the amount in micros and the currency code from old-API details.
     */
    public void applySkuDetails(NFPayData payData, SkuDetails skuDetails) {
        payData.mPrice = skuDetails.getPrice();
        payData.mPriceAmountMicros = skuDetails.getPriceAmountMicros();
        payData.mPriceCurrencyCode = skuDetails.getPriceCurrencyCode();
    }

    /**
     * For subscriptions, uses the first pricing phase of the first offer. For one-time products,
     * uses the one-time offer. If the relevant offer data is missing, or the type is neither, the
     * previous price fields are kept.
     */
    public void applyProductDetails(NFPayData payData, String skuType, ProductDetails productDetails) {
        if (BillingClient.ProductType.SUBS.equals(skuType)) {
            if(productDetails.getSubscriptionOfferDetails() != null &&  !productDetails.getSubscriptionOfferDetails().isEmpty()){
                payData.mPrice = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();
                payData.mPriceAmountMicros = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceAmountMicros();
                payData.mPriceCurrencyCode = productDetails.getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getPriceCurrencyCode();
            }
        }
        else if (BillingClient.ProductType.INAPP.equals(skuType)) {
            if(productDetails.getOneTimePurchaseOfferDetails() != null){
                payData.mPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                payData.mPriceAmountMicros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                payData.mPriceCurrencyCode = productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
            }
        }
    }

    // SKU Details

    public void onProductDetailsResult(String skuType, List<ProductDetails> list) {
        if (list.isEmpty()) {
            LogUtil.log("nf_google_pay_lib", "onQuerySuccess list is null ");
        }
        NFPayList payList = new NFPayList();
        payList.mType = 1;
        if(LogUtil.isDebug()){
            LogUtil.log("nf_google_pay_lib", "skuType:", skuType, "Number of products list.size:" + LogUtil.intToString(list.size()));
        }
        for (int i = 0; i < list.size(); i++) {
            ProductDetails details = list.get(i);

            NFPayData payData = findProductData(details.getProductId());
            if (payData != null) {
                if(!payData.mProductId.equals(details.getProductId())){
                    LogUtil.logException("nf_google_pay_lib", new Exception("ProductId=" + payData.mProductId + ",details.getSku()=" + details.getProductId()));
                }
                payData.mProductId = details.getProductId();
                applyProductDetails(payData, skuType, details);
                payList.addData(payData);
                productDetailsMap.put(details.getProductId(), details);
                LogUtil.log("nf_google_pay_lib", LogUtil.describe(payData));
            }
        }

        if (payList.size() >= 1 && getCallback() !=null) {
            getCallback().onPayList(payList);
        }
    }

    /**
     * Same matching as onProductDetailsResult, but for old-API SKU details, with the cache in
     * skuDetailsMap. It also sets billingVersion, which later payment tracking reports.
     */
    public void onSkuDetailsResult(String skuType, List<SkuDetails> list) {
        if (list.isEmpty()) {
            LogUtil.log("nf_google_pay_lib", "onQuerySuccess_old list is null ");
        }
        billingVersion = "5.x.x";
        NFPayList payList = new NFPayList();
        payList.mType = 1;
        LogUtil.log("nf_google_pay_lib", "old api skuType:", skuType, "Number of products list.size:" + LogUtil.intToString(list.size()));
        for (int i = 0; i < list.size(); i++) {
            SkuDetails details = list.get(i);

            NFPayData payData = findProductData(details.getSku());
            if (payData != null) {
                if(!payData.mProductId.equals(details.getSku())){
                    LogUtil.logException("nf_google_pay_lib", new Exception("old ProductId=" + payData.mProductId + ",details.getSku()=" + details.getSku()));
                }

                payData.mProductId = details.getSku();
                applySkuDetails(payData, details);
                payList.addData(payData);
                skuDetailsMap.put(details.getSku(), details);
                LogUtil.log("nf_google_pay_lib", "old api =", LogUtil.describe(payData));
            }
        }
        if (payList.size() >= 1 && getCallback() !=null) {
            getCallback().onPayList(payList);
        }
    }

    /**
     * Each config key must parse as an int, or Integer.parseInt throws. Type 1 or 3 becomes
     * mPayType 1 and anything else 2, and Value is the store product id. Example: key "3" with
     * Type 3 gives mPayId 3 and mPayType 1, so it is queried as INAPP, but handlePurchase and
     * checkPurchase still treat it as non-consumable because mType is not 1.
     */
    void setupActivity(Activity activity) {
        mActivity = activity;
        if(AppManager.configManager().getConfig() != null){
            payConfig = AppManager.configManager().getConfig().getJsonObject("Pay");
        }
        else{
            LogUtil.warn("nf_google_pay_lib", "mPayObject(Pay config) is null");
        }

        // Parsing SKU list
        productsByPayId.clear();
        productsByProductId.clear();
        if (payConfig != null) {
            for(String key : (Set<String>) payConfig.keySet()) {
                JsonObject value = payConfig.getJsonObject(key);
                if(LogUtil.isDebug()){
                    LogUtil.log("nf_google_pay_lib", "SKU configuration\uff1a", value.toJsonString());
                }

                NFPayData payData = new NFPayData();
                payData.mPayId = Integer.parseInt(key);
                payData.mType = value.getIntValue("Type");
                payData.mPayType = (payData.mType == 1 || payData.mType == 3) ? 1 : 2;
                payData.mProductId = value.getString("Value");
                productsByPayId.put(key, payData);
                productsByProductId.put(payData.mProductId, payData);
            }
        }else{
            LogUtil.warn("nf_google_pay_lib", "Pay config Parse error!");
        }

        // Cleared so that a connection left pending in an earlier setup does not stop
        // startConnection.
        connecting = false;
        initBillingClient();
    }

    /* Purchase */

    private void launchPurchaseFlow(String productId) {

        if (billingClient == null) {
            LogUtil.log("nf_google_pay_lib", "Error occurred: Not initialized properly.");
            return;
        }

        if(billingClient.isReady()) {

            // Background interstitials are disabled before the flow opens. Message 6603, scheduled
            // by onPurchasesUpdated, enables them again.
            LogUtil.log("nf_google_pay_lib", "You cannot play interstitial ads after switching to the background.");
            delayedBackground = true;
            AppManager.activityHelper().setBackgroundInterstitialEnabled(false);
            pendingProductId = productId;

            if (billingClient.isFeatureSupported("fff").getResponseCode() == BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED) {

                SkuDetails skuDetails = (SkuDetails) skuDetailsMap.get(productId);
                if (skuDetails != null) {
                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build();
                    billingClient.launchBillingFlow(mActivity, billingFlowParams);
                } else {
                    onPurchaseFailed(RequestType.Purchase, null);
                }

            } else {

                ProductDetails details = (ProductDetails) productDetailsMap.get(productId);
                if (details != null) {
                    ArrayList<BillingFlowParams.ProductDetailsParams> paramsList = new ArrayList<>();
                    // Subscription flows need an offer token, and the first offer's token is
                    // always used. One-time products go without a token.
                    if (BillingClient.ProductType.SUBS.equals(details.getProductType()) && details.getSubscriptionOfferDetails() != null) {
                        paramsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).setOfferToken(details.getSubscriptionOfferDetails().get(0).getOfferToken())
                                        .build());
                    } else {
                        paramsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build());
                    }

                    BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                            .setProductDetailsParamsList(paramsList)
                            .build();
                    billingClient.launchBillingFlow(mActivity, billingFlowParams);
                } else {
                    onPurchaseFailed(RequestType.Purchase, null);
                }
            }
        }else {
            onPurchaseFailed(RequestType.Purchase, null);
        }
    }

    @Override
    public void pay(int payId) {
        String productId = getProductId(payId + "");
        if (!StringUtil.isEmpty(productId)) {
            AppManager.taskRunner().post(() -> launchPurchaseOnUi(productId));
        }
        else{
            LogUtil.warn("nf_google_pay_lib", productId + "productId is null, payId:" + payId);
        }
    }

    @Override
    public void purchase(int payId) {
        pay(payId);
    }

    @Override
    public void buy(int payId) {
        pay(payId);
    }

    @Override
    public void checkSubscriptions() {
        reportValidSubscriptions();
    }

    //Connection

    void initBillingClient(){

        LogUtil.log("nf_google_pay_lib", "Create connection");

        if(billingClient == null && mActivity != null){
            billingClient = BillingClient.newBuilder(mActivity)
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
                            GooglePayService.this.onPurchasesUpdated(result, purchases);
                        }
                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder()
                            .enableOneTimeProducts()
                            .build())
                    .build();
        }

        startConnection();
    }

    //Connect to Google Play
    void startConnection() {
        // With no client (for example, no activity was ever set), isReady throws. The catch only
        // logs that exception.
        try{
            boolean ready = billingClient.isReady();
            if (!ready && !connecting) {
                LogUtil.log("nf_google_pay_lib", "BillingClient: Start connection...");
                connecting = true;
                billingClient.startConnection(new BillingClientStateListener() {
                    @Override
                    public void onBillingSetupFinished(BillingResult result) {
                        LogUtil.log("nf_google_pay_lib", "onBillingSetupFinished ");
                        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            queryAll();
                        } else {
                            logFailure(RequestType.Setup, result);
                        }
                        // Reset on both success and failure, so a failed setup is only logged here
                        // and does not schedule a retry.
                        retryCount = 0;
                        connecting = false;
                    }

                    @Override
                    public void onBillingServiceDisconnected() {
                        LogUtil.alert("nf_google_pay_lib", "Initialization failed:onBillingServiceDisconnected");
                        // Cleared first so that the scheduled retry can start a new connection.
                        connecting = false;
                        if(billingClient != null) {
                            try {
                                billingClient.endConnection();
                            }catch (Exception e){
                                LogUtil.error("endConnection "+e.getMessage());
                            }
                        }
                        // Retries while retryCount is at most maxRetries, so with 6 the counts 0
                        // through 6 pass, giving up to seven retries 2000 ms apart. Only a
                        // completed setup resets the count.
                        if (retryCount <= maxRetries){
                            retryCount++;

                            // Retry the connection later, handled in myHandleMessage
                            Message message = Message.obtain();
                            message.what = 6602;
                            AppManager.activityHelper().sendMessageDelayed(message, 2000L);
                        }
                    }
                });
            }
        }
        catch (Exception e) {
            LogUtil.logException("nf_google_pay_lib", e);
        }
    }

    // Google Purchase Callback: Purchase successful or failed purchase

    void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        if (delayedBackground){
            LogUtil.log( "nf_google_pay_lib", "Delay setting can play and switch background interstitial screen");
            delayedBackground = false;
            AppManager.activityHelper().sendEmptyMessageDelayed(6603, null, 1000L);
        }
        if(result == null){
            LogUtil.warn("nf_google_pay_lib", "doPurchasesUpdated: null BillingResult");
            return;
        }
        int responseCode = result.getResponseCode();
        if(LogUtil.isDebug()) {
            String debugMessage = result.getDebugMessage();
            LogUtil.log("nf_google_pay_lib", "doPurchasesUpdated responseCode:", responseCode + ", debugMessage:", debugMessage);
        }
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                if (purchases == null) {
                    LogUtil.log("nf_google_pay_lib", "doPurchasesUpdated: null purchase list");
                    onPurchaseFailed(RequestType.Purchase, result);
                } else {
                    processPurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                LogUtil.log("nf_google_pay_lib", "doPurchasesUpdated: User canceled the purchase/User canceled");
                onPurchaseFailed(RequestType.Purchase, result);
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                LogUtil.alert("nf_google_pay_lib", "doPurchasesUpdated: Developer error Configuration not recognized. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with the release key.");
                onPurchaseFailed(RequestType.Purchase, result);
                break;
            // onPurchaseFailed turns this code into status 100 instead of 2.
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                LogUtil.alert("nf_google_pay_lib", "doPurchasesUpdated: The user already owns this item/User already owns this product");
                onPurchaseFailed(RequestType.Purchase, result);
                break;
            default:
                onPurchaseFailed(RequestType.Purchase, result);
        }
    }

    /**
     * handlePurchase reports each purchase and decides whether it is consumable. The config's
     * product type then picks consume or acknowledge. Pending purchases are only logged, and
     * unconfigured products are left untouched.
     */
    private void processPurchases(List<Purchase> purchasesList) {
        for (Purchase purchase : purchasesList) {
            boolean isConsumable = handlePurchase(purchase);
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                String productType = getProductType(PurchaseHelper.getProductId(purchase));
                if (BillingClient.ProductType.INAPP.equals(productType)) {
                    if (isConsumable) {
                        consumePurchase(purchase.getPurchaseToken());
                    } else {
                        if (autoAcknowledge && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                } else if (BillingClient.ProductType.SUBS.equals(productType)) {
                    if (autoAcknowledge && !purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                LogUtil.log("nf_google_pay_lib", "Pending orders:", PurchaseHelper.getProductId(purchase));
            }
        }
    }

    /** Handles the purchase regardless of its current status */
    boolean handlePurchase(Purchase purchase) {
        String productId = PurchaseHelper.getProductId(purchase);
        NFPayData payData = findProductData(productId);
        if (payData == null) {
            payData = new NFPayData();
        }
        payData.mQuantity = purchase.getQuantity();
        payData.mOrderId = purchase.getOrderId();
        boolean isConsumable = false;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            payData.mStatus = 1;
            payData.mPurchaseTime = purchase.getPurchaseTime();
            // A null order id skips this check and keeps status 1.
            if(payData.mOrderId != null && !payData.mOrderId.startsWith("GPA.")) {
                payData.mStatus = 2;
                LogUtil.logException("nf_google_pay_lib", new Exception("Pay failed, OrderId is error" + ", mOrderId=" + payData.mOrderId));
            }
            trackPayment(payData);
            if (getCallback() !=null) {
                getCallback().onPayResult(payData);
            }
            if(payData.mStatus == 1){
                SingularAnalytics singularLib = (SingularAnalytics)AppManager.modules().get("nf_singular_lib");
                if(singularLib!=null){
                    // Micros are converted to major units, so 1990000 becomes 1.99.
                    singularLib.trackPurchase(payData.mPriceCurrencyCode, payData.mPriceAmountMicros / 1000000f, purchase);
                }
                AppManager.payObserver().onPaySuccess(productId);
            }
            LogUtil.log("nf_google_pay_lib", "Pay Success:", productId);
            isConsumable = true;

            if (payData.mType != 1) {
                isConsumable = false;
            }
        } else {
            LogUtil.log("nf_google_pay_lib", "Pay Failed2");
            payData.mStatus = 2;
            if (getCallback() !=null) {
                getCallback().onPayResult(payData);
            }
        }
        return isConsumable;
    }

    /** Verify valid purchase */
    public boolean checkPurchase(String skuType, Purchase purchase) {
        LogUtil.log("nf_google_pay_lib", "Checking order (", skuType, "): Product ID:", PurchaseHelper.getProductId(purchase), "(Order status:", purchaseStateName(purchase.getPurchaseState()), ")");
        boolean isConsumable = false;
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            String productId = PurchaseHelper.getProductId(purchase);
            NFPayData payData = findProductData(productId);
            if (payData != null) {
                payData.mStatus = 1;
                payData.mPurchaseTime = purchase.getPurchaseTime();
                if (payData.mType == 1) {
                    isConsumable = true;
                }
                if (LogUtil.isDebug()){
                    LogUtil.log("nf_google_pay_lib", "Checking order details:", purchase.toString(), "Is it a consumable item:", isConsumable ? "Yes":"No");
                }else{
                    LogUtil.log("nf_google_pay_lib", "Purchased item:", productId, "Is it a consumable item:", isConsumable ? "Yes":"No");
                }
                if (getCallback() !=null) {
                    getCallback().onOrderChecked(payData);
                }
            }
            else{
                LogUtil.log("nf_google_pay_lib", "Not found:", productId);
            }
        }else{
            LogUtil.log("nf_google_pay_lib", "Not yet paid.");
        }
        return isConsumable;
    }

    /**
     * Sends the order id, product id, status, currency, the value in major units and
     * billingVersion as a "game_pay" event through the SDK bridge. The bundle is recycled right
     * after the call.
     */
    protected void trackPayment(NFPayData payData) {
        // Add order data to analytics
        NFBundle param = NFBundle.obtain("nf_name", payData.mOrderId);
        param.putString("nf_source", payData.mProductId);
        param.putInt("nf_status", payData.mStatus);
        param.putString("nf_code", payData.mPriceCurrencyCode);
        param.putFloat("nf_value", payData.mPriceAmountMicros / 1000000f);
        param.putString("pay_api", billingVersion);
        // Upload data to DT platform
        AppManager.sdkBridge().invoke(SdkType.DataTower, "TrackNBundle", "game_pay", param);

        param.recycle();
    }

    /**
     * Only the Purchase tag sends a result. The data for pendingProductId is used, or a new
     * NFPayData, and the pending id is then cleared. Status is 100 for ITEM_ALREADY_OWNED and 2
     * otherwise. A configured product's shared NFPayData in both maps gets this status.
     */
    void onPurchaseFailed(RequestType tag, BillingResult result) {
        logFailure(tag, result);

        if(tag == RequestType.Purchase) {
            NFPayData error = null;
            if (TextUtils.isEmpty(pendingProductId)) {
                error = new NFPayData();
            } else {
                error = findProductData(pendingProductId);
                if (error == null) {
                    error = new NFPayData();
                }
                pendingProductId = "";
            }
            if(result != null && result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED){
                error.mStatus = 100;
            } else {
                error.mStatus = 2;
            }
            if (getCallback() !=null) {
                getCallback().onPayResult(error);
            }
        }
    }

    /**
     * A null result, passed when a client or cached details were missing, is logged with response
     * code 0.
     */
    public void logFailure(RequestType tag, BillingResult result) {
        if(result != null){
            int responseCode = result.getResponseCode();
            LogUtil.log("nf_google_pay_lib", "Pay operation failed: tag=", tag.name(), ",responseCode=", LogUtil.intToString(responseCode), "msg:", result.getDebugMessage());
        }else {
            int responseCode = 0;
            LogUtil.log("nf_google_pay_lib", "Pay operation failed: tag=", tag.name(), ",responseCode=", LogUtil.intToString(responseCode), "msg:null");
        }
    }

    @Override
    public void myHandleMessage(Message msg) {
        Bundle params = msg.getData();
        if(params!=null){
            if (msg.what == 6603) {
                LogUtil.log("nf_google_pay_lib", "After receiving the delay setting, you can play and switch to background interstitial screen.");
                AppManager.activityHelper().setBackgroundInterstitialEnabled(true);
            }else if(msg.what == 6602){
                retryConnect();
            }
            BundleUtil.recycle(params);
        }
    }
}
