/*
 * Receives the asynchronous product-details answer for one query issued by
 * GooglePayManager.queryProductDetails, remembering the product type and numeric pay type (1
 * one-time, 2 subscription) that the query was for. On an OK response it hands the list to
 * onProductDetailsLoaded, which prices the configured items and caches details for checkout. Any
 * other code is reported through onPayFailed with the Query tag.
 */
package app.pay.channel;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.nf.util.debug.NFDebug;

import java.util.List;

class ProductDetailsCallback implements ProductDetailsResponseListener {
    final GooglePayManager manager;
    final String productType;
    final int payType;

    ProductDetailsCallback(GooglePayManager manager, String productType, int payType) {
        this.manager = manager;
        this.productType = productType;
        this.payType = payType;
    }

    @Override
    public void onProductDetailsResponse(BillingResult billingResult,  QueryProductDetailsResult result) {
        if (NFDebug.IsDebug()) {
            NFDebug.LogD("nf_google_pay","New query results:",billingResult.toString());
        }
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            List<ProductDetails> productDetailsList = result.getProductDetailsList();
            manager.onProductDetailsLoaded(productType, productDetailsList,payType);
        } else {
            manager.onPayFailed(GooglePayManager.PayOperation.Query, billingResult);
        }
    }
}
