/*
 * Product entry with id and price fields under m-prefixed JSON names; PayManager fills only
 * productId, from ProductId2, when both channels exist.
 */
package app.pay.channel;

import json.JsonName;

public class ProductDetail {
    @JsonName(name = "mProductId")
    public String productId;

    @JsonName(name = "mPrice")
    public String price;

    @JsonName(name = "mPriceAmountMicros")
    public long priceAmountMicros;

    @JsonName(name = "mPriceCurrencyCode")
    public String priceCurrencyCode;
}
