/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook;

import java.util.ArrayList;

/**
 * The logged-in user's token; a change of the current token reaches every tracker.
 */
public class AccessToken {
    private static AccessToken current;
    private final String userId;

    /**
     * Holds only the user id, whereas the real token also carries the token string, app id,
     * permissions and expiry.
     */
    public AccessToken(String userId) {
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        AccessToken old = current;
        current = token;
        for (AccessTokenTracker tracker : new ArrayList<>(AccessTokenTracker.tracking)) {
            tracker.onCurrentAccessTokenChanged(old, token);
        }
    }
}
