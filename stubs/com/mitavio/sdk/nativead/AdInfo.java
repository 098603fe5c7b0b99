/*
 * Stand-in for the mediation SDK's native ad info: written from this project's callers.
 */
package com.mitavio.sdk.nativead;

import android.view.View;

/**
 * Holds the view of a loaded native ad.
 */
public class AdInfo {
    private View mAdView;

    public void setAdView(View adView) {
        this.mAdView = adView;
    }

    public View getAdView() {
        return mAdView;
    }
}
