/*
 * Stand-in for the mediation SDK's interstitial callback: the members this project calls.
 */
package com.mitavio.sdk.mediation;

public interface InterstitialAdCallback {
    void onInterstitialAdInitSuccess();

    void onInterstitialAdInitFailed(AdapterError error);

    void onInterstitialAdLoadSuccess();

    void onInterstitialAdLoadFailed(AdapterError error);

    void onInterstitialAdShowSuccess();

    void onInterstitialAdShowFailed(AdapterError error);

    void onInterstitialAdClick();

    void onInterstitialAdClosed();
}
