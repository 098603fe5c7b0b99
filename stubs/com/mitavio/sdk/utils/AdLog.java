/*
 * Stand-in for the mediation SDK's logger: written from this project's callers.
 */
package com.mitavio.sdk.utils;

import android.util.Log;

public class AdLog {
    private static final AdLog INSTANCE = new AdLog();
    private static final String TAG = "AdLog";

    public static AdLog getSingleton() {
        return INSTANCE;
    }

    public void LogE(String message) {
        Log.e(TAG, message);
    }

    public void LogE(String tag, String message) {
        Log.e(tag, message);
    }
}
