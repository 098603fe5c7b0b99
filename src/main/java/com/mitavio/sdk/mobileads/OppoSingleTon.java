/*
 * Starts the ad SDK once per process and passes the result to every caller that asked while the
 * start was pending. init answers at once on bad input or after an earlier success; otherwise it
 * queues the callback and starts the SDK only when no attempt is pending. The SDK's success or
 * failure, or an exception thrown while starting it, goes through finish, which records the state
 * and empties the queue under the same lock init holds. A failure is not final: the next init call
 * starts a new attempt.
 */
package com.mitavio.sdk.mobileads;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.mitavio.sdk.MediationIdListener;
import com.mitavio.sdk.utils.AdLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class OppoSingleTon {

    private InitState mInitState = InitState.NOT_INIT;
    /**
     * Callbacks waiting on the pending attempt; finish empties it.
     */
    private final List<InitCallback> mCallbacks = new CopyOnWriteArrayList<>();

    /**
     * getInstance returns the holder's instance, created on first use by the class-loading rules.
     */
    OppoSingleTon() {
    }

    public static OppoSingleTon getInstance() {
        return OppoHolder.INSTANCE;
    }

    private static class OppoHolder {
        private static final OppoSingleTon INSTANCE = new OppoSingleTon();
    }

    /**
     * Stored and returned only; init does not read it.
     */
    private MediationIdListener mListener;

    public void setMediationIdListener(MediationIdListener listener) {
        this.mListener = listener;
    }

    public MediationIdListener getMediationIdListener() {
        return this.mListener;
    }

    /**
     * synchronized, so the state checks and queueing cannot interleave with finish.
     */
    public synchronized void init(Context context, String appKey, final InitCallback listener) {
        // Bad input fails the caller immediately without queueing it or changing the state.
        if (context == null || TextUtils.isEmpty(appKey)) {
            if (listener != null) {
                listener.onFailed("Init Failed: AppKey is empty");
            }
            return;
        }

        if (InitState.INIT_SUCCESS == mInitState) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }

        // A null listener is not queued but still lets an attempt start.
        if (listener != null) {
            mCallbacks.add(listener);
        }

        // While an init is pending, callers are only queued. The in-flight init takes them all off
        // the queue, then answers them.
        if (InitState.INIT_PENDING == mInitState) {
            return;
        }
        // Set before the SDK call: a synchronous callback's finish would otherwise be overwritten
        // with INIT_PENDING.
        mInitState = InitState.INIT_PENDING;

        try {
            InitParams params = new InitParams.Builder()
                    .setDebug(false)
                    .build();
            MobAdManager.getInstance().init(context, appKey, params, new IInitListener() {
                @Override
                public void onSuccess() {
                    AdLog.getSingleton().LogE("OppoAdapter", "oppo SDK Init Success");
                    // Callbacks run on the returned snapshot, outside the lock.
                    for (InitCallback callback : finish(InitState.INIT_SUCCESS)) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                }

                @Override
                public void onFailed(String msg) {
                    AdLog.getSingleton().LogE("OppoAdapter", "oppo SDK Init fail msg = " + msg);
                    for (InitCallback callback : finish(InitState.INIT_FAIL)) {
                        if (callback != null) {
                            callback.onFailed("Init Failed: " + msg);
                        }
                    }
                }
            });
        } catch (Exception t) {
            // A throw while starting the SDK fails every queued caller, just as an SDK failure
            // does.
            for (InitCallback callback : finish(InitState.INIT_FAIL)) {
                if (callback != null) {
                    callback.onFailed("Init Failed: " + t.getMessage());
                }
            }
        }
    }

    /**
     * Sets the outcome and takes the queued callers off the queue in one step, so a caller that
     * init queues meanwhile, from any thread, waits for the next attempt instead of being dropped.
     */
    private synchronized List<InitCallback> finish(InitState state) {
        mInitState = state;
        List<InitCallback> callbacks = new ArrayList<>(mCallbacks);
        mCallbacks.clear();
        return callbacks;
    }

    public interface InitCallback {
        void onSuccess();

        void onFailed(String message);
    }

    public enum InitState {
        NOT_INIT,
        INIT_PENDING,
        INIT_SUCCESS,
        INIT_FAIL
    }
}
