/*
 * Connects to Google Play Billing, loads prices for the configured products and runs purchases,
 * reporting the results to a PayCallback. Setup runs initialize, resetAndConnect,
 * createBillingClient and then startConnection; a finished setup triggers queryAllPurchases, which
 * loads product details (cached for launchBillingFlow) and rechecks existing purchases. A purchase
 * starts in startPay, which stores the pay id, and continues in launchBillingFlow. Its result
 * arrives in doPurchasesUpdated and handlePurchases, which build pay data, record and report the
 * order, and then consume or acknowledge it. The instance is a shared singleton, and several steps
 * run on AdManager2's handler, which also delivers the delayed reconnect and ad re-enable
 * messages.
 */
package app.pay.channel;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.media.session.b_2;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;
import com.nf.util.debug.NFDebug;

import util.BundleUtil;
import utils.PrefsUtil;
import util.StringUtil;

import status.AdCallbackStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import core.AdManager2;

import stats.AdRevenueTracker;

/**
 * Holds one billing client plus the state of the purchase in progress; getInstance gives the
 * shared instance that all static entry points use.
 */
public class GooglePayManager extends PayChannel {
    private static GooglePayManager instance;
    /**
     * Null until createBillingClient builds it, and set back to null after a service disconnect or
     * by disconnectBillingClient, so most uses check it first.
     */
    BillingClient billingClient;
    /**
     * True from the start of a connection attempt until setup finishes or the service disconnects;
     * it stops a second attempt from starting while one is in flight. resetAndConnect clears it.
     */
    boolean connecting;
    /**
     * Cleared whenever a subscription purchase query answers, whatever its response code.
     */
    boolean subsQueryPending;
    boolean autoAcknowledge = true; // Logic for confirming payment receipt
    /**
     * Filled by onProductDetailsLoaded; launchBillingFlow fails the purchase when the product has
     * no entry yet.
     */
    protected Map productDetailsMap = new HashMap(); // Mapping of product IDs to ProductDetails
    /**
     * Product of the purchase in progress; set when checkout launches and reset to empty when a
     * purchase fails.
     */
    String pendingProductId = "";
    /**
     * 0 means unknown, in which case getPayId loads the value stored by startPay.
     */
    int payId = 0;
    String obfuscatedAccountId = null;
    /**
     * Set when checkout opens, so that the next doPurchasesUpdated knows it must re-enable
     * background interstitials.
     */
    boolean billingFlowLaunched = false;

    String sdkVersion = "7.1.1";

    int reconnectAttempts = 0; // Number of attempts to reconnect
    int maxReconnectAttempts = 6; // Maximum number of reconnection attempts
    /**
     * Last purchase list returned by a successful subscription purchase query.
     */
    List cachedSubscriptions = null;

    /**
     * Tags naming which billing step failed; used in onPayFailed logs and, for Purchase, to choose
     * the purchase-failure path in onPurchaseFailed.
     */
    public enum PayOperation {
        Query("Query"),
        Purchase("Purchase"),
        Setup("Setup"),
        Consume("Consume"),
        AcKnowledgePurchase("AcKnowledgePurchase"),
        History("History");

        public String label;

        PayOperation(String label) {
            this.label = label;
        }
    }

    public GooglePayManager() {
        logVersionName("nf_google_pay", "com.nf.pay.BuildConfig");
    }


    /**
     * Query subscription records, check current subscription orders
     */
    private void queryActiveSubscriptions() {
        queryPurchases(BillingClient.ProductType.SUBS);
    }

    /**
     * Returns true if the order id is not empty and has not been recorded yet
     */
    private boolean isNewOrder(String orderId) {
        if (StringUtil.isEmpty(orderId)) {
            return false;
        }
        // An id already in the order store means this purchase was handled before, so it is not
        // saved or reported twice.
        if (AdManager2.getOrderStore().hasOrder(orderId)) {
            NFDebug.LogD("nf_google_pay","check has order");
            return false;
        }

        return true;
    }


    /**
     * Order processing: builds the pay data of each purchase record, sends the result to the callback,
     * then consumes or acknowledges the purchase
     */
    private void handlePurchases( List purchases) {
        // Created only when there are several purchases and a callback is set, so a single
        // purchase never produces a batch call.
        NFPayList payList = null;

        //Only a single data callback is needed, a callback can include multiple items
        int size=purchases.size();
        for (Purchase purchase : (List<Purchase>) purchases) {
            NFPayData payData = buildPayData(purchase);
            if (callback != null) {
                // One purchase goes straight to both callbacks. Several purchases are gathered and
                // sent once after the loop; for example, 3 purchases give a single
                // onPayDataResult(null, list of 3).
                if (size==1) {
                    callback.onPaySuccess(payData);
                    callback.onPayDataResult(payData, null);
                }
                else{
                    if (payList==null) {
                        payList = new NFPayList();
                    }
                    payList.addData(payData);
                }
            }

            // buildPayData sets mConsume only for purchased items whose configured mType is 1.
            boolean consume = payData.mConsume;
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                final String productId = PurchaseUtils.getFirstProductId(purchase);
                // The type comes from the configured pay data, not from Play; if no configuration
                // matches, it is null and the purchase is neither consumed nor acknowledged.
                String productType = resolvePayType(productId);

                if (BillingClient.ProductType.INAPP.equals(productType)) {
                    // Consuming also completes a one-time purchase, so acknowledgement is needed
                    // only for items that are kept.
                    if (consume) {
                        consumePurchase(purchase.getPurchaseToken());
                    } else if (autoAcknowledge && !purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                } else if (BillingClient.ProductType.SUBS.equals(productType)) {
                    if (autoAcknowledge && !purchase.isAcknowledged()) {
                        acknowledgePurchase(purchase.getPurchaseToken());
                    }
                }
            } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                final String productId = PurchaseUtils.getFirstProductId(purchase);
                NFDebug.LogD("nf_google_pay","Pending orders:",productId);
            }
        }

        //Batch callback
        if (callback != null && payList!=null) {
            callback.onPayDataResult(null, payList);
        }
    }

    /**
     * Lazily creates the shared instance and registers it with the adapter manager under the
     * channel tag on first use.
     */
    public static GooglePayManager getInstance() {
        if (instance == null) {
            instance = new GooglePayManager();
            AdManager2.getAdapterManager().addAdapters("nf_google_pay", instance);
        }
        return instance;
    }

    /**
     * Reads the id stored by startPay when the field is 0, so a purchase that finishes after a
     * restart can still be matched to its configuration; a stored 0 leaves the result at 0.
     */
    private int getPayId() {
        if (payId == 0) {
            payId = PrefsUtil.getInt("NF_pay_id");
        }
        return payId;
    }


    /**
     * Gives a readable name for a purchase state, used only in log lines.
     */
    private String purchaseStateName(int state) {
        if (Purchase.PurchaseState.PURCHASED == state) {
            return "PURCHASED";
        }
        if (Purchase.PurchaseState.PENDING == state) {
            return "PENDING";
        }
        if (state == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            return "UNSPECIFIED_STATE";
        }
        return "Unknown status.";
    }

    /**
     * The request's serviceOrder becomes the account id that is passed to Play.
     */
    private void startPurchase(String productId, PayOrderRequest request) {
        String obfuscatedAccountId = request.serviceOrder;

        launchBillingFlow(productId, obfuscatedAccountId);
    }

    /**
     * Requests details for every configured product of one type. payType 1 stands for one-time
     * products and 2 for subscriptions, matching NFPayData.mPayType.
     */
    private void queryProductDetails(String productType) {
        if (billingClient == null) {
            // Without a client, the query is reported as failed with no BillingResult.
            onPayFailed(PayOperation.Query, null);
            return;
        }

        int payType=1;
        if (StringUtil.isEqual(BillingClient.ProductType.SUBS,productType)) {
            payType=2;
        }

        NFDebug.LogD("nf_google_pay","Querying product type: ", productType);
        //Collect the configured product IDs of the requested type
        if (payDataListBySku!=null && !payDataListBySku.isEmpty()) {
            ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
            for (Map.Entry<String, List<NFPayData>> entry : payDataListBySku.entrySet()) {
                // Only the first pay data of each entry decides its type, so a product ID is
                // queried once even when several pay ids share it.
                NFPayData payData=entry.getValue().get(0);
                if (payData.mPayType == payType && payData.mProductId!=null) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(payData.mProductId)
                            .setProductType(productType)
                            .build());
                    NFDebug.LogD("nf_google_pay","Product ID being queried:",payData.mProductId);
                }
            }

            if (!productList.isEmpty()) {
                QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                // The callback carries the type and payType back, so that onProductDetailsLoaded
                // can price the results.
                billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsCallback(this, productType, payType));
            }
            else {
                if (payType == 1) {
                    NFDebug.LogD("nf_google_pay","Unable to find consumption product configuration information.");
                } else {
                    NFDebug.LogD("nf_google_pay","Subscription product configuration information not found.");
                }
            }
        } else {
            NFDebug.LogD("nf_google_pay","Product configuration information not found.");
        }

    }


    /**
     * Handles a restored purchase list. Each purchase is recorded and reported by processPurchase,
     * then consumed or acknowledged by the same rules as handlePurchases, but using the queried
     * type rather than the configured one.
     */
    private void onQueryPurchasesResult(String productType, BillingResult billingResult, List purchases) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // 处理购买列表
            for (Purchase purchase : (List<Purchase>) purchases) {
                boolean consume = processPurchase(productType,purchase,billingResult);

                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    if (BillingClient.ProductType.INAPP.equals(productType)) {
                        if (consume) {
                            consumePurchase(purchase.getPurchaseToken());
                        }
                        else if (autoAcknowledge && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    } else if (BillingClient.ProductType.SUBS.equals(productType)) {
                        if (autoAcknowledge && !purchase.isAcknowledged()) {
                            acknowledgePurchase(purchase.getPurchaseToken());
                        }
                    }
                }
                else {
                    NFDebug.LogD("nf_google_pay","Unpaid order:",PurchaseUtils.getFirstProductId(purchase));
                }
            }

            if (BillingClient.ProductType.SUBS.equals(productType)) {
                cachedSubscriptions =  purchases;
                NFDebug.LogD("nf_google_pay","Cache subscription order information.");
            }
        }

        // Cleared for every subscription answer, OK or not, so a failed query does not leave it
        // set.
        if (BillingClient.ProductType.SUBS.equals(productType)) {
            subsQueryPending = false;
        }

    }


    /**
     * Start purchasing items from Google Play
     */
    private void launchBillingFlow(String productId, String obfuscatedAccountId) {
        if (billingClient == null) {
            NFDebug.LogD("nf_google_pay","Error occurred: Not initialized properly.");
            return;
        }

        if (billingClient.isReady()) {
            // Keep the screen background and avoid the problem of the interstitial ad jumping out when switching programs
            NFDebug.LogD("nf_google_pay","You cannot play interstitial ads after switching to the background.");
            // Background interstitials are turned off before Play's checkout takes the foreground;
            // doPurchasesUpdated posts message 6603 to turn them back on one second after the
            // result arrives.
            this.billingFlowLaunched = true;
            AdManager2.getInterstitialController().setBackgroundInterstitialEnabled(false);

            this.pendingProductId = productId;
            this.obfuscatedAccountId = obfuscatedAccountId;//Account id
            // Details exist only after a successful onProductDetailsLoaded, so a purchase started
            // before prices load fails at once through onPurchaseFailed.
            ProductDetails productDetails = (ProductDetails) productDetailsMap.get(productId);
            if (productDetails != null) {
                //Select subscription offer
                ArrayList productDetailsParamsList = new ArrayList<>();
                // Subscriptions need an offer token, and the first offer in the list is used;
                // one-time products need none.
                if (BillingClient.ProductType.SUBS.equals(productDetails.getProductType()) && productDetails.getSubscriptionOfferDetails() != null) {
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                            .build());//choose default
                } else {
                    productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(productDetails)
                            .build());
                }

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(obfuscatedAccountId != null ? obfuscatedAccountId : "")
                        .setObfuscatedProfileId(obfuscatedAccountId != null ? obfuscatedAccountId : "")
                        .build();

                // The result comes back asynchronously through the PurchasesUpdatedListener, which
                // calls doPurchasesUpdated.
                billingClient.launchBillingFlow(getActivity(), billingFlowParams);
            } else {
                onPurchaseFailed(PayOperation.Purchase, null);
            }
        } else {
            // A client that is not connected fails the purchase without trying to reconnect.
            onPurchaseFailed(PayOperation.Purchase, null);
        }
    }



    /**
     * Queries the product details of the given type on the main thread
     */
    private void scheduleProductQuery(final String productType) {
        // Without an activity, no query is posted.
        if (getActivity() == null) {
            NFDebug.LogE("nf_google_pay","mActivity is null");
            return;
        }

        AdManager2.getHandler().post(() -> {
            // Code executed on the main thread
            queryProductDetails(productType);
                }
        );
    }

    /**
     * Query the purchase records of the given type, connecting first if the client is not ready
     */
    private void queryPurchases(final String productType) {
        if (billingClient == null) {
            return;
        }

        // When the client is not connected, only a connection is started and the query is not
        // queued; a successful setup then runs queryAllPurchases, which repeats it.
        if (!billingClient.isReady()) {
            startConnection();
        } else {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(productType).build(),
                    (billingResult, purchases) -> onQueryPurchasesResult(productType,billingResult,purchases)
            );
        }
    }

    /**
     * Initialize the shared instance
     */
    public static void initialize() {
        getInstance().initActivity();
    }

    /**
     * Initialize and set callback
     *
     * @param cb - Payment callback
     */
    public static void initializeWithCallback(PayCallback cb) {
        // The callback is set before connecting, so results from the first purchase query reach
        // it.
        setCallback(cb);
        initialize();
    }


    /**
     * Storing 0 clears the saved id; the in-memory payId field keeps its value.
     */
    private void savePayId(int id) {
        PrefsUtil.putInt("NF_pay_id", id);
    }

    private static void setCallback(PayCallback listener) {
        getInstance().callback = listener;
    }

    /**
     * Acknowledge the purchase, confirming its receipt
     *
     * @param token Item token
     */
    private void acknowledgePurchase(final String token) {
        if (billingClient == null) {
            return;
        }
        AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(token)
                .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                // After a successful acknowledgement the stored pay id is cleared, so later
                // restored purchases fall back to the order-store lookup in processPurchase.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    savePayId(0);
                    NFDebug.LogD("nf_google_pay","Confirmation of successful purchase of the item.");
                } else {
                    onPayFailed(PayOperation.AcKnowledgePurchase, billingResult);
                }
            }
        });
    }


    // Return true if it is a new, well-formed order number, otherwise return false
    private boolean isValidOrderId(String orderId) {
        if (StringUtil.isEmpty(orderId)) {
            return false;
        }
        // Orders already in the store fail here too, so buildPayData marks a repeated delivery of
        // the same order as failed.
        if (AdManager2.getOrderStore().hasOrder(orderId)) {
            NFDebug.LogD("nf_google_pay","check has order");
            return false;
        }

        // Accepts GPA. followed by three dash-ended groups of four digits and five more digits,
        // with an optional .. and a number without a leading zero. For example,
        // GPA.1234-5678-9012-34567 and GPA.1234-5678-9012-34567..2 match, while
        // GPA.1234-5678-9012-3456 does not.
        String regex = "^GPA\\.(\\d{4}-){3}\\d{5}(\\.\\.(0|[1-9]\\d?|3[0-6]))?$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(orderId);
        return matcher.matches();
    }


    /**
     * Consuming removes a one-time purchase so it can be bought again; on success the stored pay
     * id is cleared, as in acknowledgePurchase.
     */
    protected void consumePurchase(final String token) {
        if (billingClient == null) {
            return;
        }
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                final int responseCode = billingResult.getResponseCode();
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    NFDebug.LogD("nf_google_pay","Consumption of item successful : ", token);
                    savePayId(0);
                } else {
                    onPayFailed(PayOperation.Consume, billingResult);
                }
            }
        });
    }


    /**
     * Builds the client only when none exists and an activity is available, but always calls
     * startConnection afterwards.
     */
    void createBillingClient() {
        NFDebug.LogD("nf_google_pay","Create connection");
        if (billingClient == null && getActivity() != null) {
            billingClient = BillingClient.newBuilder(getActivity())
                    .setListener(new PurchasesUpdatedListener() {
                        @Override
                        public void onPurchasesUpdated( BillingResult billingResult, List list) {
                            doPurchasesUpdated(billingResult,list);
                        }
                    })
                    .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                    .build();
        }
        startConnection();
    }


    /**
     * Logs the failed step with its response code (0 when no result is given), then passes the
     * result to reportPayError.
     */
    public void onPayFailed(PayOperation tag, BillingResult result) {
        if (result != null) {
            int respCode = result.getResponseCode();
            NFDebug.LogD("nf_google_pay","Pay operation failed: tag=", tag.name(), ",responseCode=", NFDebug.LogStr(respCode), "msg:", result.getDebugMessage());
        } else {
            NFDebug.LogD("nf_google_pay","Pay operation failed: tag=", tag.name(), ",responseCode=", NFDebug.LogStr(0), "msg:null");
        }

        reportPayError(result);
    }

    /**
     * For purchase failures, also clears the checkout state and tells the callback. It copies the
     * configured data of the current payId and sets its status to already-owned or failed. The
     * status arrives through onPaySuccess and onPayDataResult, so receivers must read mStatus.
     */
    void onPurchaseFailed(PayOperation tag, BillingResult result) {
        onPayFailed(tag, result);
        if (tag == PayOperation.Purchase) {
            NFPayData payData = NFPayData.copyOf(findPayData(payId));
            pendingProductId = "";
            obfuscatedAccountId = null;
            if (result != null && result.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                payData.mStatus = AdCallbackStatus.CALL_BILLING_ALREADY_OWNED.getValue();
            } else {
                payData.mStatus = AdCallbackStatus.CALL_FAILED.getValue();
            }

            if (callback != null) {
                callback.onPaySuccess(payData);
                callback.onPayDataResult(payData, null);
            }
        }
    }


    /**
     * Handles purchase updates reported by the billing client
     *
     * @param result
     * @param purchases
     */
    void doPurchasesUpdated( BillingResult result,  List purchases) {
        // Runs before the null check, so ads are re-enabled even when the result is missing.
        if (billingFlowLaunched ) {
            NFDebug.LogD("nf_google_pay","Delay setting can play and switch background interstitial screen");
            billingFlowLaunched = false;
            // Message 6603 is handled in myHandleMessage, which re-enables background
            // interstitials.
            AdManager2.getHandler().sendMessageDelayed(6603, 1000L);
        }

        if (result == null) {
            NFDebug.LogE("nf_google_pay","doPurchasesUpdated: null BillingResult");
            return;
        }

        final int responseCode = result.getResponseCode();
        if (NFDebug.IsDebug()) {
            final String debugMessage = result.getDebugMessage();
            NFDebug.LogD("nf_google_pay","doPurchasesUpdated responseCode:", ("" + responseCode) + ", debugMessage:", debugMessage);
        }

        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                // An OK result with no purchase list is treated as a failed purchase.
                if (purchases == null) {
                    NFDebug.LogD("nf_google_pay","doPurchasesUpdated: null purchase list");
                    onPurchaseFailed(PayOperation.Purchase, result);
                } else {
                    handlePurchases(purchases);
                }
                break;
            case BillingClient.BillingResponseCode.USER_CANCELED:
                NFDebug.LogD("nf_google_pay","doPurchasesUpdated: User canceled the purchase/User canceled");
                onPurchaseFailed(PayOperation.Purchase, result);
                break;
            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                NFDebug.LogW("nf_google_pay","doPurchasesUpdated: The user already owns this item/User already owns this product");
                // Already-owned with purchases present is handled like a success, so the owned
                // item is delivered and consumed or acknowledged.
                if (purchases != null && !purchases.isEmpty()) {
                    handlePurchases(purchases);
                } else {
                    onPurchaseFailed(PayOperation.Purchase, result);
                }
                break;
            case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                NFDebug.LogW("nf_google_pay","doPurchasesUpdated: Developer error Configuration not recognized. If you are just getting started, make sure you have configured the application correctly in the Google Play Console. The SKU product ID must match and the APK you are using must be signed with the release key.");
                onPurchaseFailed(PayOperation.Purchase, result);
                break;
            default:
                onPurchaseFailed(PayOperation.Purchase, result);
                break;
        }
    }

    /**
     * Check a queried purchase, record and report it, and return whether it should be consumed
     */
    public boolean processPurchase(String skuType, Purchase purchase,BillingResult result) {
        NFDebug.LogD("nf_google_pay","Checking order (", skuType, "): Product ID:", PurchaseUtils.getFirstProductId(purchase), " (Order status:", purchaseStateName(purchase.getPurchaseState()), ")");

        boolean consume = false;

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            final String productId = PurchaseUtils.getFirstProductId(purchase);
            // This local payId shadows the field. When no id is stored, the id saved with the
            // order record is used; for example, an order recorded with "12" gives 12.
            int payId = getPayId();
            if (payId == 0) {
                OrderRecord orderRecord = AdManager2.getOrderStore().findOrder(purchase.getOrderId());
                if (orderRecord != null) {
                    payId = Integer.parseInt(orderRecord.payId);
                }
            }

            // With no configuration for that id and product, the purchase is only logged and
            // consume stays false.
            NFPayData payData = findPayDataById(payId, productId);
            if (payData != null) {
                NFPayData payResult = NFPayData.copyOf(payData);
                payResult.mPayPlatform = 0;
                payResult.mStatus = AdCallbackStatus.CALL_SUCCESS.getValue();
                payResult.mPurchaseTime = purchase.getPurchaseTime();
                // Only mType 1 items are consumed; the caller acknowledges the others.
                consume = payResult.mType == 1;
                payResult.mOrderId = purchase.getOrderId();
                payResult.mToken = purchase.getPurchaseToken();

                // The order is saved before it is reported, so a later query does not report the
                // same order again.
                if (isNewOrder(payResult.mOrderId)) {
                    AdManager2.getOrderStore().saveOrder(payResult.mOrderId, payResult.mPayId + "", payResult.mProductId);
                    reportPayment(payResult, purchase);
                }

                if (NFDebug.IsDebug()) {
                    NFDebug.LogD("nf_google_pay","Checking order details:", purchase.toString(), "Is it a consumable item:", consume ? "Yes" : "No");
                } else {
                    NFDebug.LogD("nf_google_pay","Purchased item:", productId, "Is it a consumable item:", consume ? "Yes" : "No");
                }

                if (callback != null) {
                    callback.onPayFailed(payResult);
                }
            } else {
                NFDebug.LogD("nf_google_pay","Not found:", productId);
            }
        } else {
            NFDebug.LogD("nf_google_pay","Not yet paid.");
        }
        return consume;
    }


    /**
     * Only a ready client is ended and dropped; a client that is not connected is kept.
     */
    public void disconnectBillingClient() {
        if (this.billingClient != null) {
            if (this.billingClient.isReady()) {
                this.billingClient.endConnection();
                this.billingClient = null;
            }
        }
    }



    /**
     * Returns an empty string when the pay id has no configuration, and startPay then refuses to
     * start.
     */
    public String getProductId(int payId) {
        NFPayData payData = findPayData(payId);
        if (payData != null) {
            return payData.mProductId;
        }
        return "";
    }

    /**
     * Maps the configured mPayType to a Play product type: 1 gives INAPP and anything else gives
     * SUBS. Returns null when no configuration exists for the stored pay id and this product.
     */
    protected String resolvePayType(String productId) {
        String skuType = null;
        NFPayData payData = findPayDataById(getPayId(), productId);
        if (payData != null && StringUtil.isEqual(payData.mProductId, productId)) {
            if (payData.mPayType == 1) {
                skuType = BillingClient.ProductType.INAPP;
            } else {
                skuType = BillingClient.ProductType.SUBS;
            }
        }
        return skuType;
    }

    /**
     * Reloads the pay configuration, then clears the connecting flag so a stale attempt does not
     * make the following startConnection skip.
     */
    void resetAndConnect() {
        AdManager2.getPayManager().loadPayData();
        connecting = false;
        createBillingClient();
    }

    /**
     * Called after setup succeeds. Details queries are posted to the handler, while purchase
     * queries go straight to the client, so purchases may answer before prices load.
     */
    public void queryAllPurchases() {
        NFDebug.LogD("nf_google_pay","Begin querying consumed product information.");
        scheduleProductQuery(BillingClient.ProductType.INAPP);
        NFDebug.LogD("nf_google_pay","Begin querying subscription product information.");
        scheduleProductQuery(BillingClient.ProductType.SUBS);

        NFDebug.LogD("nf_google_pay","Begin querying valid subscription information.");
        NFDebug.LogD("nf_google_pay","Begin querying the consumption product order status.");
        queryPurchases(BillingClient.ProductType.INAPP);
        queryActiveSubscriptions();

    }

    /**
     * Build NFPayData
     */
    NFPayData buildPayData(final Purchase purchase) {
        final String productId = PurchaseUtils.getFirstProductId(purchase);
        NFPayData payOriData = findPayDataById(getPayId(), productId);
        NFPayData payData = NFPayData.copyOf(payOriData);
        // With no matching configuration, only the pay id is filled in from storage; the remaining
        // fields below come from the purchase.
        if (payOriData == null) {
            // 不需要设置，经常为透传,这个值只是保证能执行到
            payData.mPayId = getPayId();
        }
        payData.mPayPlatform = 0;

        payData.mQuantity = purchase.getQuantity();
        payData.mOrderId = purchase.getOrderId();
        payData.mToken = purchase.getPurchaseToken();
        boolean isConsumable = false;

        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            payData.mStatus = AdCallbackStatus.CALL_SUCCESS.getValue();
            payData.mPurchaseTime = purchase.getPurchaseTime();


            // Two checks can each turn a success into a failure: the id must start with GPA., and
            // it must also pass isValidOrderId, which rejects ids already in the order store.
            if (payData.mOrderId!=null && !payData.mOrderId.startsWith("GPA.")) {
                payData.mStatus = AdCallbackStatus.CALL_FAILED.getValue();
                NFDebug.LogE("nf_google_pay",new Exception("Pay failed, OrderId is error, mOrderId=" + payData.mOrderId));
            }

            //regex required
            if (!isValidOrderId(payData.mOrderId)) {
                payData.mStatus = AdCallbackStatus.CALL_FAILED.getValue();
                NFDebug.LogE("nf_google_pay",new Exception("Pay failed, Check orderId is error , mOrderId=" + payData.mOrderId));
            }

            // Only orders still marked as success are reported and recorded.
            if (payData.mStatus == AdCallbackStatus.CALL_SUCCESS.getValue()) {
                reportPayment(payData, purchase);
                // When tracking is filtered, the order is not saved to the store, so the same
                // order would pass isValidOrderId again later.
                if (!AdManager2.getTrackFilter().isFiltered()) {

                    AdManager2.getOrderStore().saveOrder(payData.mOrderId, payData.mPayId + "", payData.mProductId);

                    // Report revenue to Singular and AppsFlyer
                    AdRevenueTracker adRevenueTracker = (AdRevenueTracker) AdManager2.getAdapterManager().getAdapter("nf_singular");
                    // Converts micros to units; for example, 1990000 micros gives 1.99.
                    final float price = payData.mPriceAmountMicros / 1000000f;

                    if (adRevenueTracker != null) {
                        adRevenueTracker.trackRevenue(payData.mPriceCurrencyCode, price, purchase);
                    }

                    adRevenueTracker = (AdRevenueTracker) AdManager2.getAdapterManager().getAdapter("nf_appsflyer");

                    if (adRevenueTracker != null) {
                        adRevenueTracker.trackRevenue(payData.mPriceCurrencyCode, price, payData);
                    }
                    AdManager2.getPurchaseTracker().onPurchase(productId);
                }
                else
                {
                    NFDebug.LogW("nf_google_pay","filter_track revenue data to singular or Appsflyer");
                }
            }

            NFDebug.LogD("nf_google_pay","Pay Success:", productId);

            // mConsume is set only for purchased items; other states leave it as copied.
            isConsumable = payData.mType == 1;
            payData.mConsume = isConsumable;

        } else {
            NFDebug.LogD("nf_google_pay","Pay Failed2");
            // Any state other than PURCHASED, such as PENDING, is reported as failed.
            payData.mStatus = AdCallbackStatus.CALL_FAILED.getValue();
        }

        return payData;
    }

    /**
     * Query product information success callback
     *
     * @param skuType Product type
     * @param list    Product list
     */
    public void onProductDetailsLoaded(String skuType, List list,int payType) {
        // An empty list is only logged; the loop then adds nothing and no callback fires.
        if (list.isEmpty()) {
            NFDebug.LogD("nf_google_pay","onQuerySuccess list is null ");
        }
        NFPayList payDataList = new NFPayList();
        payDataList.mType = payType;
        if (NFDebug.IsDebug()) {
            NFDebug.LogD("nf_google_pay","skuType:", skuType, "Number of products list.size:" + NFDebug.LogStr(list.size()));
        }
        NFDebug.LogToast("nf_google_pay","onQuerySuccess onSuccess =", NFDebug.LogStr(list));

        for (int i = 0; i < list.size(); i++) {
            ProductDetails details = (ProductDetails) list.get(i);


            // Every pay data configured for this product ID receives the price, so several pay ids
            // that share one product are all filled.
            List<NFPayData> productPayDataList = getPayDataList(details.getProductId());
            for (int j = 0; j < productPayDataList.size(); j++ ) {


                NFPayData payData = productPayDataList.get(j);

                if (payData != null) {
                    // A mismatch is logged, but the data is still filled and added.
                    if (!StringUtil.isEqual(payData.mProductId, details.getProductId())) {
                        NFDebug.LogE("nf_google_pay",new Exception("ProductId=" + payData.mProductId + ",details.getSku()=" + details.getProductId()));
                    }

                    fillPriceInfo(payData, skuType, details);
                    payDataList.addData(payData);
                    // Stored for launchBillingFlow; a later query for the same ID replaces the
                    // entry.
                    productDetailsMap.put(details.getProductId(), details);
                    NFDebug.LogD("nf_google_pay",NFDebug.LogStr(payData));
                }
            }
        }

        if (payDataList.size() >= 1 && callback != null) {
            callback.onPayListLoaded(payDataList);
        }
    }

    protected void reportPayError(BillingResult result) {
        b_2.a(AdManager2.getAdapterManager().getAdapter("nf_datatower"));
    }

    /**
     * The price is converted from micros to units before reporting.
     */
    protected void reportPayment(NFPayData data, Purchase purchase) {

        reportToDataTower(data, data.mPriceAmountMicros/ 1000000f, "google_pay");

    }

    @Override
    public void initChannel() {
        queryActiveSubscriptions();
    }

    @Override
    protected void initActivity() {
        resetAndConnect();
    }

    @Override
    public void startPay(PayOrderRequest request) {
        // The field is set before the lookup, so onPurchaseFailed and getPayId use this request's
        // id.
        this.payId = request.payId;
        final String productId = getProductId(this.payId);
        if (!StringUtil.isEmpty(productId)) {
            //Keep the pay id until the purchase is consumed or acknowledged
            savePayId(payId);
            // Checkout starts on the handler's thread, and the request travels with it for its
            // serviceOrder.
            AdManager2.getHandler().post(() -> startPurchase(productId, request));

        } else {
            NFDebug.LogE("nf_google_pay",productId + "productId is null, payId:" + payId);
        }
    }

    @Override
    public void myHandleMessage(Message msg) {
        // Messages without a data bundle are ignored entirely, including 6603 and 6602.
        Bundle bundle = msg.getData();
        if (bundle != null) {
            int what = msg.what;
            if (what == 6603) {
                NFDebug.LogD("nf_google_pay","After receiving the delay setting, you can play and switch to background interstitial screen.");
                AdManager2.getInterstitialController().setBackgroundInterstitialEnabled(true);
            } else if(what == 6602){
                //retry connection
                retryConnection();
            }
            BundleUtil.recycle(bundle);
        }
    }

    @Override
    public void onDestroy() {
        disconnectBillingClient();
        super.onDestroy();
    }


    public void retryConnection() {
        createBillingClient();
    }

    /**
     * Populate item information, associate item information with item configuration
     */
    public void fillPriceInfo(NFPayData data, String skuType, ProductDetails skuDetails) {
        // Subscriptions take their prices from each offer's first pricing phase. The base plan (no
        // offer id) fills the regular price and any other offer fills the offer price, with later
        // offers overwriting earlier ones.
        if (BillingClient.ProductType.SUBS.equals(skuType)) {
            if (skuDetails.getSubscriptionOfferDetails() != null && !skuDetails.getSubscriptionOfferDetails().isEmpty()) {
                for (int i = 0; i < skuDetails.getSubscriptionOfferDetails().size(); i++) {
                    ProductDetails.SubscriptionOfferDetails  offerDetail = skuDetails.getSubscriptionOfferDetails().get(i);
                    ProductDetails.PricingPhase firstPricingPhase = offerDetail.getPricingPhases().getPricingPhaseList().get(0);
                    String priceCalc = firstPricingPhase.getFormattedPrice();
                    if (offerDetail.getOfferId() == null) {
                        // 有些subsDetails.offerDetails，offerId并非null
                        data.mPrice = priceCalc;
                        data.mPriceAmountMicros = firstPricingPhase.getPriceAmountMicros();
                        data.mPriceCurrencyCode = firstPricingPhase.getPriceCurrencyCode();
                    }
                    else{
                        data.mOfferPrice = priceCalc;
                        data.mOfferPriceAmountMicros = firstPricingPhase.getPriceAmountMicros();
                        data.mOfferPriceCurrencyCode = firstPricingPhase.getPriceCurrencyCode();
                    }
                }
                return;
            }
            return;
        }
        // One-time products use their single one-time offer; without it, the data keeps its
        // prices.
        if (BillingClient.ProductType.INAPP.equals(skuType) && skuDetails.getOneTimePurchaseOfferDetails() != null) {
            data.mPrice = skuDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
            data.mPriceAmountMicros = skuDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
            data.mPriceCurrencyCode = skuDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
        }
    }


    /**
     * Start connecting to Google Play
     */
    void startConnection() {
        try {
            // A missing client throws here and lands in the catch below, so no connection starts.
            if ((!billingClient.isReady()) && !connecting) {
                NFDebug.LogD("nf_google_pay","BillingClient: Start connection...");
                connecting = true;
                billingClient.startConnection(new BillingClientStateListener() {
                    public void onBillingServiceDisconnected() {
                        NFDebug.LogW("nf_google_pay","Initialization failed:onBillingServiceDisconnected");
                        connecting = false;
                        if (billingClient != null) {
                            try {
                                billingClient.endConnection();
                            } catch (Exception e) {
                                NFDebug.LogW("endConnection " + e.getMessage());
                            }
                            // A closed client cannot connect again: the retry builds a new one.
                            billingClient = null;
                        }
                        //retry connection
                        if (reconnectAttempts <= maxReconnectAttempts) {
                            reconnectAttempts += 1;
                            AdManager2.getHandler().sendMessageDelayed(6602, 2000L);
                        }

                    }

                    public void onBillingSetupFinished( BillingResult responseCode) {
                        NFDebug.LogD("nf_google_pay","onBillingSetupFinished ");
                        if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            queryAllPurchases();
                        } else {
                            onPayFailed(PayOperation.Setup, responseCode);
                        }
                        // Any finished setup, even a failed one, resets the retry budget and
                        // allows a new connection attempt.
                        reconnectAttempts = 0;
                        connecting = false;

                    }
                });

            }
        } catch (Exception e) {
            NFDebug.LogE("nf_google_pay",e);
        }

    }


}
