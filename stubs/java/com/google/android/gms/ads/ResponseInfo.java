/* Stand-in for Google Mobile Ads: only what the ad module calls. */
package com.google.android.gms.ads;

import android.os.Bundle;

public class ResponseInfo {
    public AdapterResponseInfo getLoadedAdapterResponseInfo() {
        return new AdapterResponseInfo();
    }

    public Bundle getResponseExtras() {
        return new Bundle();
    }

    public String getMediationAdapterClassName() {
        // Fixed name, unlike the SDK's.
        return "admob";
    }
}
