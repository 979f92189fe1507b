/* Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. The store prices every
 * product at USD 0.99. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class ProductDetails {
    public static class PricingPhase {
        public String getFormattedPrice() {
            return "$0.99";
        }

        public long getPriceAmountMicros() {
            return 990000L;
        }

        public String getPriceCurrencyCode() {
            return "USD";
        }
    }

    public static class OneTimePurchaseOfferDetails extends PricingPhase {
    }

    public static class PricingPhases {
        /**
         * This list always has one phase, so a free trial or an introductory price that Play can
         * list never shows up here.
         */
        public List<PricingPhase> getPricingPhaseList() {
            return Collections.singletonList(new PricingPhase());
        }
    }

    public static class SubscriptionOfferDetails {
        final String productId;

        SubscriptionOfferDetails(String productId) {
            this.productId = productId;
        }

        public String getOfferToken() {
            return "offer_" + productId;
        }

        public String getOfferId() {
            return null;
        }

        public PricingPhases getPricingPhases() {
            return new PricingPhases();
        }
    }

    final String productId;
    final String productType;

    ProductDetails(String productId, String productType) {
        this.productId = productId;
        this.productType = productType;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public List<SubscriptionOfferDetails> getSubscriptionOfferDetails() {
        // A subscription here has exactly one offer, whose token is made from the product id,
        // whereas Play lists each base plan and offer.
        return BillingClient.ProductType.SUBS.equals(productType) ? Collections.singletonList(new SubscriptionOfferDetails(productId)) : null;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        return BillingClient.ProductType.INAPP.equals(productType) ? new OneTimePurchaseOfferDetails() : null;
    }
}
