/*
 * Receiver for payment events: loaded pay lists, per-item results, successes and failures; only
 * onPayDataResult has a default, which does nothing.
 */
package app.pay.channel;

import com.nf.pay.NFPayData;
import com.nf.pay.NFPayList;

public abstract class PayCallback {
    public abstract void onPayListLoaded(NFPayList payList);

    public void onPayDataResult(NFPayData payData, NFPayList payList) {
    }

    public abstract void onPaySuccess(NFPayData payData);

    public abstract void onPayFailed(NFPayData payData);
}
