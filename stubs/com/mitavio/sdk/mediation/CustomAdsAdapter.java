/*
 * Stand-in for the mediation SDK's adapter base class: written from this project's callers, with
 * only the members they use.
 */
package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

/**
 * Base of an ad network's adapter for rewarded video and interstitials. The init calls take the
 * network's app key from the config map, under APP_KEY.
 */
public abstract class CustomAdsAdapter {

    public static final String APP_KEY = "AppKey";

    protected String mAppKey;
    protected String mAdapterName = getClass().getSimpleName();

    public abstract String getMediationVersion();

    public abstract String getAdapterVersion();

    public abstract int getAdNetworkId();

    public abstract boolean isRewardedVideoAvailable(String instanceId);

    public abstract boolean isInterstitialAdAvailable(String instanceId);

    public void initRewardedVideo(Activity activity, Map<String, Object> config, RewardedVideoCallback callback) {
        mAppKey = (String) config.get(APP_KEY);
    }

    public void loadRewardedVideo(Activity activity, String instanceId, Map<String, Object> config, RewardedVideoCallback callback) {
    }

    public void showRewardedVideo(Activity activity, String instanceId, RewardedVideoCallback callback) {
    }

    public void initInterstitialAd(Activity activity, Map<String, Object> config, InterstitialAdCallback callback) {
        mAppKey = (String) config.get(APP_KEY);
    }

    public void loadInterstitialAd(Activity activity, String instanceId, Map<String, Object> config, InterstitialAdCallback callback) {
    }

    public void showInterstitialAd(Activity activity, String instanceId, InterstitialAdCallback callback) {
    }

    /**
     * Returns an empty string when the activity can be used, else the error text.
     */
    protected static String check(Activity activity) {
        if (activity == null) {
            return "activity is null";
        }
        if (activity.isFinishing()) {
            return "activity is finishing";
        }
        return "";
    }

    /**
     * As check(Activity), and the instance id must not be empty.
     */
    protected static String check(Activity activity, String instanceId) {
        String error = check(activity);
        if (error.isEmpty() && TextUtils.isEmpty(instanceId)) {
            return "instanceId is empty";
        }
        return error;
    }
}
