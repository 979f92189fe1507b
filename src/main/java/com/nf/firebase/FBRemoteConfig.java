/*
 * Firebase Remote Config backend for the static FBBase lookups. init registers this instance as
 * the delegate, applies fetch settings and XML defaults, and starts a fetch-and-activate. Every
 * fetch completion calls the shared static callback, and a failed fetch starts another attempt at
 * once. Until the Remote Config instance exists, the getters return built-in fallbacks.
 */
package com.nf.firebase;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.nf.base.FBBase;
import com.nf.cinterface.CallBack1;
import com.nf.util.debug.NFDebug;
import com.nortavo.master.hippo.R;

public class FBRemoteConfig extends FBBase {
    private static final String WELCOME_MESSAGE_KEY = "welcome_message";
    private static final String WELCOME_MESSAGE_CAPS_KEY = "welcome_message_caps";
    private static final String LOADING_PHRASE_CONFIG_KEY = "loading_phrase";
    /**
     * Static, so one callback is shared by all instances; it is called with null after every
     * fetch, whether the fetch succeeded or failed.
     */
    protected static CallBack1 mCallBack;
    private FirebaseRemoteConfig mFirebaseRemoteConfig = null;

    public void init(Activity activity) {
        setDelegate(this);
        // Uses a 60-second timeout and skips the installation-token logging.
        initFirebaseRemoteConfig(activity, R.xml.remote_config_defaults, false, 60);
    }

    protected void initFirebaseRemoteConfig(final Activity activity, int xmlId, boolean isGetToken, int timeoutSeconds) {
        try {
            mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // Allows a fetch to reach the server at most every 10 seconds; earlier fetches are
            // answered from the cache.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(10)
                    .setFetchTimeoutInSeconds(timeoutSeconds)
                    .build();
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
            // The XML defaults answer the getters until fetched values are activated, and for keys
            // the server does not send.
            mFirebaseRemoteConfig.setDefaultsAsync(xmlId);
            fetchWelcome(activity);

            if (isGetToken) {
                getTestToken();
            }
        } catch (Throwable th) {
            NFDebug.LogE("mFirebaseRemoteConfig==" + mFirebaseRemoteConfig);
            th.printStackTrace();
        }
    }

    protected void fetchWelcome(final Activity activity) {
        if (mFirebaseRemoteConfig != null) {
            mFirebaseRemoteConfig.fetchAndActivate()
                    .addOnCompleteListener(activity, new OnCompleteListener<Boolean>() {
                        @Override
                        public void onComplete(Task<Boolean> task) {
                            if (task.isSuccessful()) {
                                // True when newly fetched values were activated, false when the
                                // active set was already current.
                                boolean updated = task.getResult();
                                NFDebug.LogD("FBRemoteConfig Config params updated: " + updated);
                            } else {
                                // Starts another fetch at once with no delay or limit; mCallBack
                                // still fires for this failed attempt.
                                fetchWelcome(activity);
                                NFDebug.LogD("FBRemoteConfig Config params updated: Fetch failed");
                            }
                            if (mCallBack != null) {
                                mCallBack.onCallBack(null);
                            }
                        }
                    });
        }
    }

    protected void displayWelcomeMessage() {
        if (mFirebaseRemoteConfig != null) {
            String welcomeMessage = mFirebaseRemoteConfig.getString(WELCOME_MESSAGE_KEY);

            boolean welcomeMessageCaps = mFirebaseRemoteConfig.getBoolean(WELCOME_MESSAGE_CAPS_KEY);
            NFDebug.LogD("FBRemoteConfig=" + getLongValue("arcade_value"));
        }
    }


    @Override
    public long getLongValue(String key) {
        if (mFirebaseRemoteConfig != null) {
          return mFirebaseRemoteConfig.getLong(key);
        }
        // Used only while mFirebaseRemoteConfig is null; after that, a key in neither the defaults
        // nor the fetched values returns 0.
        if(key.equals("InterstitialCd")){
            return 300;
        }
        if(key.equals("BackToMainAd")){
            return 1;
        }
        return 0;
    }

    /**
     * Overrides FBBase.getDouble, so FBBase.GetDoubleValue reaches it through the delegate.
     */
    public double getDouble(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getDouble(key);
        }
        return 0;
    }

    @Override
    public String getStrValue(String key) {
        if (mFirebaseRemoteConfig != null) {
            return mFirebaseRemoteConfig.getString(key);
        }
        return "";
    }


    public void getTestToken() {
        // Passing true forces a fresh token instead of a cached one; the result is only logged.
        FirebaseInstallations.getInstance().getToken(true).addOnCompleteListener(new OnCompleteListener<InstallationTokenResult>() {
            @Override
            public void onComplete(Task<InstallationTokenResult> task) {
                if (task.isSuccessful() && task.getResult() != null) {
                    NFDebug.LogD("FBRemoteConfig Installation auth token: " + task.getResult().getToken());
                } else {
                    NFDebug.LogD("FBRemoteConfig Unable to get Installation auth token");
                }
            }
        });
    }

}
