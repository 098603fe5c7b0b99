/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): a rewarded video, shown as a green placeholder.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd extends StubAd {
    private final IRewardVideoAdListener mListener;
    private boolean mReady;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        super(activity);
        this.mListener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        load();
    }

    @Override
    void onFill() {
        mReady = true;
        mListener.onAdSuccess();
    }

    @Override
    void onFail(int code, String msg) {
        mListener.onAdFailed(code, msg);
    }

    /**
     * True from the fill until the ad is shown.
     */
    public boolean isReady() {
        return mReady;
    }

    /**
     * Shows the placeholder, and plays it through at once: start, complete and reward.
     */
    public void showAd() {
        mReady = false;
        showDialog((Activity) mContext, 0xFF2E7D32,
                () -> mListener.onAdClick(System.currentTimeMillis()), () -> mListener.onVideoPlayClose(0));
        // In the SDK these follow the video as it plays; here all three fire together right after
        // the dialog opens.
        mListener.onVideoPlayStart();
        mListener.onVideoPlayComplete();
        mListener.onReward();
    }
}
