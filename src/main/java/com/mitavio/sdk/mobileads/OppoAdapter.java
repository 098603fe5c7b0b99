/*
 * Bridges the mediation framework's rewarded-video and interstitial calls to the network SDK's
 * RewardVideoAd and InterstitialVideoAd. Init methods validate the activity, start the shared
 * OppoSingleTon SDK instance and report the outcome through the caller's callback. A load stores
 * the caller's callback by instance id and creates an ad whose inner listener is bound to that id.
 * Once the SDK reports the ad loaded, the listener moves it into a ready map. Show takes the ad
 * from that map, shows it and removes it, so the next load builds a new ad, while SDK events keep
 * flowing back through the callback map keyed by instance id.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.ad.InterstitialVideoAd;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInterstitialVideoAdListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.mitavio.sdk.MediationIdListener;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.utils.AdLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class OppoAdapter extends CustomAdsAdapter {

    /**
     * Log prefix used only by the rewarded-video init messages; the other log lines use
     * getClass().getName() instead.
     */
    private final String TAG = "Om-" + OppoAdapter.class.getSimpleName();

    /**
     * Interstitial ads whose load finished, keyed by instance id: InnerIsAdListener.onAdReady adds
     * an entry, show removes it, and presence alone counts as available.
     */
    private final ConcurrentMap<String, InterstitialVideoAd> mInterAd = new ConcurrentHashMap<>();
    /**
     * Rewarded ads whose load succeeded, keyed by instance id: InnerRvAdListener.onAdSuccess adds
     * an entry and show removes it, but availability also asks the ad itself whether it is ready.
     */
    private final ConcurrentMap<String, RewardVideoAd> mRvAds = new ConcurrentHashMap<>();
    /**
     * Latest rewarded-video callback per instance id, written on load and again on show. Entries
     * are not removed here, so a later load or show for the same id replaces the earlier callback.
     */
    private ConcurrentMap<String, RewardedVideoCallback> mRvCallbacks = new ConcurrentHashMap<>();
    /**
     * Latest interstitial callback per instance id, written on load and on show and read by
     * InnerIsAdListener at event time.
     */
    private ConcurrentMap<String, InterstitialAdCallback> mIsCallbacks = new ConcurrentHashMap<>();

    @Override
    public String getMediationVersion() {
        // Reports the network SDK's own version name, which is separate from the fixed string
        // returned by getAdapterVersion.
        return MobAdManager.getInstance().getSdkVerName();
    }

    @Override
    public void initRewardedVideo(final Activity activity, Map<String, Object> config, final RewardedVideoCallback callback) {
        super.initRewardedVideo(activity, config, callback);
        // An empty or null result from check counts as a pass; any other text becomes the message
        // of the init error.
        String checkResult = check(activity);
        if (TextUtils.isEmpty(checkResult)) {
            // Init goes through OppoSingleTon with the inherited app key, the same path
            // interstitial init uses, and reports back through onSuccess or onFailed.
            initSDK(activity, new OppoSingleTon.InitCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        AdLog.getSingleton().LogE(TAG + "激励广告初始化成功");
                        callback.onRewardedVideoInitSuccess();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (callback != null) {
                        AdLog.getSingleton().LogE(TAG + "激励广告初始化失败 msg = " + msg);
                        callback.onRewardedVideoInitFailed(AdapterErrorBuilder.buildInitError("Rewarded Video", mAdapterName, msg));
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onRewardedVideoInitFailed(AdapterErrorBuilder.buildInitError("Rewarded Video", mAdapterName, checkResult));
            }
        }
    }

    /**
     * Synchronized on this adapter, so concurrent rewarded and interstitial init calls on the same
     * adapter enter the singleton's init one at a time.
     */
    private synchronized void initSDK(Activity activity, OppoSingleTon.InitCallback callback) {
        OppoSingleTon.getInstance().init(activity, mAppKey, callback);
    }


    @Override
    public void loadRewardedVideo(final Activity activity, String instanceId, Map<String, Object> config, RewardedVideoCallback callback) {
        super.loadRewardedVideo(activity, instanceId, config, callback);
        AdLog.getSingleton().LogE(getClass().getName() + "激励广告加载中");
        loadRvAd(activity, instanceId, callback);
    }

    private void loadRvAd(Activity activity, String instanceId, RewardedVideoCallback callback) {
        // This check also takes the instance id, and its non-empty result is reported as a
        // load-check error.
        String checkResult = check(activity, instanceId);
        if (TextUtils.isEmpty(checkResult)) {
            // If a ready ad is already cached for this id, success is reported at once and no new
            // request is made, so a repeated load does not replace a ready ad.
            if (isRewardedVideoAvailable(instanceId)) {
                if (callback != null) {
                    callback.onRewardedVideoLoadSuccess();
                }
            } else {
                realLoadRvAd(activity, instanceId, callback);
            }
        } else {
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Rewarded Video", mAdapterName, checkResult));
            }
        }
    }

    private void realLoadRvAd(final Activity activity, final String instanceId, RewardedVideoCallback callback) {
        if (callback != null) {
            // Stored before the request so that listener events, which look up the callback by
            // instance id, can find it. A null callback leaves any earlier callback for this id in
            // place.
            mRvCallbacks.put(instanceId, callback);
        }
        // The listener is created first and given the ad afterwards, because the ad's constructor
        // needs the listener; onAdSuccess later publishes that ad to mRvAds.
        InnerRvAdListener innerRvAdListener = new InnerRvAdListener(instanceId);
        RewardVideoAd rewardVideoAd = new RewardVideoAd(activity, instanceId, innerRvAdListener);
        innerRvAdListener.setAd(rewardVideoAd);
        // Loading is asynchronous, and its result arrives on innerRvAdListener rather than as a
        // return value.
        rewardVideoAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(3000).build());
    }


    @Override
    public boolean isRewardedVideoAvailable(String instanceId) {
        // An empty or null id never has an ad, so it short-circuits before the map lookup.
        if (TextUtils.isEmpty(instanceId)) {
            return false;
        }
        RewardVideoAd rewardVideoAd = mRvAds.get(instanceId);
        // Needs both a successful load and the ad still reporting isReady. For example, a cached
        // ad that is no longer ready gives false here, so loadRvAd makes a fresh request for it.
        return rewardVideoAd != null && rewardVideoAd.isReady();
    }


    @Override
    public void showRewardedVideo(Activity activity, String instanceId,
                                  RewardedVideoCallback rewardedVideoCallback) {
        super.showRewardedVideo(activity, instanceId, rewardedVideoCallback);
        String checkResult = check(activity, instanceId);
        if (!TextUtils.isEmpty(checkResult)) {
            if (rewardedVideoCallback != null) {
                rewardedVideoCallback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, checkResult));
            }
            return;
        }

        // Checked again here because the ad can stop being ready between load and show.
        if (isRewardedVideoAvailable(instanceId)) {
            if (rewardedVideoCallback != null) {
                // Rebinding the callback means show-time events such as start, reward and close go
                // to the caller that showed the ad, not the one that loaded it.
                mRvCallbacks.put(instanceId, rewardedVideoCallback);
            }
            RewardVideoAd rewardVideoAd = mRvAds.get(instanceId);
            if (rewardVideoAd != null) {
                rewardVideoAd.showAd();
            }
            // Removed right after showAd so availability turns false; the listener keeps its own
            // reference to the ad and still delivers this ad's events through mRvCallbacks.
            mRvAds.remove(instanceId);
        } else {
            if (rewardedVideoCallback != null) {
                rewardedVideoCallback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, "oppo ad not ready"));
            }
        }
    }

    @Override
    public void initInterstitialAd(Activity activity, Map<String, Object> config, InterstitialAdCallback callback) {
        super.initInterstitialAd(activity, config, callback);
        String checkResult = check(activity);
        // The mediation id listener from the singleton, when one is set, is notified before the
        // check result or the SDK init outcome is known.
        MediationIdListener mediationIdListener = OppoSingleTon.getInstance().getMediationIdListener();
        if (mediationIdListener != null) {
            mediationIdListener.onInitSuccess(47);
        }
        AdLog.getSingleton().LogE(getClass().getName() + " 插屏广告初始化...");
        if (TextUtils.isEmpty(checkResult)) {
            // Uses the same shared singleton init as rewarded video, so both ad types depend on
            // one SDK start.
            initSDK(activity, new OppoSingleTon.InitCallback() {
                @Override
                public void onSuccess() {
                    if (callback != null) {
                        callback.onInterstitialAdInitSuccess();
                    }
                }

                @Override
                public void onFailed(String msg) {
                    if (callback != null) {
                        callback.onInterstitialAdInitFailed(AdapterErrorBuilder.buildInitError("Interstitial", mAdapterName, msg));
                    }
                }
            });
        } else {
            if (callback != null) {
                callback.onInterstitialAdInitFailed(AdapterErrorBuilder.buildInitError("Interstitial", mAdapterName, checkResult));
            }
        }
    }


    @Override
    public void loadInterstitialAd(Activity activity, String instanceId, Map<String, Object> config, InterstitialAdCallback callback) {
        super.loadInterstitialAd(activity, instanceId, config, callback);
        AdLog.getSingleton().LogE(getClass().getName() + "插屏加载中");
        loadInterstitial(activity, instanceId, callback);
    }

    private void loadInterstitial(Activity activity, String instanceId, InterstitialAdCallback callback) {
        String checkResult = check(activity, instanceId);
        if (TextUtils.isEmpty(checkResult)) {
            // Unlike rewarded video, availability here only means the ad is present in mInterAd.
            if (isInterstitialAdAvailable(instanceId)) {
                if (callback != null) {
                    callback.onInterstitialAdLoadSuccess();
                }
            } else {
                realLoadInterstitial(activity, instanceId, callback);
            }
        } else {
            if (callback != null) {
                callback.onInterstitialAdLoadFailed(AdapterErrorBuilder.buildLoadCheckError("Interstitial", mAdapterName, checkResult));
            }
        }
    }

    private void realLoadInterstitial(final Activity activity, final String instanceId, InterstitialAdCallback callback) {
        if (callback != null) {
            // Stored before loading so InnerIsAdListener can route the load result to this caller.
            mIsCallbacks.put(instanceId, callback);
        }
        InnerIsAdListener innerIsAdListener = new InnerIsAdListener(instanceId);
        InterstitialVideoAd interstitialVideoAd = new InterstitialVideoAd(activity, instanceId, innerIsAdListener);
        // The ad must be attached before loadAd, or onAdReady would have nothing to cache.
        innerIsAdListener.setAd(interstitialVideoAd);
        interstitialVideoAd.loadAd();
    }


    @Override
    public boolean isInterstitialAdAvailable(String instanceId) {
        if (TextUtils.isEmpty(instanceId)) {
            return false;
        }
        // Only presence in mInterAd is checked; the ad's own readiness is not asked.
        return mInterAd.get(instanceId) != null;
    }

    @Override
    public void showInterstitialAd(Activity activity, String instanceId, InterstitialAdCallback isCallback) {
        super.showInterstitialAd(activity, instanceId, isCallback);
        String checkResult = check(activity, instanceId);
        if (!TextUtils.isEmpty(checkResult)) {
            if (isCallback != null) {
                isCallback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, checkResult));
            }
            return;
        }

        if (isInterstitialAdAvailable(instanceId)) {
            if (isCallback != null) {
                // Show-time events such as show, click and close go to this callback from here on.
                mIsCallbacks.put(instanceId, isCallback);
            }
            InterstitialVideoAd interstitialVideoAd = mInterAd.get(instanceId);
            if (interstitialVideoAd != null) {
                interstitialVideoAd.showAd();
            }
            // Removing the ad here makes the next load for this id request a new one.
            mInterAd.remove(instanceId);
        } else {
            if (isCallback != null) {
                isCallback.onInterstitialAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Interstitial", mAdapterName, "oPPO Ads InterstitialAd not ready"));
            }
        }
    }

    @Override
    public int getAdNetworkId() {
        // Network id reported to the mediation layer; OppoBanner.getMediation returns the same
        // value.
        return 40;
    }

    @Override
    public String getAdapterVersion() {
        return "1.2.0";
    }

    /**
     * Handles the events of one interstitial load for the instance id given at construction. Each
     * event goes to whatever callback mIsCallbacks holds for that id at the time it fires.
     */
    private class InnerIsAdListener implements IInterstitialVideoAdListener {

        private String mAdUnitId;
        private InterstitialVideoAd mAd;

        InnerIsAdListener(String unitId) {
            this.mAdUnitId = unitId;
        }

        void setAd(InterstitialVideoAd ad) {
            this.mAd = ad;
        }


        @Override
        public void onAdReady() {
            if (mAd != null) {
                // The ad is cached before the callback is notified, so code reacting to the load
                // success already sees the ad as available.
                mInterAd.put(mAdUnitId, mAd);
            }

            InterstitialAdCallback isCallback = mIsCallbacks.get(mAdUnitId);
            if (isCallback != null) {
                AdLog.getSingleton().LogE(getClass().getName() + "插屏加载成功");
                isCallback.onInterstitialAdLoadSuccess();
            }
        }

        @Override
        public void onAdFailed(String msg) {

        }

        @Override
        public void onAdFailed(int code, String msg) {
            // The SDK's numeric code and message are folded into one load error for the caller.
            InterstitialAdCallback isCallback = mIsCallbacks.get(mAdUnitId);
            if (isCallback != null) {
                isCallback.onInterstitialAdLoadFailed(
                        AdapterErrorBuilder.buildLoadError("Interstitial", mAdapterName, code, msg));
            }
            AdLog.getSingleton().LogE(getClass().getName() + " 插屏加载失败 code:" + code + "  msg:" + msg);
        }

        @Override
        public void onVideoPlayComplete() {

        }

        @Override
        public void onAdClose() {
            // A close is forwarded only if a callback is still registered for this id.
            InterstitialAdCallback isCallback = mIsCallbacks.get(mAdUnitId);
            if (isCallback != null) {
                isCallback.onInterstitialAdClosed();
            }
        }

        @Override
        public void onAdShow() {
            // The interstitial reports a show success on the SDK's show event, whereas rewarded
            // video does so on play start.
            InterstitialAdCallback isCallback = mIsCallbacks.get(mAdUnitId);
            if (isCallback != null) {
                isCallback.onInterstitialAdShowSuccess();
            }
        }


        @Override
        public void onAdClick() {
            // Clicks are forwarded to the callback registered at show time.
            InterstitialAdCallback isCallback = mIsCallbacks.get(mAdUnitId);
            if (isCallback != null) {
                isCallback.onInterstitialAdClick();
            }
        }
    }


    /**
     * Rewarded-video counterpart of InnerIsAdListener, bound to one instance id, with setAd called
     * before the load starts.
     */
    private class InnerRvAdListener implements IRewardVideoAdListener {

        private String mAdUnitId;

        private RewardVideoAd mRewardVideoAd;

        void setAd(RewardVideoAd rewardVideoAd) {
            this.mRewardVideoAd = rewardVideoAd;
        }

        private InnerRvAdListener(String unitId) {
            this.mAdUnitId = unitId;
        }

        @Override
        public void onAdSuccess() {
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (mRewardVideoAd != null) {
                // The ad is published before the callback is notified, so isRewardedVideoAvailable
                // already returns true inside onRewardedVideoLoadSuccess.
                mRvAds.put(mAdUnitId, mRewardVideoAd);
            }
            if (callback != null) {
                AdLog.getSingleton().LogE(getClass().getName() + "激励加载成功");
                callback.onRewardedVideoLoadSuccess();
            }
        }

        @Override
        public void onAdFailed(String msg) {

        }

        @Override
        public void onAdFailed(int code, String msg) {
            // The failure is logged only when a callback is registered for this id.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoLoadFailed(
                        AdapterErrorBuilder.buildLoadError("Rewarded Video", mAdapterName, code, msg));
                AdLog.getSingleton().LogE(getClass().getName() + "激励加载失败 : " + code + "msg:" + msg);
            }
        }

        @Override
        public void onLandingPageClose() {
            AdLog.getSingleton().LogE(getClass().getName() + "视频落地页关闭");
            // A landing-page close is reported as an ad close, and so is onVideoPlayClose; both
            // map to onRewardedVideoAdClosed.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onLandingPageOpen() {

        }

        @Override
        public void onVideoPlayStart() {
            AdLog.getSingleton().LogE(getClass().getName() + "激励开始播放");
            // Play start reports show success first, then started, both to the same callback.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdShowSuccess();
                callback.onRewardedVideoAdStarted();
            }
        }

        @Override
        public void onVideoPlayComplete() {
            AdLog.getSingleton().LogE(getClass().getName() + "激励播放完成");
            // A completed play maps to ended; reward is reported separately through onReward.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdEnded();
            }
        }

        @Override
        public void onVideoPlayError(String msg) {
            AdLog.getSingleton().LogE(getClass().getName() + "激励播放错误: msg = " + msg);
            // A playback error is reported as a show failure, using the SDK message as the reason.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdShowFailed(
                        AdapterErrorBuilder.buildShowError("Rewarded Video", mAdapterName, msg));
            }
        }

        @Override
        public void onVideoPlayClose(long playTime) {
            AdLog.getSingleton().LogE(getClass().getName() + "激励播放关闭");
            // The playTime argument is not passed on; only the close itself is reported.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdClosed();
            }
        }


        @Override
        public void onAdClick(long clickTime) {
            AdLog.getSingleton().LogE(getClass().getName() + "激励点击 " + mAdUnitId);
            // The click time is logged nowhere and not forwarded; only the click itself is
            // reported.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdClicked();
            }
        }

        @Override
        public void onReward(Object... args) {
            AdLog.getSingleton().LogE(getClass().getName() + "激励得到奖励");
            // The reward arguments are not inspected, so any onReward call counts as one reward
            // for the caller.
            RewardedVideoCallback callback = mRvCallbacks.get(mAdUnitId);
            if (callback != null) {
                callback.onRewardedVideoAdRewarded();
            }
        }
    }

}
