/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): a banner, an orange placeholder view.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

/**
 * Its view reports a show when it is attached to a window, and a click when tapped.
 */
public class BannerAd extends StubAd {
    private IBannerAdListener mListener;
    private View mAdView;

    /**
     * posId is ignored here, while the SDK requests the ad of that placement.
     */
    public BannerAd(Activity activity, String posId) {
        super(activity);
    }

    public void setAdListener(IBannerAdListener listener) {
        this.mListener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    void onFill() {
        mAdView = colouredView(mContext, 0xFFEF6C00, () -> mListener.onAdClick());
        mAdView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(50)));
        onAttached(mAdView, () -> mListener.onAdShow());
        mListener.onAdReady();
    }

    @Override
    void onFail(int code, String msg) {
        mListener.onAdFailed(code, msg);
    }

    public View getAdView() {
        return mAdView;
    }
}
