/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): init parameters.
 */
package com.heytap.msp.mobad.api;

public class InitParams {
    private InitParams() {
    }

    public static class Builder {
        /**
         * The flag is dropped here, while the SDK uses it to turn on its debug mode.
         */
        public Builder setDebug(boolean debug) {
            return this;
        }

        public InitParams build() {
            return new InitParams();
        }
    }
}
