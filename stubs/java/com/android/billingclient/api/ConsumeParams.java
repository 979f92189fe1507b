/* Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. */
package com.android.billingclient.api;

public class ConsumeParams extends Params {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String value) {
            params.value = value;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
