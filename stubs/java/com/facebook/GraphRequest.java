/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Graph requests for the user and the user's friends. The friends are those a test has made (friendsForTest);
 * without a token a request answers null.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    public static final JSONArray friendsForTest = new JSONArray();
    final Runnable call;

    GraphRequest(Runnable call) {
        this.call = call;
    }

    /**
     * Answers only an id field, taken from the token, and gives no error, whereas the real request
     * fetches the user from the Graph API.
     */
    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(() -> {
            JSONObject me = null;
            if (token != null) {
                try {
                    me = new JSONObject().put("id", token.getUserId());
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
            callback.onCompleted(me, new GraphResponse());
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken token, GraphJSONArrayCallback callback) {
        // A null token gives null with a response that carries no error, whereas the real SDK
        // reports the failure in the response.
        return new GraphRequest(() -> callback.onCompleted(token == null ? null : friendsForTest, new GraphResponse()));
    }
}
