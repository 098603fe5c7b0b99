/*
 * Stand-in for the mediation SDK's display helper: written from this project's callers.
 */
package com.mitavio.sdk.utils;

import android.content.Context;

public class DensityUtil {

    public static int getPhoneWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPhoneHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
