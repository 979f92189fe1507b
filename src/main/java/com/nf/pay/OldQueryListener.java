/*
 * Receives old-API SKU-details results for one product type. On an OK response it passes them to
 * GooglePayService.onSkuDetailsResult; otherwise it logs a Query failure.
 */
package com.nf.pay;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import billing.SkuDetailsResponseListener;

import util.LogUtil;

class OldQueryListener implements SkuDetailsResponseListener {
    final GooglePayService service;
    /**
     * Stored because the response doesn't include the product type, and onSkuDetailsResult takes
     * it.
     */
    final String skuType;

    OldQueryListener(GooglePayService service, String skuType) {
        this.service = service;
        this.skuType = skuType;
    }

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        if (LogUtil.isDebug()) {
            LogUtil.log("nf_google_pay_lib", "Old query results :", result.toString());
        }
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            service.onSkuDetailsResult(skuType, list);
        } else {
            service.logFailure(GooglePayService.RequestType.Query, result);
        }
    }
}
