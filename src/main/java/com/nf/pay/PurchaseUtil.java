/*
 * Returns the first SKU of a billing purchase, or an empty string when there is none.
 */
package com.nf.pay;

import com.android.billingclient.api.Purchase;

import java.util.List;

public class PurchaseUtil {
    public static String getSku(Purchase purchase) {
        List<String> skus = purchase.getSkus();
        return skus.size() > 0 ? skus.get(0) : "";
    }
}
