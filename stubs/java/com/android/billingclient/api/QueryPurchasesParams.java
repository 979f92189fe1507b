/* Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. */
package com.android.billingclient.api;

public class QueryPurchasesParams extends Params {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final QueryPurchasesParams params = new QueryPurchasesParams();

        public Builder setProductType(String value) {
            params.value = value;
            return this;
        }

        public QueryPurchasesParams build() {
            return params;
        }
    }
}
