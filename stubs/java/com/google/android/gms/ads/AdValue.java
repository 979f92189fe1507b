/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

/**
 * A paid event's value, as the ad reports it.
 */
public class AdValue {
    final long valueMicros;
    final String currencyCode;

    public AdValue(long valueMicros, String currencyCode) {
        this.valueMicros = valueMicros;
        this.currencyCode = currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public int getPrecisionType() {
        // Fixed at 1; the SDK reports each event's precision.
        return 1;
    }
}
