/* Stand-in for Google Play Billing (library 8 shape): only what the pay module calls. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
