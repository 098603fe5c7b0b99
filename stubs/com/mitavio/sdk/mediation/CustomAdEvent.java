/*
 * Stand-in for the mediation SDK's base of banner and native events: written from this project's
 * callers, with only the members they use.
 */
package com.mitavio.sdk.mediation;

import android.app.Activity;
import android.view.View;

import java.util.Map;

/**
 * One ad of an ad network, loaded for the instance id given under INSTANCE_KEY. Its events go to
 * the AdEventListener that the mediation layer sets.
 */
public abstract class CustomAdEvent {

    public static final String INSTANCE_KEY = "InstanceKey";

    public interface AdEventListener {
        void onInsReady(View adView);

        void onInsError(String error);

        void onInsClicked();

        void onInsShow();

        void onInsClose();
    }

    protected String mInstancesKey;
    protected String mAdapterName = getClass().getSimpleName();
    protected boolean isDestroyed;
    protected AdEventListener mListener;
    private final String mAdType;

    CustomAdEvent(String adType) {
        this.mAdType = adType;
    }

    public void setAdEventListener(AdEventListener listener) {
        this.mListener = listener;
    }

    public void loadAd(Activity activity, Map<String, String> config) throws Throwable {
        mInstancesKey = config.get(INSTANCE_KEY);
    }

    /**
     * Returns true when the activity and the instance id can be used; else reports the error
     * through onInsError and returns false.
     */
    protected boolean check(Activity activity, Map<String, String> config) {
        String error = CustomAdsAdapter.check(activity, config.get(INSTANCE_KEY));
        if (error.isEmpty()) {
            return true;
        }
        onInsError(AdapterErrorBuilder.buildLoadCheckError(mAdType, mAdapterName, error));
        return false;
    }

    protected void onInsReady(View adView) {
        mListener.onInsReady(adView);
    }

    protected void onInsError(AdapterError error) {
        mListener.onInsError(error.getMessage());
    }

    protected void onInsClicked() {
        mListener.onInsClicked();
    }

    public abstract void destroy(Activity activity);

    public abstract int getMediation();
}
