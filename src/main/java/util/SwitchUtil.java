/*
 * Reads a bridge config's enabled flag, which can change at run time.
 */
package util;

import config.BridgeConfig;

public class SwitchUtil {
    public static boolean isEnabled(BridgeConfig bridgeConfig) {
        return bridgeConfig.enabled;
    }
}
