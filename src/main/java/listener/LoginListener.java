/*
 * Callbacks the login module fires: the outcome with the open id, token changes, and the profile
 * and the friends list as JSON.
 */
package listener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the Facebook login module reports: the login, the token and profile changes and the friends.
 */
public interface LoginListener {
    void onLoginSuccess(String openId);

    void onLoginFailed();

    void onTokenChanged();

    void onProfile(JSONObject profile);

    void onFriendIds(JSONArray friends);
}
