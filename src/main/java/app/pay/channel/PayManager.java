/*
 * Builds the catalogue of purchasable items from the "Pay" section of the app config and routes
 * orders to the current payment channel. loadPayData picks a primary and a secondary channel
 * adapter, turns each SKU entry into an NFPayData, stores it by pay id and caches it in each
 * channel under the product id that channel sells. Orders go through startOrder, which hands the
 * request to whatever channel the adapter manager reports as current.
 */
package app.pay.channel;

import android.support.v4.media.session.b_2;

import com.nf.pay.NFPayData;
import com.nf.util.debug.NFDebug;

import util.StringUtil;

import java.util.HashMap;
import java.util.Map;

import core.AdManager2;

public class PayManager {
    protected com.alibaba.fastjson2.JSONObject payConfig;
    private Map payDataMap;
    private boolean hasBothChannels;
    /**
     * Guards loadPayData so it runs once per instance; a later call returns even if the first
     * found no config.
     */
    private boolean initialized = false;

    public NFPayData getPayData(int payId) {
        // Keys are the Integer pay ids parsed from the config keys, so lookups autobox payId to
        // match.
        return this.payDataMap != null ? (NFPayData) this.payDataMap.get(payId) : null;
    }

    public Map getPayDataMap() {
        return this.payDataMap;
    }

    public void loadPayData() {
        if (this.initialized) {
            return;
        }
        this.initialized = true;
        if (this.payDataMap == null) {
            this.payDataMap = new HashMap();
        }
        this.payDataMap.clear();
        // The primary channel is Google Pay when present, otherwise RuStore; the secondary is
        // Xsolla, otherwise DukPay.
        PayChannel primaryChannel = (PayChannel) AdManager2.getAdapterManager().getAdapter("nf_google_pay");
        if (primaryChannel == null) {
            primaryChannel = (PayChannel) AdManager2.getAdapterManager().getAdapter("nf_ru_store_pay");
        }
        PayChannel secondaryChannel = (PayChannel) AdManager2.getAdapterManager().getAdapter("nf_xsolla_pay");
        if (secondaryChannel == null) {
            secondaryChannel = (PayChannel) AdManager2.getAdapterManager().getAdapter("nf_dukpay_pay");
        }
        if (primaryChannel != null && secondaryChannel != null) {
            this.hasBothChannels = true;
        }
        if (AdManager2.getConfigManager().getConfig() != null) {
            this.payConfig = AdManager2.getConfigManager().getConfig().getJSONObject("Pay");
        } else {
            NFDebug.LogE("nf_more_pay", new Exception("pay config is null"));
        }
        if (this.payConfig != null) {
            // Each key must be an integer string: Integer.parseInt throws on anything else and
            // stops the whole load.
            for (String key : this.payConfig.keySet()) {
                com.alibaba.fastjson2.JSONObject skuConfig = this.payConfig.getJSONObject(key);
				if(NFDebug.IsDebug()) {
					NFDebug.LogD("nf_more_pay", "SKU configuration : ", skuConfig.toJSONString());
				}
                NFPayData payData = new NFPayData();
                payData.mPayId = Integer.parseInt(key);
                payData.mType = skuConfig.getIntValue("Type");
                payData.mDescription = skuConfig.getString("Description");
                int type = payData.mType;
                // Types 1 and 3 map to pay type 1 and every other type to 2, for example type 2
                // gives 2.
                payData.mPayType = (type == 1 || type == 3) ? 1 : 2;
                payData.mProductId = skuConfig.getString("Value");
                if (skuConfig.containsKey("Price")) {
                    long price = skuConfig.getLongValue("Price");
                    // The price is read as whole rubles: Price 99 gives "RUB 99" and 99,000,000
                    // micros.
                    payData.mPrice = "RUB " + price;
                    payData.mPriceAmountMicros = price * 1000000;
                }
                String productId2 = skuConfig.getString("ProductId2");
                // The secondary channel sells under ProductId2
                if (primaryChannel != null && secondaryChannel != null) {
                    // With both channels present the primary keeps the "Value" id in mProductId,
                    // and the secondary id goes into mProductData.
                    payData.mProductData = new ProductDetail();
                    payData.mProductData.productId = productId2;
                } else if (primaryChannel == null && secondaryChannel != null) {
                    // With only the secondary channel, its id replaces "Value" as the product id.
                    payData.mProductId = productId2;
                }
                // A repeated pay id, such as keys "1" and "01", overwrites the earlier entry here.
                this.payDataMap.put(payData.mPayId, payData);
                if (primaryChannel != null) {
                    primaryChannel.cachePayData(payData.mProductId, payData);
                }
                // Entries without a ProductId2 are not offered through the secondary channel.
                if (secondaryChannel != null && !StringUtil.isEmpty(productId2)) {
                    secondaryChannel.cachePayData(productId2, payData);
                }
            }
            return;
        }
        // Reached only when no "Pay" object was found, including when the whole config was null,
        // which logs twice.
        NFDebug.LogE("nf_more_pay", new Exception("Pay config Parse error!"));
    }


    public void createOrder(int payId, int payType, int payPlatform) {
        // serviceOrder is left null for orders built this way.
        PayOrderRequest payOrderRequest = new PayOrderRequest();
        payOrderRequest.payId = payId;
        payOrderRequest.payPlatform = payPlatform;
        startOrder(payOrderRequest);
    }

    public void createOrderFromJson(String json) {
        PayOrderRequest payOrderRequest = com.alibaba.fastjson2.JSON.parseObject(json, PayOrderRequest.class);
        startOrder(payOrderRequest);
    }

    public void startOrder(PayOrderRequest orderRequest) {
        b_2.a(AdManager2.getAdapterManager().getAdapter("nf_more_pay"));
        // With no current channel the order is dropped without a callback.
        PayChannel payChannel = AdManager2.getAdapterManager().getCurrentPayChannel();
        if (payChannel != null) {
            payChannel.startPay(orderRequest);
        }
    }
}
