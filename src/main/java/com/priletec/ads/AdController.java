/*
 * Facade over AdsManager: app code calls its methods, which pass straight to AdsManager, and ad
 * events come back through onAdsStateChange, which maps each event name to one stored listener.
 * init is the only method here that registers this object with AdsManager and stores the mediation
 * listener. Each ad format has its own state listener, set by a setter, while one shared
 * videoAdListener, replaced by each show call, gets the open, close and complete events of
 * interstitials, inters pages and reward videos. An event with no listener set, or with an unknown
 * name, is dropped.
 */
package com.priletec.ads;

import android.app.Activity;
import android.view.ViewGroup;

import java.util.Map;

public class AdController implements BaseAdsEvent.AdsStateChangeListener
{
    /**
     * Created by the first instance() call and reused afterwards.
     */
    private static AdController adControllerInstance;
    /**
     * Shared by three formats: onOpen and onClose come from interstitial, inters page and reward
     * events, omComplete only from REWARD_COMPLETE.
     */
    public interface VideoAdListener{
        void onOpen();
        void omComplete();
        void onClose();
    }
    /**
     * Gets the reward video's load result and clicks; its open, close and complete go to
     * VideoAdListener.
     */
    public interface RewardVideoStateStateListener{
        void onLoaded();
        void onFailed(String error);
        void onClick();
    }
    /**
     * Gets the interstitial's load result and clicks; its open and close go to VideoAdListener.
     */
    public interface InterstitialStateListener{
        void onLoaded();
        void onFailed(String error);
        void onClick();
    }
    /**
     * Gets the inters page's load result and clicks.
     */
    public interface IntersPageStateListener{
        void onLoaded();
        void onFailed(String error);
        void onClick();
    }
    public interface BackPressListener{
        void onExit(String pkg);
    }
    /**
     * Gets all four banner events, including impressions.
     */
    public interface BannerStateListener{
        void onLoaded();
        void onFailed(String error);
        void onImpression();
        void onClick();
    }
    /**
     * onAdLoad, onFailed and onSplashImpression map to SPLASH_LOADED, SPLASH_FAILED and
     * SPLASH_IMPRESSION.
     */
    public interface SplashListener{
        void onAdLoad();
        void onFailed(String error);
        void onSplashImpression();
    }
    /**
     * Gets the outcome of initAds through INIT_SUCCEED and INIT_FAIL.
     */
    public interface MediationListener{
        void onInitSucceed();
        void onFailed(String error);
    }
    /**
     * Each method maps to one NATIVE_ event, with the failure message passed through.
     */
    public interface NativeListener {
        void onNativeLoaded();

        void onNativeFailed(String error);

        void onNativeClick();

        void onNativeOpen();

        void onNativeClose();
    }
    /**
     * Receives the LTV_IMPRESSION_DATA message unchanged as ltvData.
     */
    public interface AdImpressionListener{
        void onAdLtvData(String ltvData);
    }
    public static AdController instance(){
        if(adControllerInstance == null){
            adControllerInstance = new AdController();
        }
        return adControllerInstance;
    }
    private SplashListener splashListener;
    /**
     * Replaced by each show call, so an event from an earlier ad still arriving goes to the newest
     * listener.
     */
    public VideoAdListener videoAdListener;
    private BannerStateListener bannerStateListener;
    private IntersPageStateListener intersPageStateListener;
    private RewardVideoStateStateListener rewardVideoStateStateListener;
    private InterstitialStateListener interstitialStateListener;
    /**
     * Set by both setNativeListener and requestNative; the later call wins.
     */
    public NativeListener nativeListener;
    private MediationListener mediationListener;
    private AdImpressionListener mAdImpressionListener;

    public void setSplashListener(SplashListener splashListener) {
        this.splashListener = splashListener;
    }

    public void setReYunResult(String netConfig){
        AdsManager.instance().setReYunResult(netConfig);
    }
    public void setAdSoundEnable(boolean enable){
        AdsManager.instance().setAdSoundEnable(enable);
    }

    public void setBannerStateListener(BannerStateListener bannerStateListener) {
        this.bannerStateListener = bannerStateListener;
    }

    public void setAdImpressionListener(AdImpressionListener listener){
        this.mAdImpressionListener = listener;
    }

    public void setIntersPageStateListener(IntersPageStateListener intersPageStateListener) {
        this.intersPageStateListener = intersPageStateListener;
    }

    public void setInterstitialStateListener(InterstitialStateListener interstitialStateListener) {
        this.interstitialStateListener = interstitialStateListener;
    }

    public void setRewardVideoStateStateListener(RewardVideoStateStateListener rewardVideoStateStateListener) {
        this.rewardVideoStateStateListener = rewardVideoStateStateListener;
    }

    public void setNativeListener(NativeListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    /**
     * Registration and the mediation listener come before initAds, so an INIT_ event raised during
     * initAds already reaches mediationListener.
     */
    public void init(Activity activity, MediationListener mediationListener){
        AdsManager.instance().setAdsStateChangeListener(this);
        this.mediationListener = mediationListener;
        AdsManager.instance().initAds(activity);
    }
    /**
     * canCloseImmediate is passed to AdsManager unchanged.
     */
    public void loadSplash(Activity activity, boolean canCloseImmediate){
        AdsManager.instance().loadSplash(activity,canCloseImmediate);
    }
    public void loadSplash(ViewGroup parent){
        AdsManager.instance().loadSplash(parent);
    }
    public void showSplash(Activity activity){
        AdsManager.instance().showSplash(activity);
    }
    public void showBanner(Activity activity, ViewGroup parent){
        AdsManager.instance().showBanner(activity,parent);
    }
    public void showBanner(Activity activity, boolean bottom){
        AdsManager.instance().showBanner(activity,bottom);
    }
    public void showAppDialog(boolean show){
        AdsManager.instance().showAppDialog(show);
    }
    /**
     * The ratios are passed on as given; the native adapter multiplies the screen size by ratios
     * it reads from its helper.
     */
    public void loadNativeAd(Activity activity, ViewGroup nativeContainer,double widthRatio,double heightRatio){
        AdsManager.instance().loadNativeAd(activity,nativeContainer,widthRatio,heightRatio);
    }
    public void loadNativeAd(Activity activity,double widthRatio,double heightRatio){
        AdsManager.instance().loadNativeAd(activity,widthRatio,heightRatio);
    }
    /**
     * Takes heightRatio before widthRatio, the reverse of loadNativeAd, and passes them to
     * AdsManager in that same order.
     */
    public void showNativeAd(Activity activity,double heightRatio, double widthRatio){
        AdsManager.instance().showNativeAd(activity,heightRatio,widthRatio);
    }
    public void loadNativeAd(Activity activity,ViewGroup nativeParent){
        AdsManager.instance().loadNativeAd(activity,nativeParent);
    }
    public void showNativeAd(Activity activity){
        AdsManager.instance().showNativeAd(activity);
    }
    public void hideNative(){
        AdsManager.instance().hideNative();
    }
    public boolean hasNative(){
       return AdsManager.instance().hasNative();
    }
    public boolean hasInitAds(){
        return AdsManager.instance().hasInitAds();
    }
    public void hideBanner(){
        AdsManager.instance().hideBanner();
    }
    public boolean hasInterstitial(Activity activity){
        return AdsManager.instance().hasInterstitial(activity);
    }
    /**
     * The listener is stored before the show, so open events raised during the call reach it.
     */
    public void showInterstitial(Activity activity, String pkg, VideoAdListener listener){
        this.videoAdListener = listener;
        AdsManager.instance().showInterstitial(activity,pkg);
    }
    public boolean hasIntersPage(Activity activity){
        return AdsManager.instance().hasIntersPage(activity);
    }
    public void showIntersPage(Activity activity, String pkg, VideoAdListener listener){
        this.videoAdListener = listener;
        AdsManager.instance().showIntersPage(activity,pkg);
    }
    public String getRealCountry(){
        return AdsManager.instance().getRealCountry();
    }
    public void showRewardVideo(Activity activity, String pkg,VideoAdListener listener){
        this.videoAdListener = listener;
        AdsManager.instance().showRewardVideo(activity,pkg);
    }
    public boolean hasRewardVideo(Activity activity){
        return AdsManager.instance().hasRewardVideo(activity);
    }
    /**
     * Only replaces nativeListener, the same as setNativeListener.
     */
    public void requestNative(Activity activity, String pkg,Map<String,Integer> screen, NativeListener listener) {
        this.nativeListener = listener;
    }
    /**
     * Outside GDPR countries this returns true without asking AdsManager; inside, it returns the
     * status AdsManager holds.
     */
    public boolean getGDPRStatus() {
        if (AppUtils.checkGDPRCountry()) {
            return AdsManager.instance().getGDPRStatus();
        }
        return true;
    }
    public void agreeGDPR(boolean agree){
        AdsManager.instance().agreeGDPR(agree);
    }
    public void  onDestroy(Activity activity){
        AdsManager.instance().onDestroy(activity);
    }
    @Override
    public void onAdsStateChange(String name, String message) {
        // Names match exactly and by case; for example "BANNER_CLICK" calls
        // bannerStateListener.onClick and "banner_click" falls through to default.
        switch (name) {
            case "INIT_SUCCEED":
                if (mediationListener != null) {
                    mediationListener.onInitSucceed();
                }
                break;
            case "INIT_FAIL":
                if (mediationListener != null) {
                    mediationListener.onFailed(message);
                }
                break;
            case "SPLASH_LOADED":
                if (splashListener!=null){
                    splashListener.onAdLoad();
                }
                break;
            case "SPLASH_IMPRESSION":
                if (splashListener!=null){
                    splashListener.onSplashImpression();
                }
                break;
            case "SPLASH_FAILED":
                if (splashListener!=null){
                    splashListener.onFailed(message);
                }
                break;
            case "BANNER_LOADED":
                if (bannerStateListener!=null){
                    bannerStateListener.onLoaded();
                }
                break;
            case "BANNER_FAILED":
                if (bannerStateListener!=null){
                    bannerStateListener.onFailed(message);
                }
                break;
            case "BANNER_IMPRESSION":
                if (bannerStateListener!=null){
                    bannerStateListener.onImpression();
                }
                break;
            case "BANNER_CLICK":
                if (bannerStateListener!=null){
                    bannerStateListener.onClick();
                }
                break;
            case "INTERSTITIAL_LOADED":
                if (interstitialStateListener!=null){
                    interstitialStateListener.onLoaded();
                }
                break;
            case "INTERSTITIAL_FAILED":
                if (interstitialStateListener!=null){
                    interstitialStateListener.onFailed(message);
                }
                break;
            case "INTERSTITIAL_CLICK":
                if (interstitialStateListener!=null){
                    interstitialStateListener.onClick();
                }
                break;
            // Open and close of interstitials go to videoAdListener, not to
            // interstitialStateListener.
            case "INTERSTITIAL_OPEN":
                if (videoAdListener!=null){
                    videoAdListener.onOpen();
                }
                break;
            case "INTERSTITIAL_CLOSE":
                if (videoAdListener!=null){
                    videoAdListener.onClose();
                }
                break;
            case "INTERSPAGE_LOADED":
                if (intersPageStateListener!=null){
                    intersPageStateListener.onLoaded();
                }
                break;
            case "INTERSPAGE_FAILED":
                if (intersPageStateListener!=null){
                    intersPageStateListener.onFailed(message);
                }
                break;
            case "INTERSPAGE_CLICK":
                if (intersPageStateListener!=null){
                    intersPageStateListener.onClick();
                }
                break;
            case "INTERSPAGE_OPEN":
                // Inters page open and close go to videoAdListener, not to
                // intersPageStateListener.
                if (videoAdListener!=null){
                    videoAdListener.onOpen();
                }
                break;
            case "INTERSPAGE_CLOSE":
                if (videoAdListener!=null){
                    videoAdListener.onClose();
                }
                break;
            case "REWARD_LOADED":
                if (rewardVideoStateStateListener!=null){
                    rewardVideoStateStateListener.onLoaded();
                }
                break;
            // Native events go to whichever listener was stored last by setNativeListener or
            // requestNative.
            case "NATIVE_LOADED":
                if (nativeListener != null){
                    nativeListener.onNativeLoaded();
                }
                break;
            case "NATIVE_OPEN":
                if (nativeListener != null){
                    nativeListener.onNativeOpen();
                }
                break;
            case "NATIVE_FAILED":
                if (nativeListener != null){
                    nativeListener.onNativeFailed(message);
                }
                break;
            case "NATIVE_CLICK":
                if (nativeListener != null){
                    nativeListener.onNativeClick();
                }
                break;
            case "NATIVE_CLOSE":
                if (nativeListener != null){
                    nativeListener.onNativeClose();
                }
                break;
            case "REWARD_FAILED":
                if (rewardVideoStateStateListener!=null){
                    rewardVideoStateStateListener.onFailed(message);
                }
                break;
            case "REWARD_CLICK":
                if (rewardVideoStateStateListener!=null){
                    rewardVideoStateStateListener.onClick();
                }
                break;
            // Reward open, close and complete go to videoAdListener, set by showRewardVideo.
            case "REWARD_OPEN":
                if (videoAdListener!=null){
                    videoAdListener.onOpen();
                }
                break;
            case "REWARD_CLOSE":
                if (videoAdListener!=null){
                    videoAdListener.onClose();
                }
                break;
            // The only event that calls omComplete.
            case "REWARD_COMPLETE":
                if (videoAdListener!=null){
                    videoAdListener.omComplete();
                }
                break;
            // The message is the LTV data itself.
            case "LTV_IMPRESSION_DATA":
                if (mAdImpressionListener != null){
                    mAdImpressionListener.onAdLtvData(message);
                }
                break;
            // Unknown names are ignored without error.
            default:
                break;
        }
    }
}
