/*
 * Forwards tag, event, value and count unchanged as a "LogEvent" call on the FirebaseEvent channel
 * of the event dispatcher.
 */
package stats;

import channel.EventChannel;
import core.AdManager2;

/**
 * Reports a module's event to the analytics modules, on the "FirebaseEvent" channel.
 */
public class StatReporter {
    public static void logEvent(String tag, String event, String value, int count) {
        AdManager2.getEventDispatcher().callMethod(EventChannel.FirebaseEvent, "LogEvent", tag, event, value, count);
    }
}
