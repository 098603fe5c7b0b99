/*
 * Loads a network banner for this event's instance key and reports it through the
 * CustomBannerEvent callbacks. loadAd checks the activity and parameters, then builds a BannerAd
 * with this object as its listener. onAdReady passes the ad's view to onInsReady, and the
 * isDestroyed flag set in destroy suppresses later ready, failure and click reports.
 */
package com.mitavio.sdk.mobileads;

import android.app.Activity;
import android.view.View;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.mitavio.sdk.mediation.AdapterErrorBuilder;
import com.mitavio.sdk.mediation.CustomBannerEvent;
import com.mitavio.sdk.utils.AdLog;

import java.util.Map;

public class OppoBanner extends CustomBannerEvent implements IBannerAdListener {

    /**
     * Replaced on each load; destroy releases only the latest one.
     */
    private BannerAd mBannerAd;

    @Override
    public void loadAd(Activity activity, Map<String, String> map) throws Throwable {
        AdLog.getSingleton().LogE(getClass().getName() + "请求Banner广告");
        super.loadAd(activity, map);
        // A null or finishing activity ends the load silently, with no error reported.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (!check(activity, map)) {
            return;
        }
        loadBannerAd(activity, mInstancesKey);
    }

    private void loadBannerAd(Activity activity, String instanceId) {
        mBannerAd = new BannerAd(activity, instanceId);
        mBannerAd.setAdListener(this);
        mBannerAd.loadAd();
    }

    @Override
    public void onAdReady() {
        if (isDestroyed) {
            return;
        }
        AdLog.getSingleton().LogE(getClass().getName() + "加载成功");
        // Without an ad or an ad view, nothing is reported as ready.
        if (mBannerAd != null) {
            View adView = mBannerAd.getAdView();
            if (adView != null) {
                onInsReady(adView);
            }
        }
    }

    @Override
    public void onAdFailed(String msg) {

    }

    @Override
    public void onAdFailed(int errorCode, String msg) {
        if (isDestroyed) {
            return;
        }
        onInsError(AdapterErrorBuilder.buildLoadError("Banner", mAdapterName, errorCode, msg));
        AdLog.getSingleton().LogE(getClass().getName() + "加载失败:code=" + errorCode + "msg=" + msg);
    }

    @Override
    public void onAdShow() {
        // The show is reported even after destroy, unlike ready, failure and click.
        AdLog.getSingleton().LogE(getClass().getName() + "banner 广告展示");
        onBannerShow();
    }

    @Override
    public void onAdClick() {
        if (isDestroyed) {
            return;
        }
        onInsClicked();
    }

    @Override
    public void onAdClose() {

    }

    @Override
    public void destroy(Activity activity) {
        // The flag is set before destroyAd so that any listener event fired during teardown is
        // dropped.
        isDestroyed = true;
        if (mBannerAd != null) {
            mBannerAd.destroyAd();
        }
    }

    @Override
    public int getMediation() {
        // Returns the same network id as OppoAdapter.getAdNetworkId.
        return 40;
    }
}
