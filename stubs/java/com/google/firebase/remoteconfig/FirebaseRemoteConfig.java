/*
 * Stand-in for Firebase Remote Config (not served). There is no remote server: the values are the
 * defaults read from the app's XML resource (a <defaultsMap> of <entry><key/><value/></entry>), and
 * fetchAndActivate completes at once with those values active.
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";

    private static FirebaseRemoteConfig instance;
    private final Map<String, String> values = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    /**
     * Unlike Firebase, this stub needs no initialised FirebaseApp here. The application context is
     * looked up only when defaults are read.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are kept but nothing reads them, so the minimum fetch interval has no
        // effect in this stub.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Context context = appContext();
        if (context == null) return Tasks.forException(new IllegalStateException("no application context"));
        Map<String, String> baru = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                    if ("entry".equals(tag)) { key = null; value = null; }
                } else if (e == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (e == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName()) && key != null) baru.put(key, value == null ? "" : value);
                    tag = null;
                }
            }
        } catch (Exception ex) {
            return Tasks.forException(ex);
        }
        synchronized (values) {
            // This merges into the values already set, while Firebase's setDefaultsAsync replaces
            // the earlier defaults. Here a key missing from a later resource keeps its old value.
            values.putAll(baru);
        }
        return Tasks.forResult(null);
    }

    public String getString(String key) {
        synchronized (values) {
            String v = values.get(key);
            return v == null ? DEFAULT_VALUE_FOR_STRING : v;
        }
    }

    /** Completes with false: no newer values than the active defaults were fetched. */
    public Task<Boolean> fetchAndActivate() {
        return Tasks.forResult(false);
    }

    private static Context appContext() {
        try {
            return FirebaseApp.getInstance().getApplicationContext();
        } catch (Exception e) {
            // No initialised FirebaseApp: use the running application.
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
