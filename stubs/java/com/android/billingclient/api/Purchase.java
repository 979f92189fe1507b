/* Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    public static class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    final String productId;
    final String orderId;
    final String purchaseToken;
    final long purchaseTime;
    int purchaseState;
    boolean acknowledged;

    /**
     * Takes the fields directly and sets the purchase time to the moment of construction. The real
     * Purchase is built from the purchase JSON and its signature.
     */
    public Purchase(String productId, String orderId, String purchaseToken, int purchaseState) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
        this.purchaseState = purchaseState;
        this.purchaseTime = System.currentTimeMillis();
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public int getPurchaseState() {
        return purchaseState;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public String getOrderId() {
        return orderId;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }

    public int getQuantity() {
        // Always 1 here, whereas Play reports the quantity bought.
        return 1;
    }

    @Override
    public String toString() {
        return "Purchase{" + productId + ", " + orderId + "}";
    }
}
