/*
 * Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. It stands for the Play
 * Store of one account: products are those asked for, at USD 0.99; a billing flow stays open, unpaid, until a
 * test's own call finishes it (finishPurchaseForTest); purchases are owned until consumed. A client whose
 * connection was ended cannot connect again.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    public static class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ERROR = 6;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    static final List<Purchase> owned = new ArrayList<>();
    static final List<String> ownedTypes = new ArrayList<>();
    static BillingClient current;
    static int orderCount;

    private final Handler handler = new Handler(Looper.getMainLooper());
    PurchasesUpdatedListener listener;
    BillingClientStateListener stateListener;
    boolean ready;
    boolean closed;
    ProductDetails flowProduct;

    public static Builder newBuilder(Context context) {
        // The context is ignored here, whereas the real builder keeps it to bind to the Play
        // service.
        return new Builder();
    }

    public static class Builder {
        final BillingClient client = new BillingClient();

        public Builder setListener(PurchasesUpdatedListener listener) {
            client.listener = listener;
            return this;
        }

        /**
         * The params are not kept here, whereas the real builder records them for the client it
         * builds.
         */
        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        /**
         * Nothing is checked before the client is built, and this client becomes the one that the
         * test calls act on. The real build rejects a builder with no purchases listener.
         */
        public BillingClient build() {
            current = client;
            return client;
        }
    }

    static BillingResult result(int code) {
        return new BillingResult(code, "");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        handler.post(() -> {
            ready = !closed;
            listener.onBillingSetupFinished(result(closed ? BillingResponseCode.DEVELOPER_ERROR : BillingResponseCode.OK));
        });
    }

    public void endConnection() {
        ready = false;
        closed = true;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> list = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            list.add(new ProductDetails(product.productId, product.productType));
        }
        // Every product asked for comes back with OK, even an id that the store does not sell,
        // whereas Play leaves such products out of the list.
        handler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK), new QueryProductDetailsResult(list)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> list = new ArrayList<>();
        for (int i = 0; i < owned.size(); i++) {
            if (ownedTypes.get(i).equals(params.value)) {
                list.add(owned.get(i));
            }
        }
        handler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK), list));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // Opens no purchase screen and answers OK whatever the activity or product is. Only the
        // first product's details are kept, and a later call replaces an open flow.
        flowProduct = params.productDetailsParamsList.get(0).productDetails;
        return result(BillingResponseCode.OK);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        int index = indexOf(params.value);
        if (index >= 0) {
            owned.remove(index);
            ownedTypes.remove(index);
        }
        handler.post(() -> listener.onConsumeResponse(result(index >= 0 ? BillingResponseCode.OK : BillingResponseCode.ERROR), params.value));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        int index = indexOf(params.value);
        if (index >= 0) {
            owned.get(index).acknowledged = true;
        }
        handler.post(() -> listener.onAcknowledgePurchaseResponse(result(index >= 0 ? BillingResponseCode.OK : BillingResponseCode.ERROR)));
    }

    static int indexOf(String token) {
        for (int i = 0; i < owned.size(); i++) {
            if (owned.get(i).purchaseToken.equals(token)) {
                return i;
            }
        }
        return -1;
    }

    static Purchase own(String productId, String productType) {
        orderCount++;
        Purchase purchase = new Purchase(productId, String.format("GPA.1234-5678-9012-%05d", orderCount), "token" + orderCount, Purchase.PurchaseState.PURCHASED);
        owned.add(purchase);
        ownedTypes.add(productType);
        return purchase;
    }

    /** A test's own call: the open billing flow ends with this response; OK buys the product. */
    public static void finishPurchaseForTest(int responseCode) {
        BillingClient client = current;
        ProductDetails product = client.flowProduct;
        client.flowProduct = null;
        List<Purchase> purchases = null;
        if (responseCode == BillingResponseCode.OK) {
            purchases = new ArrayList<>();
            purchases.add(own(product.productId, product.productType));
        }
        client.listener.onPurchasesUpdated(result(responseCode), purchases);
    }

    /** A test's own call: the account owns this product already. */
    public static Purchase ownForTest(String productId, String productType) {
        return own(productId, productType);
    }

    /** A test's own call: the connection to the store is lost. */
    public static void disconnectForTest() {
        current.ready = false;
        current.stateListener.onBillingServiceDisconnected();
    }

    /** The product of the open billing flow, or null. */
    public static String openFlowForTest() {
        return current == null || current.flowProduct == null ? null : current.flowProduct.productId;
    }

    public static List<Purchase> ownedForTest() {
        return owned;
    }
}
