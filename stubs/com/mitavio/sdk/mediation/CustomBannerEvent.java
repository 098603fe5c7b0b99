/*
 * Stand-in for the mediation SDK's banner event: written from this project's callers.
 */
package com.mitavio.sdk.mediation;

public abstract class CustomBannerEvent extends CustomAdEvent {

    protected CustomBannerEvent() {
        super("Banner");
    }

    protected void onBannerShow() {
        mListener.onInsShow();
    }
}
