/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): the size asked of a native template ad.
 */
package com.heytap.msp.mobad.api.params;

public class NativeAdSize {
    private final int mWidthInDp;
    private final int mHeightInDp;

    private NativeAdSize(int widthInDp, int heightInDp) {
        this.mWidthInDp = widthInDp;
        this.mHeightInDp = heightInDp;
    }

    public int getWidthInDp() {
        return mWidthInDp;
    }

    public int getHeightInDp() {
        return mHeightInDp;
    }

    public static class Builder {
        private int mWidthInDp;
        private int mHeightInDp;

        public Builder setWidthInDp(int widthInDp) {
            this.mWidthInDp = widthInDp;
            return this;
        }

        public Builder setHeightInDp(int heightInDp) {
            this.mHeightInDp = heightInDp;
            return this;
        }

        public NativeAdSize build() {
            return new NativeAdSize(mWidthInDp, mHeightInDp);
        }
    }
}
