/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): a native ad's error.
 */
package com.heytap.msp.mobad.api.params;

public class NativeAdError {
    private final int mCode;
    private final String mMsg;

    public NativeAdError(int code, String msg) {
        this.mCode = code;
        this.mMsg = msg;
    }

    public int getCode() {
        return mCode;
    }

    public String getMsg() {
        return mMsg;
    }
}
