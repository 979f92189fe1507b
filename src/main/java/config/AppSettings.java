/*
 * Holds one shared settings instance in INSTANCE; the class has no fields of its own.
 */
package config;

/**
 * The app's settings object, handed to the app helper at start.
 */
public class AppSettings {
    public static final AppSettings INSTANCE = new AppSettings();
}
