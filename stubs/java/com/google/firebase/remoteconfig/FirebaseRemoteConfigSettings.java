/* Stand-in for Firebase (Remote Config, Installations) and Play services Tasks: only what the project calls. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    long minimumFetchInterval;
    long fetchTimeout;

    public static class Builder {
        final FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings();

        public Builder setMinimumFetchIntervalInSeconds(long seconds) {
            settings.minimumFetchInterval = seconds;
            return this;
        }

        public Builder setFetchTimeoutInSeconds(long seconds) {
            settings.fetchTimeout = seconds;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            // Returns the builder's own instance, so later setters change it; Firebase builds a
            // new object.
            return settings;
        }
    }
}
