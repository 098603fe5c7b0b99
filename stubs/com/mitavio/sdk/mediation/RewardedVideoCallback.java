/*
 * Stand-in for the mediation SDK's rewarded video callback: the members this project calls.
 */
package com.mitavio.sdk.mediation;

public interface RewardedVideoCallback {
    void onRewardedVideoInitSuccess();

    void onRewardedVideoInitFailed(AdapterError error);

    void onRewardedVideoLoadSuccess();

    void onRewardedVideoLoadFailed(AdapterError error);

    void onRewardedVideoAdShowSuccess();

    void onRewardedVideoAdShowFailed(AdapterError error);

    void onRewardedVideoAdStarted();

    void onRewardedVideoAdEnded();

    void onRewardedVideoAdRewarded();

    void onRewardedVideoAdClicked();

    void onRewardedVideoAdClosed();
}
