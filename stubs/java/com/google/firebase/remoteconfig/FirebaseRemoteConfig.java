/* Stand-in for Firebase (Remote Config, Installations) and Play services Tasks: only what the project calls. */
package com.google.firebase.remoteconfig;

import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote Config without a server: the defaults resource (a defaultsMap of key and value entries) is what a fetch
 * brings and activates. A value can be set as fetched by a test's own call (setFetchedForTest).
 */
public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    final Map<String, String> defaults = new HashMap<>();
    final Map<String, String> fetched = new HashMap<>();
    final Map<String, String> active = new HashMap<>();
    FirebaseRemoteConfigSettings settings;

    public static FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    static Application application() {
        try {
            return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return new Task<>(true, null);
    }

    public Task<Void> setDefaultsAsync(int xmlId) {
        try (XmlResourceParser parser = application().getResources().getXml(xmlId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
        } catch (Exception e) {
            return new Task<>(false, null);
        }
        return new Task<>(true, null);
    }

    public Task<Boolean> fetchAndActivate() {
        // Ignores the settings' minimum fetch interval and uses no network, where the SDK may skip
        // a fetch within the interval.
        Map<String, String> next = new HashMap<>(defaults);
        next.putAll(fetched);
        boolean updated = !next.equals(active);
        active.clear();
        active.putAll(next);
        return new Task<>(true, updated);
    }

    /** A test's own call: the server holds this value. */
    public static void setFetchedForTest(String key, String value) {
        getInstance().fetched.put(key, value);
    }

    public String getString(String key) {
        // Reads only activated values, so defaults apply only after fetchAndActivate; the SDK
        // falls back to defaults before any fetch.
        String value = active.get(key);
        return value != null ? value : "";
    }

    public boolean getBoolean(String key) {
        // Only "true" in any case counts; the SDK also accepts values such as 1, yes and on.
        return Boolean.parseBoolean(getString(key));
    }

    public long getLong(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0L : Long.parseLong(value.trim());
    }

    public double getDouble(String key) {
        String value = getString(key);
        return value.isEmpty() ? 0D : Double.parseDouble(value.trim());
    }
}
