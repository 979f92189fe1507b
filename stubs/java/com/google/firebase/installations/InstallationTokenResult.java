/* Stand-in for Firebase (Remote Config, Installations) and Play services Tasks: only what the project calls. */
package com.google.firebase.installations;

public class InstallationTokenResult {
    final String token;

    InstallationTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
