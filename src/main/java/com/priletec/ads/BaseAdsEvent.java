/*
 * Gives its subclass AdsManager one sendEvent call for every ad event; calling
 * setAdsStateChangeListener again replaces the earlier listener.
 */
package com.priletec.ads;

/**
 * Holds the one listener that hears the named ad state events, and sends the events to it.
 */
public class BaseAdsEvent {
    public interface AdsStateChangeListener {
        void onAdsStateChange(String name, String message);
    }

    private AdsStateChangeListener mAdsStateChangeListener;

    public void setAdsStateChangeListener(AdsStateChangeListener listener) {
        this.mAdsStateChangeListener = listener;
    }

    protected void sendEvent(String name, String message) {
        // With no listener set, events are dropped.
        if (mAdsStateChangeListener != null) {
            mAdsStateChangeListener.onAdsStateChange(name, message);
        }
    }
}
