/*
 * Returns the first product id of a Play Billing Purchase, or an empty string when it lists none.
 */
package app.pay.channel;

import com.android.billingclient.api.Purchase;

public abstract class PurchaseUtils {
    public static String getFirstProductId(Purchase purchase) {
        return purchase.getProducts().size() > 0 ? purchase.getProducts().get(0) : "";
    }
}
