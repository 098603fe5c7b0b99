/*
 * Stand-in for the mediation SDK's native event: written from this project's callers.
 */
package com.mitavio.sdk.mediation;

import com.mitavio.sdk.nativead.AdInfo;
import com.mitavio.sdk.nativead.NativeAdView;

public abstract class CustomNativeEvent extends CustomAdEvent {

    protected AdInfo mAdInfo = new AdInfo();

    protected CustomNativeEvent() {
        super("Native");
    }

    protected void onInsReady(AdInfo adInfo) {
        onInsReady(adInfo.getAdView());
    }

    protected void onNativeOpen() {
        mListener.onInsShow();
    }

    protected void onNativeClose() {
        mListener.onInsClose();
    }

    public abstract void registerNativeView(NativeAdView adView);
}
