/*
 * A tracker receives named events with JSON parameters, and purchase revenue with its currency.
 */
package stats;

import org.json.JSONObject;

/**
 * A revenue tracking module, registered under its name.
 */
public interface AdRevenueTracker {
    void trackEvent(String eventName, JSONObject params);

    void trackRevenue(String currency, float price, Object purchase);
}
