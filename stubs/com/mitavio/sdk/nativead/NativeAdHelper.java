/*
 * Stand-in for the mediation SDK's native ad settings: written from this project's callers.
 */
package com.mitavio.sdk.nativead;

/**
 * The share of the display's width and height that a native ad takes, 1 and 1 until set.
 */
public class NativeAdHelper {
    private static final NativeAdHelper INSTANCE = new NativeAdHelper();

    private double mWidthRatio = 1;
    private double mHeightRatio = 1;

    public static NativeAdHelper instance() {
        return INSTANCE;
    }

    public double getWidthRatio() {
        return mWidthRatio;
    }

    public void setWidthRatio(double widthRatio) {
        this.mWidthRatio = widthRatio;
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    public void setHeightRatio(double heightRatio) {
        this.mHeightRatio = heightRatio;
    }
}
