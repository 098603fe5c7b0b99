/*
 * Loads a template native ad through the ad network's SDK and reports its lifecycle to the
 * mediation layer. loadAd checks the extras, then loadNativeAd sizes the ad from the screen size
 * times the helper's width and height ratios, converts it to dp and starts the request with this
 * object as listener. On success the first returned view is kept weakly and rendered, and the ad
 * is reported ready only after a render that yields a non-null view. The isDestroyed flag, set by
 * destroy, makes the load, failure, click and render callbacks return early, so a late SDK answer
 * does nothing after teardown.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.ad.NativeTempletAd;
import com.heytap.msp.mobad.api.listener.INativeTempletAdListener;
import com.heytap.msp.mobad.api.params.INativeTempletAdView;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.heytap.msp.mobad.api.params.NativeAdSize;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomNativeEvent;
import com.mitavio.sdk.nativead.NativeAdHelper;
import com.mitavio.sdk.nativead.NativeAdView;
import com.mitavio.sdk.utils.AdLog;
import com.mitavio.sdk.utils.DensityUtil;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class OppoNative extends CustomNativeEvent implements INativeTempletAdListener {
    /**
     * Kept so destroy can release the pending or loaded request.
     */
    private NativeTempletAd mNativeAd;
    /**
     * Weak, so this adapter does not keep the rendered view alive on its own; it is replaced on
     * each non-empty load, and the old view is destroyed first.
     */
    private WeakReference<INativeTempletAdView> mReference;

    @Override
    public void loadAd(Activity activity, Map<String, String> extrasMap) throws Throwable {
        super.loadAd(activity, extrasMap);

        AdLog.getSingleton().LogE(getClass().getName() + "加载native广告....");

        // When check rejects the inputs, no request is made; mInstancesKey, used next, is read
        // only after the check passes.
        if (!check(activity, extrasMap)) {
            return;
        }

        loadNativeAd(activity, mInstancesKey);
    }

    private void loadNativeAd(Activity context, String key) {
        int width;
        int height;

        Point point = new Point();
        // getRealSize exists from API 17 and gives the full display size, system bars included;
        // older versions fall back to DensityUtil.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            context.getWindowManager().getDefaultDisplay().getRealSize(point);
            // Example: a 1080 px wide screen with a width ratio of 0.9 gives 972 px, truncated by
            // the int cast.
            width = (int) (point.x * NativeAdHelper.instance().getWidthRatio());
            height = (int) (point.y * NativeAdHelper.instance().getHeightRatio());
        } else {
            width = (int) (DensityUtil.getPhoneWidth(context) * NativeAdHelper.instance().getWidthRatio());
            height = (int) (DensityUtil.getPhoneHeight(context) * NativeAdHelper.instance().getHeightRatio());
        }

        // The sizes above are in pixels; the SDK takes dp.
        float density = context.getResources().getDisplayMetrics().density;
        // Example: 972 px at density 3.0 gives 324 dp; each division is truncated to a whole dp.
        NativeAdSize nativeAdSize = new NativeAdSize.Builder().setWidthInDp((int) (width / density)).setHeightInDp((int) (height / density)).build();
        // Passing this as listener sends every SDK callback below to this object.
        mNativeAd = new NativeTempletAd(context, key, nativeAdSize, this);
        AdLog.getSingleton().LogE(getClass().getName() + "native 广告 width =  " + width + " height = " + height);
        mNativeAd.loadAd();
    }

    @Override
    public int getMediation() {
        return 40;
    }

    @Override
    public void destroy(Activity activity) {
        // Set before any release, so callbacks that still arrive are ignored by the methods that
        // check it.
        isDestroyed = true;
        if (mNativeAd != null) {
            mNativeAd.destroyAd();
        }

        // get() is checked because the weak reference may already be cleared.
        if (mReference != null && mReference.get() != null) {
            mReference.get().destroy();
        }
    }

    @Override
    public void onAdSuccess(List<INativeTempletAdView> list) {
        AdLog.getSingleton().LogE(getClass().getName() + "native 广告 请求成功 ");
        if (isDestroyed) {
            return;
        }
        // A null or empty list ends here with neither a ready nor an error report.
        if (list != null && list.size() != 0) {
            if (mReference != null && mReference.get() != null) {
                mReference.get().destroy();
            }
            mReference = new WeakReference<>(list.get(0));
            // render only starts rendering; the ad is reported ready later, in onRenderSuccess.
            mReference.get().render();
        }
    }

    @Override
    public void onAdFailed(NativeAdError nativeAdError) {
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError("Native",
                "OppoNative", nativeAdError.getCode(), nativeAdError.getMsg()));
    }

    @Override
    public void onAdClick(INativeTempletAdView iNativeTempletAdView) {
        if (isDestroyed) {
            return;
        }
        onInsClicked();
    }

    @Override
    public void onAdShow(INativeTempletAdView iNativeTempletAdView) {
        AdLog.getSingleton().LogE(getClass().getName() + " native广告展示成功 onShow()");
        // Unlike the load callbacks, this one reports the open even after destroy.
        onNativeOpen();
    }

    @Override
    public void onAdClose(INativeTempletAdView iNativeTempletAdView) {
        AdLog.getSingleton().LogE(getClass().getName() + " native  onAdClose 广告关闭");
        onNativeClose();
        // On close, the ad view is detached from its parent so it leaves the screen.
        if (mReference != null && mReference.get() != null && mReference.get().getAdView() != null) {
            View view = mReference.get().getAdView();
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    @Override
    public void onRenderSuccess(INativeTempletAdView iNativeTempletAdView) {
        AdLog.getSingleton().LogE(getClass().getName() + "native渲染成功");
        // If the weak reference has been cleared, neither ready nor error is reported.
        if (mReference != null && mReference.get() != null) {
            INativeTempletAdView adContainer = mReference.get();
            if (isDestroyed) {
                return;
            }
            View adView = adContainer.getAdView();
            if (adView != null) {
                // The view goes into mAdInfo before onInsReady so the ready listener receives it.
                mAdInfo.setAdView(adView);
                onInsReady(mAdInfo);
            } else {
                // This error carries only a message, no SDK error code.
                onInsError(AdapterErrorBuilder.buildLoadError("Native",
                        "OppoNative", "getAdView is null"));
            }

        }
    }

    @Override
    public void onRenderFailed(NativeAdError nativeAdError, INativeTempletAdView iNativeTempletAdView) {
        AdLog.getSingleton().LogE(getClass().getName() + "native渲染失败 msg = " + nativeAdError.getMsg() + " code = " + nativeAdError.getCode());
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError("Native",
                "OppoNative", nativeAdError.getCode(), nativeAdError.getMsg()));
    }

    /**
     * The SDK view is handed over through mAdInfo in onRenderSuccess, so nothing is done here.
     */
    @Override
    public void registerNativeView(NativeAdView adView) {

    }
}
