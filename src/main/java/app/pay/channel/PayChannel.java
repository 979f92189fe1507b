/*
 * Base for a payment channel adapter that keeps an in-memory index of NFPayData, filled by
 * cachePayData and read by getPayDataList and findPayDataById. PayManager.loadPayData feeds each
 * channel it finds, so lookups return null until that has run. findPayData skips this index and
 * asks the global pay manager instead.
 */
package app.pay.channel;

import android.support.v4.media.session.b_2;

import com.nf.adapter.BaseAdapter;
import com.nf.pay.NFPayData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import core.AdManager2;

public abstract class PayChannel extends BaseAdapter {
    protected PayCallback callback;
    /**
     * Keyed by buildPayKey(payId, sku); here it is only used to reject a repeated payId and sku
     * pair.
     */
    protected Map payDataByKey;
    /**
     * One list per SKU, in the order entries were cached, so several pay ids can share a SKU.
     */
    protected Map<String, List<NFPayData>> payDataListBySku;
    public int channelPriority = 1;

    public abstract void initChannel();

    public abstract void startPay(PayOrderRequest payRequest);

    /**
     * Both maps are created on first use. Each payId and sku pair is stored once: with payId 5 and
     * sku "gem" the key is "5_gem", and a second call with the same pair returns before touching
     * the SKU list.
     */
    public void cachePayData(String sku, NFPayData payData) {
        if (this.payDataByKey == null) {
            this.payDataByKey = new HashMap();
        }
        if (this.payDataListBySku == null) {
            this.payDataListBySku = new HashMap();
        }
        String payKey = buildPayKey(payData.mPayId, sku);
        if (!this.payDataByKey.containsKey(payKey)) {
            this.payDataByKey.put(payKey, payData);
        } else {
            return;
        }
        if (this.payDataListBySku.containsKey(sku)) {
            List list = (List) this.payDataListBySku.get(sku);
            if (list != null) {
                list.add(payData);
                return;
            }
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(payData);
        this.payDataListBySku.put(sku, arrayList);
    }

    public String buildPayKey(int payId, String sku) {
        // Plain concatenation, for example 12 and "coins" give "12_coins".
        return payId + "_" + sku;
    }

    protected NFPayData findPayData(int payId) {
        return AdManager2.getPayManager().getPayData(payId);
    }

    /**
     * A SKU with exactly one entry returns it whatever payId is passed; with several, the first
     * whose mPayId matches wins, and null comes back when none match or the SKU is unknown.
     */
    protected NFPayData findPayDataById(int payId, String sku) {
        List payDataList = getPayDataList(sku);
        if (payDataList != null) {
            if (payDataList.size() == 1) {
                return (NFPayData) payDataList.get(0);
            }
            for (int i = 0; i < payDataList.size(); i++) {
                NFPayData payData = (NFPayData) payDataList.get(i);
                if (payData.mPayId == payId) {
                    return payData;
                }
            }
        }
        return null;
    }

    protected List getPayDataList(String sku) {
        Map map = this.payDataListBySku;
        if (map == null || !map.containsKey(sku)) {
            return null;
        }
        return (List) this.payDataListBySku.get(sku);
    }

    protected void reportToDataTower(NFPayData payData, double marketPrice, String marketCurrencyCode) {
        b_2.a(AdManager2.getAdapterManager().getAdapter("nf_datatower"));
    }
}
