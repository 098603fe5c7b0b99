/*
 * Drives every ad job end to end through AdController on a Robolectric activity. Each test starts
 * from a fresh AdController and AdsManager, initialised with state listeners whose calls are
 * recorded as strings and checked in order. Full-screen ads open as dialogs that clickThenClose
 * taps, and idle() runs the main-looper callbacks that deliver loads. The tests cover event order,
 * view placement, sizing from ratios, music muting, impression data, the country lookup and the
 * app dialog.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Locale;

/**
 * Each job as a game runs it: through AdController, after init.
 */
@RunWith(RobolectricTestRunner.class)
public class AdControllerTest {
    private final Recorder recorder = new Recorder();
    private AdController controller;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // A new game process: the facade and the manager start afresh.
        for (java.lang.reflect.Field field : Arrays.asList(AdController.class.getDeclaredField("adControllerInstance"),
                AdsManager.class.getDeclaredField("adsManagerInstance"))) {
            field.setAccessible(true);
            // Clearing the static fields makes instance() build new objects, which reread
            // ads.properties and run init again.
            field.set(null, null);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        controller = AdController.instance();
        // The listeners are set before init so that the loads init starts are recorded.
        controller.setRewardVideoStateStateListener(recorder.listener(AdController.RewardVideoStateStateListener.class));
        controller.setInterstitialStateListener(recorder.listener(AdController.InterstitialStateListener.class));
        controller.setIntersPageStateListener(recorder.listener(AdController.IntersPageStateListener.class));
        controller.init(activity, recorder.listener(AdController.MediationListener.class));
        // After idle, init and the first loads have finished, so every test starts with the three
        // full-screen ads ready.
        idle();
    }

    @After
    public void tearDown() {
        // Removes any banner, native view and dialog a test left behind.
        controller.onDestroy(activity);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Taps the coloured area of the open full-screen ad, then its Close button.
     */
    private void clickThenClose() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The close view is found in the dialog's view tree, and the first child of its parent is
        // the area that is tapped.
        View close = Recorder.findClose(dialog.getWindow().getDecorView());
        ((ViewGroup) close.getParent()).getChildAt(0).performClick();
        close.performClick();
        // Idle lets the reload that follows a close finish, which is why onLoaded appears in the
        // expected calls.
        idle();
    }

    private void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), recorder.calls);
        recorder.calls.clear();
    }

    @Test
    public void initSucceedsAndLoadsTheFullScreenAds() {
        assertTrue(controller.hasInitAds());
        // Init success comes before the loads, and the reward loads before the two
        // interstitial-path types.
        assertCalls("MediationListener.onInitSucceed", "RewardVideoStateStateListener.onLoaded",
                "InterstitialStateListener.onLoaded", "IntersPageStateListener.onLoaded");
        assertTrue(controller.hasRewardVideo(activity));
        assertTrue(controller.hasInterstitial(activity));
        assertTrue(controller.hasIntersPage(activity));
    }

    @Test
    public void rewardVideoOpensCompletesAndLoadsTheNextOneAfterClose() {
        recorder.calls.clear();
        controller.showRewardVideo(activity, "game", recorder.listener(AdController.VideoAdListener.class));
        // Showing uses up the ad; it is not ready again until the reload after close.
        assertFalse(controller.hasRewardVideo(activity));
        // The open and the reward both arrive during the show itself.
        assertCalls("VideoAdListener.onOpen", "VideoAdListener.omComplete");

        clickThenClose();
        // The click goes to the state listener and the close to the per-show listener, followed by
        // the reload's onLoaded.
        assertCalls("RewardVideoStateStateListener.onClick", "VideoAdListener.onClose",
                "RewardVideoStateStateListener.onLoaded");
        assertTrue(controller.hasRewardVideo(activity));
    }

    @Test
    public void interstitialOpensAndLoadsTheNextOneAfterClose() {
        recorder.calls.clear();
        controller.showInterstitial(activity, "game", recorder.listener(AdController.VideoAdListener.class));
        assertFalse(controller.hasInterstitial(activity));
        assertCalls("VideoAdListener.onOpen");

        clickThenClose();
        assertCalls("InterstitialStateListener.onClick", "VideoAdListener.onClose", "InterstitialStateListener.onLoaded");
        assertTrue(controller.hasInterstitial(activity));
    }

    @Test
    public void intersPageOpensAndLoadsTheNextOneAfterClose() {
        recorder.calls.clear();
        controller.showIntersPage(activity, "game", recorder.listener(AdController.VideoAdListener.class));
        assertFalse(controller.hasIntersPage(activity));
        assertCalls("VideoAdListener.onOpen");

        clickThenClose();
        assertCalls("IntersPageStateListener.onClick", "VideoAdListener.onClose", "IntersPageStateListener.onLoaded");
        assertTrue(controller.hasIntersPage(activity));

        // With the state listener removed, only the per-show listener hears anything; the click
        // and the reload go unrecorded.
        controller.setIntersPageStateListener(null);
        controller.showIntersPage(activity, "game", recorder.listener(AdController.VideoAdListener.class));
        clickThenClose();
        assertCalls("VideoAdListener.onOpen", "VideoAdListener.onClose");
    }

    @Test
    public void splashLoadsShowsAndIsNotReloadedAfterClose() {
        controller.setSplashListener(recorder.listener(AdController.SplashListener.class));
        recorder.calls.clear();
        // Init doesn't load the splash; it loads here on request.
        controller.loadSplash(activity, true);
        idle();
        assertCalls("SplashListener.onAdLoad");

        controller.showSplash(activity);
        assertCalls("SplashListener.onSplashImpression");
        clickThenClose();
        // Nothing is recorded for the splash click and close, and no reload follows.
        assertCalls();

        // The ViewGroup overload finds the activity from the content view's context.
        controller.loadSplash((ViewGroup) activity.findViewById(android.R.id.content));
        idle();
        assertCalls("SplashListener.onAdLoad");
    }

    @Test
    public void bannerIsPlacedInItsParentOrOverTheContentAndHidden() {
        controller.setBannerStateListener(recorder.listener(AdController.BannerStateListener.class));
        recorder.calls.clear();
        FrameLayout parent = new FrameLayout(activity);
        // The content now holds parent as its only child.
        activity.setContentView(parent);
        controller.showBanner(activity, parent);
        idle();
        assertEquals(1, parent.getChildCount());
        // The banner shows as soon as it loads, so onLoaded comes before onImpression.
        assertCalls("BannerStateListener.onLoaded", "BannerStateListener.onImpression");
        parent.getChildAt(0).performClick();
        assertCalls("BannerStateListener.onClick");

        ViewGroup content = activity.findViewById(android.R.id.content);
        // Each banner over the content replaces the last: first the one in parent, then the bottom
        // container.
        for (boolean bottom : new boolean[]{true, false}) {
            controller.showBanner(activity, bottom);
            idle();
            assertEquals("the new banner replaces the last", 0, parent.getChildCount());
            // The content holds parent plus exactly one container, at index 1.
            assertEquals(2, content.getChildCount());
            ViewGroup container = (ViewGroup) content.getChildAt(1);
            assertEquals(bottom ? Gravity.BOTTOM : Gravity.TOP, ((FrameLayout.LayoutParams) container.getLayoutParams()).gravity);
            assertEquals(1, container.getChildCount());
        }
        controller.hideBanner();
        // hideBanner removes the container too, leaving only parent.
        assertEquals(1, content.getChildCount());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void nativeAdIsSizedByTheRatiosShownClickedClosedAndHidden() {
        // The qualifiers give a 360 by 640 dp screen at xxhdpi.
        controller.setNativeListener(recorder.listener(AdController.NativeListener.class));
        recorder.calls.clear();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        controller.loadNativeAd(activity, parent, 0.5, 0.25);
        idle();
        // Loaded but not yet shown: only onNativeLoaded is recorded, with no open.
        assertTrue(controller.hasNative());
        assertCalls("NativeListener.onNativeLoaded");

        controller.showNativeAd(activity);
        View ad = parent.getChildAt(0);
        Point display = new Point();
        activity.getDisplay().getRealSize(display);
        // Width is widthRatio 0.5 of the real display and height is heightRatio 0.25; for a
        // display 1080 pixels wide, that is 540.
        assertEquals((int) (display.x * 0.5), ad.getLayoutParams().width);
        assertEquals((int) (display.y * 0.25), ad.getLayoutParams().height);
        ad.performClick();
        Recorder.findClose(ad).performClick();
        // The ad's close view removes it from parent.
        assertEquals(0, parent.getChildCount());
        assertCalls("NativeListener.onNativeOpen", "NativeListener.onNativeClick", "NativeListener.onNativeClose");

        // Here the first ratio is the height: half high and full width. With no parent, the ad
        // shows over the content as soon as it loads.
        controller.showNativeAd(activity, 0.5, 1);
        idle();
        assertEquals(2, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
        assertCalls("NativeListener.onNativeLoaded", "NativeListener.onNativeOpen");
        controller.hideNative();
        assertFalse(controller.hasNative());
        // hideNative takes the view off the content and clears hasNative.
        assertEquals(1, ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());
    }

    @Test
    public void impressionDataNamesTheAdTheMediationAndThePackage() throws Exception {
        controller.setAdImpressionListener(ltvData -> recorder.calls.add(ltvData));
        recorder.calls.clear();
        // A null per-show listener still produces impression data.
        controller.showInterstitial(activity, "com.game", null);

        // The first recorded call is the impression JSON, sent when the ad opens during the show.
        JSONObject data = new JSONObject(recorder.calls.get(0));
        assertEquals("INTERSTITIAL", data.getString("adType"));
        assertEquals("interstitial-id", data.getString("instanceId"));
        // mediationId is the value AdsManager stored from the SDK's listener.
        assertEquals(47, data.getInt("mediationId"));
        assertEquals("com.game", data.getString("pkg"));
    }

    @Test
    public void musicIsMutedWhileAnAdIsOpenOnlyWhenAdSoundIsOff() {
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        controller.showInterstitial(activity, "", null);
        // Ad sound is on by default, so opening an ad leaves music unmuted.
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        clickThenClose();

        controller.setAdSoundEnable(false);
        controller.showRewardVideo(activity, "", null);
        // With ad sound off, opening mutes the music and closing unmutes it.
        assertTrue(audio.isStreamMute(AudioManager.STREAM_MUSIC));
        clickThenClose();
        assertFalse(audio.isStreamMute(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void countryComesFromTheNetConfigAndDecidesWhetherConsentIsAsked() {
        controller.setReYunResult("{\"country\":\"de\"}");
        assertEquals("DE", controller.getRealCountry());
        // Consent starts false and then follows agreeGDPR.
        assertFalse(controller.getGDPRStatus());
        controller.agreeGDPR(true);
        assertTrue(controller.getGDPRStatus());

        controller.agreeGDPR(false);
        controller.setReYunResult("{\"country\":\"us\"}");
        // The assertion expects the controller to report consent as given for a country outside
        // the GDPR set, even after agreeGDPR(false).
        assertTrue(controller.getGDPRStatus());
        controller.setReYunResult("not json");
        // Text that isn't JSON falls back to the default locale's country.
        assertEquals(Locale.getDefault().getCountry(), controller.getRealCountry());
    }

    @Test
    public void appDialogShowsTheAppLabelAndOnDestroyDismissesIt() {
        controller.showAppDialog(true);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The title is the app's label from the package manager.
        assertEquals(activity.getApplicationInfo().loadLabel(activity.getPackageManager()),
                shadowOf(dialog).getTitle());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // The OK button closes the dialog.
        assertFalse(dialog.isShowing());

        controller.showAppDialog(true);
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        controller.onDestroy(activity);
        // onDestroy dismisses a dialog that is still showing.
        assertFalse(dialog.isShowing());
    }
}
