/* Stand-in for the Facebook SDK (login, graph, share; a sign-in service): only what the project calls. */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A login opens the login screen for a result (request code 64206). It succeeds only with the result that a test
 * makes with approvedLoginForTest; a cancel is a cancel, anything else an error.
 */
public class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<LoginResult> callback) {
        manager.register(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra("user_id")) {
                AccessToken token = new AccessToken(data.getStringExtra("user_id"));
                AccessToken.setCurrentAccessToken(token);
                // The profile is set at once from the result's name, whereas the real SDK fetches
                // it from the Graph API after login, so it can arrive later.
                Profile.setCurrentProfile(new Profile(token.getUserId(), data.getStringExtra("name")));
                callback.onSuccess(new LoginResult(token));
            } else {
                callback.onError(new FacebookException("login failed: " + resultCode));
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN").putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** A test's own call: the result of a login that the user finished. */
    public static Intent approvedLoginForTest(String userId, String name) {
        return new Intent().putExtra("user_id", userId).putExtra("name", name);
    }
}
