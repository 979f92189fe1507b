/* Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. */
package com.android.billingclient.api;

public class AcknowledgePurchaseParams extends Params {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final AcknowledgePurchaseParams params = new AcknowledgePurchaseParams();

        public Builder setPurchaseToken(String value) {
            params.value = value;
            return this;
        }

        /**
         * Builds even without a token, unlike Play Billing, which throws.
         */
        public AcknowledgePurchaseParams build() {
            return params;
        }
    }
}
