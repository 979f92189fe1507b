/*
 * A plain mutable record of one product: its configured id, type, description and prices, and
 * after a purchase its status, order id, token, quantity and time. copyOf builds the record that a
 * purchase is reported with.
 */
package com.nf.pay;

import app.pay.channel.ProductDetail;

/**
 * One configured product and, once bought, its purchase.
 */
public class NFPayData {
    public int mPayId;
    public int mType;
    public int mPayType;
    public String mDescription;
    public String mProductId;
    public ProductDetail mProductData;
    public String mPrice;
    public long mPriceAmountMicros;
    public String mPriceCurrencyCode;
    public String mOfferPrice;
    public long mOfferPriceAmountMicros;
    public String mOfferPriceCurrencyCode;
    public int mStatus;
    public boolean mConsume;
    public int mPayPlatform;
    public int mQuantity;
    public String mOrderId;
    public String mToken;
    public long mPurchaseTime;

    /**
     * A copy of the configured product to report a purchase with; a new one without a product.
     */
    public static NFPayData copyOf(NFPayData source) {
        NFPayData data = new NFPayData();
        // A null source yields a blank record instead of throwing.
        if (source != null) {
            data.mPayId = source.mPayId;
            data.mType = source.mType;
            data.mPayType = source.mPayType;
            data.mDescription = source.mDescription;
            data.mProductId = source.mProductId;
            data.mProductData = source.mProductData;
            data.mPrice = source.mPrice;
            data.mPriceAmountMicros = source.mPriceAmountMicros;
            // Only the product and price fields are copied. Offer prices, status and purchase
            // fields keep their defaults, and mProductData refers to the same object as the
            // source's.
            data.mPriceCurrencyCode = source.mPriceCurrencyCode;
        }
        return data;
    }

    @Override
    public String toString() {
        // A summary for logs; the token and the purchase time are left out.
        return "NFPayData{payId=" + mPayId + ", productId=" + mProductId + ", status=" + mStatus + ", orderId=" + mOrderId + ", price=" + mPrice + "}";
    }
}
