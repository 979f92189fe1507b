/*
 * Wraps Facebook login in a lazily created singleton that is driven by notification events. setup
 * binds the activity, which subscribes two event handlers and posts SDK setup as a task, and then
 * stores the static listener. Login results, token changes, profile data and friend lists all
 * reach the caller through that listener. The callback manager and trackers are created only when
 * the posted task runs, so events handled before then see them as null. Share-to-friend requests
 * are not handled here; they are republished to the share channel.
 */
package com.nf.facebook;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.nf.adapter.BaseAdapter;
import com.nf.event.NFEvent;
import com.nf.notification.NFNotification;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import listener.LoginListener;

import network.NetworkUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import progress.ProgressManager;

import task.TaskUtil;

import util.LogUtil;
import utils.ToastUtils;

public class FacebookLogin extends BaseAdapter {
    /**
     * Created on the first getInstance call and then reused, so setup and both notification
     * handlers work on this one object.
     */
    private static FacebookLogin instance;
    private CallbackManager loginManager;
    private AccessTokenTracker accessTokenTracker;
    private ProfileTracker profileTracker;
    /**
     * Static, so one listener serves the singleton; every callback checks it for null, and
     * outcomes that arrive while it is unset are dropped.
     */
    protected static LoginListener listener;
    /**
     * Empty means no user id is known yet. A login success sets it, logout resets it, and
     * getOpenId turns empty into the text "null".
     */
    private String openId = "";
    /**
     * Drives isNotLoggedIn: it is seeded from the SDK's current token in initTrackers and replaced
     * each time the token tracker fires.
     */
    private AccessToken accessToken;

    public static void setup(Activity activity, LoginListener mListener) {
        getInstance().bindActivity(activity);
        setListener(mListener);
    }

    protected static void setListener(LoginListener mListener) {
        listener = mListener;
    }

    protected static FacebookLogin getInstance() {
        if (instance == null)
            instance = new FacebookLogin();
        return instance;
    }

    public FacebookLogin() {
        super();
        LogVersionName("nf_facebook_login_lib", "com.nf.facebook.login.BuildConfig");
    }

    private void initTrackers() {
        // The login callback registered below fires only when activity results are fed into this
        // manager, which the ActivityResult event does.
        loginManager = CallbackManager.Factory.create();
        FacebookCallback<LoginResult> callback = new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                ToastUtils.show(mActivity, "Login success");
                ProgressManager.getInstance().setLoading(false);
                // The user id from the granted token becomes openId, so a later GetOpenId query
                // returns it instead of "null".
                openId = loginResult.getAccessToken().getUserId();

                if (listener != null) {
                    listener.onLoginSuccess(openId);
                }
            }

            @Override
            public void onCancel() {
                ProgressManager.getInstance().setLoading(false);
                ToastUtils.show(mActivity, "Login cancel");
                if (listener != null) {
                    listener.onLoginFailed();
                }
            }

            @Override
            public void onError(FacebookException exception) {
                ProgressManager.getInstance().setLoading(false);
                ToastUtils.show(mActivity, "Login fail");
                LogUtil.error("Facebook=" + exception.toString());
                if (listener != null) {
                    listener.onLoginFailed();
                }

            }
        };

        LoginManager.getInstance().registerCallback(
                loginManager,
                callback);

        // Keeps accessToken in step with the SDK, so after a logout clears the token the next
        // login takes the not-logged-in branch again.
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken newAccessToken) {
                accessToken = newAccessToken;
                if (listener != null) {
                    listener.onTokenChanged();
                }
            }
        };
        // Seeded after the tracker is created, so a session restored from an earlier run counts as
        // logged in before any change event arrives.
        accessToken = AccessToken.getCurrentAccessToken();


        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                // A null new profile, as after logout, produces no listener call. Otherwise the
                // id, a 100x100 picture URI and the name go out as one JSON object, and a JSON
                // failure is only printed.
                if (newProfile != null) {
                    Uri profilePicture = newProfile.getProfilePictureUri(100, 100);
                    JSONObject profileObj = new JSONObject();
                    try {
                        profileObj.put("id", newProfile.getId());
                        profileObj.put("url", profilePicture.toString());
                        profileObj.put("name", newProfile.getName());
                        if (listener != null) {
                            listener.onProfile(profileObj);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        };

    }

    private boolean isNotLoggedIn() {
        return accessToken == null;
    }

    /**
     * Dispatches on event.mType; a null event or an unknown type does nothing.
     */
    private void onFacebookLoginListener(NFEvent event) {
        if (event != null) {

            if (event.mType.equals("Login")) {
                login();
            } else if (event.mType.equals("Logout")) {
                logout();
            } else if (event.mType.equals("ActivityResult")) {
                int requestCode = event.getInt(0);
                int resultCode = event.getInt(1);
                Intent intent = (Intent) event.getObject(2);
                // Only results with request code 64206 reach the callback manager, and only after
                // initTrackers has created it; other codes are ignored here.
                if (requestCode == 64206 && this.loginManager != null) {
                    this.loginManager.onActivityResult(requestCode, resultCode, intent);
                }
            } else if (event.mType.equals("ShareToFriend")) {
                // The three strings are passed in order to shareToFriend as the recipient id, the
                // message and the request data.
                String content = event.getString(0);
                String title = event.getString(1);
                String type = event.getString(2);
                shareToFriend(content, title, type);
            } else if (event.mType.equals("FriendIds")) {
                requestFriendIds();
            }
        }
    }


    /**
     * Answers query events with a return value; only GetOpenId is recognised, and any other type
     * yields null.
     */
    private Object onGetListener(NFEvent event) {
        if (event != null) {
            if (event.mType.equals("GetOpenId")) {
                return getOpenId();
            }
        }
        return null;
    }

    private void initFacebookSdk() {
        // Needs mActivity, so this runs only from the task that bindActivity posts, before the
        // trackers are created.
        AppLinks.getAppLinkData(mActivity.getIntent());

        initTrackers();

    }

    /**
     * Sends the me request and the friends request as one asynchronous batch using the current
     * token; only the friends response reaches the listener, as the raw JSON array.
     */
    private void requestFriendIds() {

        GraphRequest.GraphJSONObjectCallback meCallback = new GraphRequest.GraphJSONObjectCallback() {

            @Override
            public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {

            }
        };


        GraphRequest.GraphJSONArrayCallback friendsCallback = new GraphRequest.GraphJSONArrayCallback() {

            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                if (listener != null) {
                    listener.onFriendIds(jsonArray);
                }
            }
        };

        GraphRequestBatch requestBatch = new GraphRequestBatch(
                GraphRequest.newMeRequest(
                        AccessToken.getCurrentAccessToken(),
                        meCallback
                ),
                GraphRequest.newMyFriendsRequest(
                        AccessToken.getCurrentAccessToken(),
                        friendsCallback
                )
        );
        requestBatch.addCallback(new GraphRequestBatch.Callback() {
            @Override
            public void onBatchCompleted(GraphRequestBatch graphRequests) {
            }
        });
        requestBatch.executeAsync();

    }

    private void shareToFriend(final String eventId, final String message, final String type) {
        // Republishes the request on the share channel as a ShareToFriend event, where
        // FacebookShare turns it into a game request with eventId as the only recipient.
        NFNotification.Push("Facebook_Share", "ShareToFriend", eventId, message, type);
    }

    protected String getOpenId() {
        // Writes "null" back into openId, so repeated calls keep returning "null" until a login
        // success or a logout replaces it.
        if (Objects.equals(openId, "")) {
            openId = "null";
        }
        return openId;
    }


    public void bindActivity(Activity activity) {
        this.mActivity = activity;
        // The handler names are passed as strings, so they must keep matching the private method
        // names above.
        NFNotification.Subscribe("Facebook_Login", this, "onFacebookLoginListener");
        NFNotification.Subscribe("Facebook_Get", this, "onGetListener");
        // SDK setup is deferred to a task; until it runs, loginManager and the trackers are null,
        // which the ActivityResult branch checks for.
        TaskUtil.post("FacebookLogin", () -> initFacebookSdk());
    }


    @Override
    public void onDestroy() {
        // The trackers exist only if the posted setup has run, hence the null checks.
        if (this.accessTokenTracker != null) {
            this.accessTokenTracker.stopTracking();
        }

        if (this.profileTracker != null) {
            this.profileTracker.stopTracking();
        }

    }


    protected void login() {
        // An offline attempt fails at once with a toast and onLoginFailed, without touching the
        // SDK.
        if (!NetworkUtil.isConnected(mActivity)) {
            ToastUtils.show(this.mActivity, "No internet connection!");
            if (listener != null) {
                listener.onLoginFailed();
            }
            return;
        }
        // With no token, only the public_profile read permission is requested, and the loading
        // indicator stays on until a login callback clears it. If a token is already held, the
        // session is ended and the attempt is reported as a failure.
        if (isNotLoggedIn()) {
            List<String> permissions = Arrays.asList("public_profile");
            LoginManager.getInstance().logInWithReadPermissions(this.mActivity, permissions);
            ProgressManager.getInstance().setLoading(true);
        } else {
            logout();
            if (listener != null) {
                ToastUtils.show(this.mActivity, "Login fail");
                listener.onLoginFailed();
            }
        }
    }

    protected void logout() {
        // Resetting openId to empty makes getOpenId answer "null" again.
        LoginManager.getInstance().logOut();
        openId = "";
    }
}
