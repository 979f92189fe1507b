/*
 * A single switch whose public, non-final enabled field starts true and can be changed at run
 * time.
 */
package config;

/**
 * Switches of the game bridge. USE_NATIVE_BRIDGE on: results go to the native game (PushJniService's natives);
 * off: to the JS engine (JavaToJsService).
 */
public enum BridgeConfig {
    USE_NATIVE_BRIDGE(true);

    public boolean enabled;

    BridgeConfig(boolean enabled) {
        this.enabled = enabled;
    }
}
