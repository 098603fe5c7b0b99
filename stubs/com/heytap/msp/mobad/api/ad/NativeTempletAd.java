/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): a native template ad, a purple placeholder of the size asked.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;

import java.util.Collections;

/**
 * Fills with one template view. Its view reports a show when attached to a window, a click when
 * tapped, and a close from its "Close" button.
 */
public class NativeTempletAd extends StubAd {
    private final NativeAdSize mSize;
    private final INativeTempletAdListener mListener;
    private TempletView mView;

    /**
     * posId is ignored here, while the SDK requests the ad of that placement.
     */
    public NativeTempletAd(Context context, String posId, NativeAdSize size, INativeTempletAdListener listener) {
        super(context);
        this.mSize = size;
        this.mListener = listener;
    }

    public void loadAd() {
        load();
    }

    @Override
    void onFill() {
        mView = new TempletView();
        mListener.onAdSuccess(Collections.singletonList(mView));
    }

    @Override
    void onFail(int code, String msg) {
        mListener.onAdFailed(new NativeAdError(code, msg));
    }

    private class TempletView implements INativeTempletAdView {
        private FrameLayout mAdView;

        @Override
        public void render() {
            mAdView = new FrameLayout(mContext);
            mAdView.setLayoutParams(new ViewGroup.LayoutParams(dp(mSize.getWidthInDp()), dp(mSize.getHeightInDp())));
            mAdView.setBackgroundColor(0xFF6A1B9A);
            mAdView.setOnClickListener(v -> mListener.onAdClick(this));
            mAdView.addView(closeButton(mContext, () -> mListener.onAdClose(this)), new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            onAttached(mAdView, () -> mListener.onAdShow(this));
            mListener.onRenderSuccess(this);
        }

        @Override
        public View getAdView() {
            return mAdView;
        }

        @Override
        public void destroy() {
            mAdView = null;
        }
    }
}
