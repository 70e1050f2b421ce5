package org.lanvobex.kasirpintar.config;

import android.util.Log;

/**
 * Debug logger used across the app; every message goes to logcat under one tag unless a tag is
 * given.
 */
public class LogData {

    public static final String TAG = "KasirPintar";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag == null ? TAG : tag, String.valueOf(msg));
    }
}
