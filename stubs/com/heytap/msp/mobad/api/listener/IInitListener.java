/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): init listener.
 */
package com.heytap.msp.mobad.api.listener;

public interface IInitListener {
    void onSuccess();

    void onFailed(String msg);
}
