/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): interstitial listener.
 */
package com.heytap.msp.mobad.api.listener;

public interface IInterstitialVideoAdListener {
    void onAdReady();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onVideoPlayComplete();

    void onAdShow();

    void onAdClick();

    void onAdClose();
}
