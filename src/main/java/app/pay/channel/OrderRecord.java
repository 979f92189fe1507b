/*
 * Saves each order as JSON under the key "order_" plus its id and reads it back from there; a
 * later save with the same id replaces the earlier record.
 */
package app.pay.channel;

import com.alibaba.fastjson2.JSON;

import utils.PrefsUtil;

/**
 * A recorded purchase order; Store keeps them in the preferences by order id.
 */
public class OrderRecord {
    public String orderId;
    public String payId;
    public String productId;

    public static class Store {
        public boolean hasOrder(String orderId) {
            return findOrder(orderId) != null;
        }

        public OrderRecord findOrder(String orderId) {
            String json = PrefsUtil.getString("order_" + orderId);
            // An empty stored string counts as no order, which is the case hasOrder tests for.
            return json.isEmpty() ? null : JSON.parseObject(json, OrderRecord.class);
        }

        public void saveOrder(String orderId, String payId, String productId) {
            OrderRecord record = new OrderRecord();
            record.orderId = orderId;
            record.payId = payId;
            record.productId = productId;
            PrefsUtil.putString("order_" + orderId, JSON.toJSONString(record));
        }
    }
}
