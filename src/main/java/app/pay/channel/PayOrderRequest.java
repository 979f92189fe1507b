/*
 * Order request handed to PayChannel.startPay; JsonName maps each field to an m-prefixed JSON key.
 */
package app.pay.channel;

import json.JsonName;

public class PayOrderRequest {
    @JsonName(name = "mServiceOrder")
    public String serviceOrder;

    @JsonName(name = "mPayId")
    public int payId;

    @JsonName(name = "mPayPlatform")
    public int payPlatform;
}
