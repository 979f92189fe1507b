/* Stand-in for Firebase (Remote Config, Installations) and Play services Tasks: only what the project calls. */
package com.google.firebase.installations;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * The installation's auth token: made once for the process.
 */
public class FirebaseInstallations {
    private static final FirebaseInstallations instance = new FirebaseInstallations();
    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstallations getInstance() {
        return instance;
    }

    public Task<InstallationTokenResult> getToken(boolean forceRefresh) {
        // forceRefresh is ignored; the SDK would fetch a new token.
        return new Task<>(true, new InstallationTokenResult(token));
    }
}
