/*
 * Tests the adapter layer directly under Robolectric, without AdsManager: the SDK singleton's init
 * queueing and retry, the adapter's argument checks, and load errors for a missing network or a
 * failed init. Network state is switched through the shadow ConnectivityManager. Callbacks posted
 * to the main looper run only when idle() drains it. Each recorded listener call appears as a
 * string of interface, method and message, and assertCalls compares them in order and then clears
 * them.
 */
package com.mitavio.sdk.mobileads;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.mitavio.sdk.mediation.CustomAdEvent;
import com.mitavio.sdk.mediation.InterstitialAdCallback;
import com.mitavio.sdk.mediation.RewardedVideoCallback;
import com.priletec.ads.Recorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

/**
 * The rules beneath the jobs: the SDK's init queue, the adapter's checks, and failed loads.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoRulesTest {
    private final Recorder recorder = new Recorder();
    private Activity activity;
    private ConnectivityManager connectivity;
    private NetworkInfo network;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The connected network info is kept so that setNetwork(true) can restore it after null
        // was set.
        network = connectivity.getActiveNetworkInfo();
    }

    private static void idle() {
        // Runs the callbacks posted to the main thread; until this runs, they have not happened.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void setNetwork(boolean connected) {
        shadowOf(connectivity).setActiveNetworkInfo(connected ? network : null);
    }

    private void initSdk() {
        // A fresh singleton with no callback; idle lets its init finish before the test loads
        // anything.
        new OppoSingleTon().init(activity, "key", null);
        idle();
    }

    private void assertCalls(String... calls) {
        assertEquals(Arrays.asList(calls), recorder.calls);
        // Clearing means each assertion checks only the calls made since the last one.
        recorder.calls.clear();
    }

    private static Map<String, String> instance(String instanceId) {
        return Collections.singletonMap(CustomAdEvent.INSTANCE_KEY, instanceId);
    }

    @Test
    public void callersDuringAPendingInitAreAnsweredOnce() {
        OppoSingleTon singleTon = new OppoSingleTon();
        singleTon.init(activity, "key", recorder.listener(OppoSingleTon.InitCallback.class));
        singleTon.init(activity, "key", recorder.listener(OppoSingleTon.InitCallback.class));
        // Nothing is answered synchronously while the init is still pending.
        assertCalls();
        idle();
        // Each waiting caller hears success once, in call order.
        assertCalls("InitCallback.onSuccess", "InitCallback.onSuccess");

        singleTon.init(activity, "key", recorder.listener(OppoSingleTon.InitCallback.class));
        // Once initialised, a new caller is answered at once, and idle adds no second answer.
        assertCalls("InitCallback.onSuccess");
        idle();
        assertCalls();
    }

    @Test
    public void aFailedInitIsRetriedByTheNextCall() {
        OppoSingleTon singleTon = new OppoSingleTon();
        OppoSingleTon.InitCallback failed = recorder.listener(OppoSingleTon.InitCallback.class);
        setNetwork(false);
        singleTon.init(activity, "key", new OppoSingleTon.InitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String message) {
                failed.onFailed(message);
                // The game retries as soon as it hears of the failure.
                setNetwork(true);
                // The assertion expects this call, made from inside onFailed, to start a new init
                // that succeeds rather than be answered with the earlier failure.
                singleTon.init(activity, "key", recorder.listener(OppoSingleTon.InitCallback.class));
            }
        });
        idle();
        assertCalls("InitCallback.onFailed Init Failed: no network connection", "InitCallback.onSuccess");
    }

    @Test
    public void theAdapterRefusesAFinishingActivityAnEmptyIdAndASecondShow() {
        initSdk();
        OppoAdapter adapter = new OppoAdapter();
        RewardedVideoCallback callback = recorder.listener(RewardedVideoCallback.class);
        // One load and one show use up the only reward ad, so a later show finds nothing ready.
        adapter.loadRewardedVideo(activity, "reward", null, callback);
        idle();
        adapter.showRewardedVideo(activity, "reward", callback);
        recorder.calls.clear();
        // An empty id is refused. These three failures are asserted without idle(), so the checks
        // report synchronously.
        adapter.loadInterstitialAd(activity, "", null, recorder.listener(InterstitialAdCallback.class));
        adapter.showRewardedVideo(activity, "reward", callback);
        // A finishing activity makes the next load fail its check.
        activity.finish();
        adapter.loadRewardedVideo(activity, "reward", null, callback);
        assertCalls("InterstitialAdCallback.onInterstitialAdLoadFailed Interstitial load check error, adapter OppoAdapter: instanceId is empty",
                "RewardedVideoCallback.onRewardedVideoAdShowFailed Rewarded Video show error, adapter OppoAdapter: oppo ad not ready",
                "RewardedVideoCallback.onRewardedVideoLoadFailed Rewarded Video load check error, adapter OppoAdapter: activity is finishing");
    }

    @Test
    public void loadsFailWithoutANetworkConnection() throws Throwable {
        initSdk();
        // The network drops after a successful init, so loads fail with code 1002 rather than
        // 1001.
        setNetwork(false);
        new OppoAdapter().loadRewardedVideo(activity, "reward", null, recorder.listener(RewardedVideoCallback.class));
        new OppoAdapter().loadInterstitialAd(activity, "inters", null, recorder.listener(InterstitialAdCallback.class));
        OppoNative nativeAd = new OppoNative();
        nativeAd.setAdEventListener(recorder.listener(CustomAdEvent.AdEventListener.class));
        nativeAd.loadAd(activity, instance("native"));
        idle();
        assertCalls("RewardedVideoCallback.onRewardedVideoLoadFailed Rewarded Video load error, adapter OppoAdapter, code 1002: no network connection",
                "InterstitialAdCallback.onInterstitialAdLoadFailed Interstitial load error, adapter OppoAdapter, code 1002: no network connection",
                "AdEventListener.onInsError Native load error, adapter OppoNative, code 1002: no network connection");
    }

    @Test
    public void loadsFailUntilTheSdkIsInitialised() throws Throwable {
        // Init runs with no network and fails; restoring the network afterwards doesn't initialise
        // the SDK, so the banner load reports code 1001.
        setNetwork(false);
        initSdk();
        setNetwork(true);
        OppoBanner banner = new OppoBanner();
        banner.setAdEventListener(recorder.listener(CustomAdEvent.AdEventListener.class));
        banner.loadAd(activity, instance("banner"));
        idle();
        assertCalls("AdEventListener.onInsError Banner load error, adapter OppoBanner, code 1001: SDK not initialised");
    }
}
