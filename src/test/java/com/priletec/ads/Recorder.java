/*
 * Builds listener proxies that log every call, in order, to the shared calls list, and finds a
 * placeholder's Close button by searching a view tree depth-first.
 */
package com.priletec.ads;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Test helper: listeners that write each call they get, as "Type.method" and its first argument,
 * into one list.
 */
public class Recorder {
    public final List<String> calls = new ArrayList<>();

    public <T> T listener(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only the first argument is kept: onAdFailed(1002, "x") on IBannerAdListener adds
            // "IBannerAdListener.onAdFailed 1002", and a call with no arguments adds no suffix.
            calls.add(type.getSimpleName() + "." + method.getName() + (args == null ? "" : " " + args[0]));
            return null;
        }));
    }

    /**
     * The "Close" button of an ad placeholder below the view, or null.
     */
    public static Button findClose(View view) {
        if (view instanceof Button && "Close".contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        // The ViewGroup test in the loop condition makes a leaf that is not the button end with
        // null at once; children are searched depth-first and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Button button = findClose(((ViewGroup) view).getChildAt(i));
            if (button != null) {
                return button;
            }
        }
        return null;
    }
}
