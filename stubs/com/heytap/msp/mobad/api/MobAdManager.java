/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): no network calls, only the members this project uses, written from its callers.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

/**
 * Initialises the stand-in SDK. Init answers on the main looper after the call returns: success
 * for a non-empty key while the device has an active network connection, else failure. Ads load
 * only after a successful init.
 */
public class MobAdManager {

    private static final MobAdManager INSTANCE = new MobAdManager();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private boolean mInitialised;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public String getSdkVerName() {
        // A fixed string here, while the SDK returns its own version name.
        return "stand-in";
    }

    public void init(Context context, String appKey, InitParams params, IInitListener listener) {
        final String error = TextUtils.isEmpty(appKey) ? "app key is empty"
                : isConnected(context) ? null : "no network connection";
        MAIN.post(() -> {
            mInitialised = error == null;
            if (error == null) {
                listener.onSuccess();
            } else {
                listener.onFailed(error);
            }
        });
    }

    public boolean isInitialised() {
        return mInitialised;
    }

    /**
     * Posts a task to the main looper, where all of the SDK's answers are given.
     */
    public static void post(Runnable task) {
        MAIN.post(task);
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
