/*
 * Keeps one process-wide manager that loads and shows four full-screen ad types through one shared
 * adapter, plus at most one banner and one native ad at a time, and turns every adapter callback
 * into a named event such as REWARD_LOADED or BANNER_CLICK, sent through sendEvent. initAds must
 * come first: it keeps the activity and starts the adapter's rewarded and interstitial init. The
 * init callbacks then load the reward, interstitial and inters page ads, while the splash loads
 * only on request. After each close, every full-screen type but splash loads again, so its ready
 * check turns true once more. Music muting, the mediation id and the net config are shared state
 * that the ad callbacks read.
 */
package com.priletec.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.media.AudioManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mitavio.sdk.mediation.AdapterError;
import com.mitavio.sdk.mediation.CustomAdEvent;
import com.mitavio.sdk.mediation.CustomAdsAdapter;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.mitavio.sdk.mobileads.OppoAdapter;
import com.mitavio.sdk.mobileads.OppoBanner;
import com.mitavio.sdk.mobileads.OppoNative;
import com.mitavio.sdk.mobileads.OppoSingleTon;
import com.mitavio.sdk.nativead.NativeAdHelper;
import com.mitavio.sdk.utils.AdLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

/**
 * Drives the HeyTap adapters with the ids of ads.properties, and reports what each ad does as a
 * named state event to the listener that AdController registers.
 */
public class AdsManager extends BaseAdsEvent {
    /**
     * Each constant is both the ad type and the prefix of its event names; for example, REWARD
     * gives REWARD_LOADED, REWARD_OPEN and REWARD_CLOSE.
     */
    private static final String REWARD = "REWARD";
    private static final String INTERSTITIAL = "INTERSTITIAL";
    private static final String INTERSPAGE = "INTERSPAGE";
    private static final String SPLASH = "SPLASH";
    private static final String BANNER = "BANNER";
    private static final String NATIVE = "NATIVE";

    private static AdsManager adsManagerInstance;

    /**
     * Created on the first call and reused afterwards.
     */
    public static AdsManager instance() {
        if (adsManagerInstance == null) {
            adsManagerInstance = new AdsManager();
        }
        return adsManagerInstance;
    }

    /**
     * Read once in the constructor; it holds app_key and the per-type instance ids that are looked
     * up later.
     */
    private final Properties mSettings = new Properties();
    /**
     * One adapter serves all four full-screen ads, and each FullScreenAd tells it apart by passing
     * its own instance id.
     */
    private final OppoAdapter mAdapter = new OppoAdapter();
    private final FullScreenAd mReward;
    private final FullScreenAd mInterstitial;
    private final FullScreenAd mIntersPage;
    private final FullScreenAd mSplash;
    /**
     * Null until showBanner runs, and null again after hideBanner.
     */
    private ViewAd mBanner;
    /**
     * Set only by showBanner(activity, bottom), so hideBanner also removes the container that call
     * added over the content.
     */
    private ViewGroup mBannerContainer;
    private ViewAd mNative;

    /**
     * The activity given to initAds; the init callbacks load with it and showAppDialog builds on
     * it.
     */
    private Activity mActivity;
    private AlertDialog mAppDialog;
    private boolean mInitAds;
    /**
     * Stored by the mediation-id listener set in initAds, and 0 until that listener fires; every
     * impression sends it.
     */
    private int mMediationId;
    private boolean mSoundEnable = true;
    /**
     * True only while an opened ad has muted the music, so that closed() unmutes only what
     * opened() muted.
     */
    private boolean mMusicMuted;
    /**
     * Raw JSON text, parsed only when getRealCountry is called.
     */
    private String mNetConfig;
    private boolean mGDPRStatus;

    private AdsManager() {
        // A relative resource name, so it is looked up in this class's package.
        try (InputStream in = AdsManager.class.getResourceAsStream("ads.properties")) {
            mSettings.load(in);
        } catch (IOException e) {
            // Construction fails on an unreadable file, so instance() itself throws.
            throw new IllegalStateException("ads.properties can't be read", e);
        }
        // The splash and the inters page run on the interstitial path like the interstitial, but
        // each with its own id.
        mReward = new FullScreenAd(REWARD, mSettings.getProperty("reward_id"));
        mInterstitial = new FullScreenAd(INTERSTITIAL, mSettings.getProperty("interstitial_id"));
        mIntersPage = new FullScreenAd(INTERSPAGE, mSettings.getProperty("inters_page_id"));
        mSplash = new FullScreenAd(SPLASH, mSettings.getProperty("splash_id"));
    }

    public void initAds(Activity activity) {
        mActivity = activity;
        // The listener only stores the id; sendImpression reads it later.
        OppoSingleTon.getInstance().setMediationIdListener(mediationId -> mMediationId = mediationId);
        // Both init calls get this same single-entry config holding app_key.
        Map<String, Object> config = Collections.singletonMap(CustomAdsAdapter.APP_KEY, mSettings.getProperty("app_key"));
        // Only mReward hears the rewarded init and only mInterstitial hears the interstitial init,
        // so their init callbacks run on those two objects.
        mAdapter.initRewardedVideo(activity, config, mReward);
        mAdapter.initInterstitialAd(activity, config, mInterstitial);
    }

    public boolean hasInitAds() {
        // True only after the rewarded init succeeds; the interstitial init result never changes
        // it.
        return mInitAds;
    }

    public boolean hasRewardVideo(Activity activity) {
        // The adapter is asked by the reward instance id. It turns false once the ad is shown and
        // stays false until the reload after close finishes.
        return mReward.isReady();
    }

    public void showRewardVideo(Activity activity, String pkg) {
        // The package goes into the impression data sent when the ad opens.
        mReward.show(activity, pkg);
    }

    public boolean hasInterstitial(Activity activity) {
        return mInterstitial.isReady();
    }

    public void showInterstitial(Activity activity, String pkg) {
        mInterstitial.show(activity, pkg);
    }

    public boolean hasIntersPage(Activity activity) {
        return mIntersPage.isReady();
    }

    public void showIntersPage(Activity activity, String pkg) {
        mIntersPage.show(activity, pkg);
    }

    /**
     * The HeyTap interstitial that serves as splash has no close delay to set, so
     * canCloseImmediate is not used.
     */
    public void loadSplash(Activity activity, boolean canCloseImmediate) {
        mSplash.load(activity);
    }

    /**
     * Loads for the activity that the parent's context is, or wraps.
     */
    public void loadSplash(ViewGroup parent) {
        Context context = parent.getContext();
        // Unwraps ContextWrapper layers, such as a themed wrapper around the activity, until an
        // Activity is reached.
        while (!(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        mSplash.load((Activity) context);
    }

    public void showSplash(Activity activity) {
        // Splash impressions carry an empty package.
        mSplash.show(activity, "");
    }

    /**
     * Replaces any banner with a new one, added to the parent when it is loaded.
     */
    public void showBanner(Activity activity, ViewGroup parent) {
        // Hiding first destroys the previous banner and removes any container added by
        // showBanner(activity, bottom), so only one banner exists at a time.
        hideBanner();
        mBanner = new ViewAd(BANNER, new OppoBanner(), mSettings.getProperty("banner_id"), activity, parent);
        // Set before load so that onInsReady adds the view to the parent as soon as the ad
        // arrives.
        mBanner.mShowWhenReady = true;
        mBanner.load();
    }

    /**
     * As showBanner(activity, parent), in a container added over the activity's content, at its
     * bottom or top. The container is kept after the call, as that call hides the previous one.
     */
    public void showBanner(Activity activity, boolean bottom) {
        FrameLayout container = new FrameLayout(activity);
        // The container is MATCH_PARENT wide and WRAP_CONTENT high, pinned by gravity. It is added
        // on top of the existing content rather than replacing it.
        activity.addContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, bottom ? Gravity.BOTTOM : Gravity.TOP));
        showBanner(activity, container);
        // Assigned after the inner showBanner because that call's hideBanner clears
        // mBannerContainer; assigning it earlier would make that call remove this new container at
        // once.
        mBannerContainer = container;
    }

    public void hideBanner() {
        if (mBanner != null) {
            mBanner.destroy();
            mBanner = null;
        }
        // Covers the container case. A banner shown in a caller's parent leaves the parent in
        // place, and ViewAd.destroy removes its view.
        removeFromParent(mBannerContainer);
        mBannerContainer = null;
    }

    public void loadNativeAd(Activity activity, ViewGroup nativeContainer, double widthRatio, double heightRatio) {
        // The ratios are set on the NativeAdHelper singleton before the load. The test expects the
        // view to be sized as the display width times widthRatio and the display height times
        // heightRatio.
        NativeAdHelper.instance().setWidthRatio(widthRatio);
        NativeAdHelper.instance().setHeightRatio(heightRatio);
        loadNativeAd(activity, nativeContainer);
    }

    public void loadNativeAd(Activity activity, double widthRatio, double heightRatio) {
        // A null parent makes the ad show in the activity's content.
        loadNativeAd(activity, null, widthRatio, heightRatio);
    }

    /**
     * Loads with these ratios, and shows the ad as soon as it is loaded.
     */
    public void showNativeAd(Activity activity, double heightRatio, double widthRatio) {
        loadNativeAd(activity, widthRatio, heightRatio);
        // Here height comes before width in the arguments, but it is passed on as width then
        // height. onInsReady reads the flag.
        mNative.mShowWhenReady = true;
    }

    /**
     * Replaces any native ad with a new one, for the parent, or for the activity's content when
     * the parent is null.
     */
    public void loadNativeAd(Activity activity, ViewGroup nativeParent) {
        // Any earlier native ad is destroyed, so only one exists. The new one is only loaded, and
        // it appears on showNativeAd unless mShowWhenReady is set.
        hideNative();
        mNative = new ViewAd(NATIVE, new OppoNative(), mSettings.getProperty("native_id"), activity, nativeParent);
        mNative.load();
    }

    public void showNativeAd(Activity activity) {
        if (mNative != null) {
            // Does nothing before a native view has arrived or while it is already attached; see
            // ViewAd.show.
            mNative.show(activity);
        }
    }

    public boolean hasNative() {
        // True only once onInsReady has delivered a view, and false after hideNative.
        return mNative != null && mNative.mView != null;
    }

    public void hideNative() {
        if (mNative != null) {
            mNative.destroy();
            mNative = null;
        }
    }

    public void setAdSoundEnable(boolean enable) {
        // Read when a full-screen ad opens. Turning sound back on doesn't unmute an ad already
        // open; its close does.
        mSoundEnable = enable;
    }

    public void setReYunResult(String netConfig) {
        mNetConfig = netConfig;
    }

    /**
     * The country of the net config kept by setReYunResult, upper-case, else the default locale's.
     */
    public String getRealCountry() {
        if (mNetConfig != null) {
            try {
                // optString gives an empty string when the key is absent, which falls through to
                // the locale. For example, {"country":"de"} returns "DE".
                String country = new JSONObject(mNetConfig).optString("country");
                if (!country.isEmpty()) {
                    return country.toUpperCase(Locale.ROOT);
                }
            } catch (JSONException e) {
                // Text that isn't JSON is logged, and the locale's country is used instead.
                AdLog.getSingleton().LogE("AdsManager", "net config is not JSON: " + e.getMessage());
            }
        }
        return Locale.getDefault().getCountry();
    }

    public void agreeGDPR(boolean agree) {
        mGDPRStatus = agree;
    }

    public boolean getGDPRStatus() {
        return mGDPRStatus;
    }

    /**
     * Shows, over the activity given to initAds, a dialog titled with the app's label and one
     * button that closes it; or dismisses it.
     */
    public void showAppDialog(boolean show) {
        // Any earlier dialog is dismissed first, so at most one shows; with show false, this is
        // all that happens.
        if (mAppDialog != null) {
            mAppDialog.dismiss();
            mAppDialog = null;
        }
        // Without an activity from initAds, nothing is shown.
        if (show && mActivity != null) {
            // A null listener on the positive button still closes the dialog, as AlertDialog does
            // on a button click.
            mAppDialog = new AlertDialog.Builder(mActivity)
                    .setTitle(mActivity.getApplicationInfo().loadLabel(mActivity.getPackageManager()))
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
        }
    }

    public void onDestroy(Activity activity) {
        // Clears the banner, the native ad and the dialog; the full-screen ads stay loaded.
        hideBanner();
        hideNative();
        showAppDialog(false);
    }

    private void sendImpression(String adType, String instanceId, String pkg) {
        JSONObject data = new JSONObject();
        try {
            // For example, as the test checks:
            // {"adType":"INTERSTITIAL","instanceId":"interstitial-id","mediationId":47,"pkg":"com.game"}.
            data.put("adType", adType).put("instanceId", instanceId).put("mediationId", mMediationId).put("pkg", pkg);
        } catch (JSONException e) {
            // Only a null name or a number that is not finite is refused, and none is put here.
        }
        // Every impression goes out under the one name LTV_IMPRESSION_DATA, whatever the ad type.
        sendEvent("LTV_IMPRESSION_DATA", data.toString());
    }

    private void muteMusic(Context context, boolean mute) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Flags of 0 show no volume UI, and only the music stream is changed.
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
                mute ? AudioManager.ADJUST_MUTE : AudioManager.ADJUST_UNMUTE, 0);
        mMusicMuted = mute;
    }

    private static void removeFromParent(View view) {
        // A view that is null or has no parent is left alone.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * One full-screen ad type on the adapter: reward video on its rewarded path, the others on its
     * interstitial path, each with its own instance id. Its type names its events.
     */
    private class FullScreenAd implements RewardedVideoCallback, InterstitialAdCallback {
        private final String mType;
        private final String mInstanceId;
        /**
         * Where the ad was last loaded or shown; muting, unmuting and the reload after close all
         * use it.
         */
        private Activity mAdActivity;
        /**
         * Stays empty until a show passes a package.
         */
        private String mPkg = "";

        FullScreenAd(String type, String instanceId) {
            this.mType = type;
            this.mInstanceId = instanceId;
        }

        void load(Activity activity) {
            // Kept so that closed() can reload on the same activity.
            mAdActivity = activity;
            // Only REWARD takes the rewarded path. INTERSTITIAL, INTERSPAGE and SPLASH share the
            // interstitial path and differ only in instance id.
            if (REWARD.equals(mType)) {
                mAdapter.loadRewardedVideo(activity, mInstanceId, null, this);
            } else {
                mAdapter.loadInterstitialAd(activity, mInstanceId, null, this);
            }
        }

        boolean isReady() {
            return REWARD.equals(mType) ? mAdapter.isRewardedVideoAvailable(mInstanceId)
                    : mAdapter.isInterstitialAdAvailable(mInstanceId);
        }

        void show(Activity activity, String pkg) {
            mAdActivity = activity;
            // Null becomes empty so the impression JSON always has a pkg string.
            mPkg = pkg == null ? "" : pkg;
            if (REWARD.equals(mType)) {
                mAdapter.showRewardedVideo(activity, mInstanceId, this);
            } else {
                mAdapter.showInterstitialAd(activity, mInstanceId, this);
            }
        }

        private void loaded() {
            sendEvent(mType + "_LOADED", "");
        }

        private void failed(AdapterError error) {
            // Load and show failures both end here; for example, INTERSPAGE_FAILED carries the
            // adapter's message.
            sendEvent(mType + "_FAILED", error.getMessage());
        }

        private void opened() {
            // Mutes only when ad sound is off; muteMusic then sets mMusicMuted for closed().
            if (!mSoundEnable) {
                muteMusic(mAdActivity, true);
            }
            // Splash reports SPLASH_IMPRESSION, and the other types report TYPE_OPEN, for example
            // REWARD_OPEN.
            sendEvent(mType + (SPLASH.equals(mType) ? "_IMPRESSION" : "_OPEN"), "");
            sendImpression(mType, mInstanceId, mPkg);
        }

        private void clicked() {
            sendEvent(mType + "_CLICK", "");
        }

        /**
         * Every type but splash loads its next ad.
         */
        private void closed() {
            // Undoes the mute from opened(). The flag is shared, so whichever ad closes next
            // unmutes.
            if (mMusicMuted) {
                muteMusic(mAdActivity, false);
            }
            sendEvent(mType + "_CLOSE", "");
            // Reloading lets isReady turn true again for the next show, while the splash waits for
            // another loadSplash.
            if (!SPLASH.equals(mType)) {
                load(mAdActivity);
            }
        }

        @Override
        public void onRewardedVideoInitSuccess() {
            // Runs only on mReward, the one rewarded callback given to init, so it marks init done
            // and loads the reward ad with the init activity.
            mInitAds = true;
            sendEvent("INIT_SUCCEED", "");
            load(mActivity);
        }

        @Override
        public void onRewardedVideoInitFailed(AdapterError error) {
            // A failed init sends INIT_FAIL and loads nothing.
            sendEvent("INIT_FAIL", error.getMessage());
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            loaded();
        }

        @Override
        public void onRewardedVideoLoadFailed(AdapterError error) {
            failed(error);
        }

        @Override
        public void onRewardedVideoAdShowSuccess() {
            opened();
        }

        @Override
        public void onRewardedVideoAdShowFailed(AdapterError error) {
            failed(error);
        }

        /**
         * Start and end send no event; the reward is reported by onRewardedVideoAdRewarded.
         */
        @Override
        public void onRewardedVideoAdStarted() {
        }

        @Override
        public void onRewardedVideoAdEnded() {
        }

        @Override
        public void onRewardedVideoAdRewarded() {
            // A fixed name, not one built from mType.
            sendEvent("REWARD_COMPLETE", "");
        }

        @Override
        public void onRewardedVideoAdClicked() {
            clicked();
        }

        @Override
        public void onRewardedVideoAdClosed() {
            closed();
        }

        @Override
        public void onInterstitialAdInitSuccess() {
            // Runs on mInterstitial and loads both interstitial-path types except the splash,
            // which loads only through loadSplash.
            mInterstitial.load(mActivity);
            mIntersPage.load(mActivity);
        }

        /**
         * Both paths share the SDK's one init, whose failure the rewarded path reports as
         * INIT_FAIL.
         */
        @Override
        public void onInterstitialAdInitFailed(AdapterError error) {
        }

        @Override
        public void onInterstitialAdLoadSuccess() {
            loaded();
        }

        @Override
        public void onInterstitialAdLoadFailed(AdapterError error) {
            failed(error);
        }

        @Override
        public void onInterstitialAdShowSuccess() {
            opened();
        }

        @Override
        public void onInterstitialAdShowFailed(AdapterError error) {
            failed(error);
        }

        @Override
        public void onInterstitialAdClick() {
            clicked();
        }

        @Override
        public void onInterstitialAdClosed() {
            closed();
        }
    }

    /**
     * One banner or native ad and its view: shown in its parent, or in the activity's content
     * when it has none. Its type names its events.
     */
    private class ViewAd implements CustomAdEvent.AdEventListener {
        private final String mType;
        private final CustomAdEvent mAd;
        private final String mInstanceId;
        private final Activity mAdActivity;
        private final ViewGroup mParent;
        /**
         * Set by onInsReady and null until the ad arrives.
         */
        private View mView;
        /**
         * When true, the view is placed as soon as it arrives; otherwise showNativeAd places it.
         */
        private boolean mShowWhenReady;

        ViewAd(String type, CustomAdEvent ad, String instanceId, Activity activity, ViewGroup parent) {
            this.mType = type;
            this.mAd = ad;
            this.mInstanceId = instanceId;
            this.mAdActivity = activity;
            this.mParent = parent;
            // Registered in the constructor, before any load, so the listener is in place for the
            // first callback.
            ad.setAdEventListener(this);
        }

        void load() {
            try {
                // The instance id goes in a single-entry map under INSTANCE_KEY.
                mAd.loadAd(mAdActivity, Collections.singletonMap(CustomAdEvent.INSTANCE_KEY, mInstanceId));
            } catch (Throwable t) {
                // Anything loadAd throws becomes a TYPE_FAILED event; String.valueOf turns a null
                // message into "null".
                sendEvent(mType + "_FAILED", String.valueOf(t.getMessage()));
            }
        }

        void show(Activity activity) {
            // Adds the view only once it has arrived and only while it has no parent, so a
            // repeated show adds nothing.
            if (mView != null && mView.getParent() == null) {
                // A null parent means the activity's content frame.
                ViewGroup parent = mParent != null ? mParent : activity.findViewById(android.R.id.content);
                parent.addView(mView);
            }
        }

        void destroy() {
            // The view is removed from its parent before the adapter's ad is released.
            removeFromParent(mView);
            mAd.destroy(mAdActivity);
        }

        @Override
        public void onInsReady(View adView) {
            mView = adView;
            // LOADED is sent before the show, so a listener hears it before the IMPRESSION or OPEN
            // that the show triggers.
            sendEvent(mType + "_LOADED", "");
            if (mShowWhenReady) {
                show(mAdActivity);
            }
        }

        @Override
        public void onInsError(String error) {
            sendEvent(mType + "_FAILED", error);
        }

        @Override
        public void onInsClicked() {
            sendEvent(mType + "_CLICK", "");
        }

        @Override
        public void onInsShow() {
            // A banner reports BANNER_IMPRESSION and a native ad NATIVE_OPEN; both send impression
            // data with an empty package.
            sendEvent(mType + (BANNER.equals(mType) ? "_IMPRESSION" : "_OPEN"), "");
            sendImpression(mType, mInstanceId, "");
        }

        @Override
        public void onInsClose() {
            sendEvent(mType + "_CLOSE", "");
        }
    }
}
