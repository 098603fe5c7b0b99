/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): rewarded video parameters.
 */
package com.heytap.msp.mobad.api.params;

public class RewardVideoAdParams {
    private RewardVideoAdParams() {
    }

    public static class Builder {
        /**
         * The timeout is dropped here, while the SDK bounds its fetch by it.
         */
        public Builder setFetchTimeout(long timeoutMillis) {
            return this;
        }

        public RewardVideoAdParams build() {
            return new RewardVideoAdParams();
        }
    }
}
