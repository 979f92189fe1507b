/*
 * Receives product-details query results for one product type. On an OK response it forwards the
 * list to GooglePayService.onProductDetailsResult; otherwise it logs a Query failure.
 */
package com.nf.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;

import java.util.List;

import billing.ProductDetailsResponseListener;

import util.LogUtil;

class NewQueryListener implements ProductDetailsResponseListener {
    final GooglePayService service;
    /**
     * Kept because the response doesn't carry the type, and onProductDetailsResult needs it to
     * choose subscription or one-time pricing.
     */
    final String skuType;
    NewQueryListener(GooglePayService service, String skuType) {
        this.service = service;
        this.skuType = skuType;
    }

    @Override
    public void onProductDetailsResponse(BillingResult result,
                  List<ProductDetails> productDetailsList) {
        if (LogUtil.isDebug()) {
            LogUtil.log("nf_google_pay_lib", "New query results:", result.toString());
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            service.onProductDetailsResult(skuType, productDetailsList);
        } else {
            service.logFailure(GooglePayService.RequestType.Query, result);
        }
    }
}
