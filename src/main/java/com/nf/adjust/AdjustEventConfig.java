/*
 * Keeps static Adjust settings: an app token that callers may replace, deprecated event tokens,
 * and a lazily created map from caller keys to event ids. AddEventId registers ids and GetEventId
 * reads them back, giving an empty string and a debug log when a key has no id.
 */
package com.nf.adjust;

import com.nf.util.debug.NFDebug;

import java.util.HashMap;
import java.util.Map;

public class AdjustEventConfig {
    public static String AdjustToken = "YOUR_ADJUST_APP_TOKEN";//adjust appToken

    @Deprecated
    public static String RevenueBanner="z692jc";
    @Deprecated
    public static final String RevenueIntersttial = "un5cp7";

    @Deprecated
    public static String[] AdjustVideoEvent = {"jzkxm9", "5qldcs", "xseagw", "42sakp", "l6sxzo", "3bnhvh", "z6vxw5", "4guwlw", "u0b81b", "3p2nit"};

    @Deprecated
    public static String[] AdjustInsterstitialEvent = {"fr5kg4", "bcxbcv", "h07w5z", "863cxk", "22ests", "85j7u9", "vvxa0i", "erzs3e", "pd2aq2", "9gkq6o"};
   /**
    * Stays null until the first AddEventId call, so GetEventId checks for null before the lookup.
    */
   private static Map<String, String> AdjustEventMap = null;

    public static void SetAdjustToken(String appid) {
        AdjustToken = appid;
    }

    /**
     * A repeated key replaces its earlier event id.
     */
    public static void AddEventId(final String key, final String eventId) {
        if (AdjustEventMap == null) {
            AdjustEventMap = new HashMap<String, String>() {
            };
        }
        AdjustEventMap.put(key, eventId);
    }

    public static String GetEventId(String key) {
        if (AdjustEventMap != null && AdjustEventMap.containsKey(key)) {
            return AdjustEventMap.get(key);
        } else {
            NFDebug.LogD("AdjustEventMap " + key + "is not value!");
        }
        return "";
    }
}
