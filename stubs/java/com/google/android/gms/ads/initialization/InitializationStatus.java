/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads.initialization;

import java.util.Collections;
import java.util.Map;

public class InitializationStatus {
    public Map<String, AdapterStatus> getAdapterStatusMap() {
        // No adapters listed here.
        return Collections.emptyMap();
    }
}
