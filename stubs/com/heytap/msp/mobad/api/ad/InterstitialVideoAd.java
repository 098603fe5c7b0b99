/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): an interstitial, shown as a blue placeholder.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;

public class InterstitialVideoAd extends StubAd {
    private final IInterstitialVideoAdListener mListener;

    /**
     * posId is ignored here, while the SDK requests the ad of that placement.
     */
    public InterstitialVideoAd(Activity activity, String posId, IInterstitialVideoAdListener listener) {
        super(activity);
        this.mListener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    void onFill() {
        mListener.onAdReady();
    }

    @Override
    void onFail(int code, String msg) {
        mListener.onAdFailed(code, msg);
    }

    public void showAd() {
        showDialog((Activity) mContext, 0xFF1565C0, mListener::onAdClick, mListener::onAdClose);
        mListener.onAdShow();
    }
}
