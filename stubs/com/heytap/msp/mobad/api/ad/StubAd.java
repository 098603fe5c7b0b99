/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): what its ads share; no network calls.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.heytap.msp.mobad.api.MobAdManager;

/**
 * An ad that loads on the main looper: it fails, with a code and a message, before a successful
 * init or without an active network connection, and otherwise fills. Its placeholders are solid
 * colours with a "Close" button.
 */
abstract class StubAd {
    static final int CODE_NOT_INIT = 1001;
    static final int CODE_NO_NETWORK = 1002;

    final Context mContext;
    private boolean mDestroyed;

    StubAd(Context context) {
        this.mContext = context;
    }

    abstract void onFill();

    abstract void onFail(int code, String msg);

    void load() {
        final boolean initialised = MobAdManager.getInstance().isInitialised();
        final boolean connected = MobAdManager.isConnected(mContext);
        MobAdManager.post(() -> {
            if (mDestroyed) {
                return;
            }
            if (!initialised) {
                onFail(CODE_NOT_INIT, "SDK not initialised");
            } else if (!connected) {
                onFail(CODE_NO_NETWORK, "no network connection");
            } else {
                onFill();
            }
        });
    }

    public void destroyAd() {
        mDestroyed = true;
    }

    int dp(int value) {
        return Math.round(value * mContext.getResources().getDisplayMetrics().density);
    }

    static View colouredView(Context context, int colour, Runnable onClick) {
        View view = new View(context);
        view.setBackgroundColor(colour);
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /**
     * Runs onShow each time the view is attached to a window.
     */
    static void onAttached(View view, Runnable onShow) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                onShow.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    static Button closeButton(Context context, Runnable onClose) {
        Button button = new Button(context);
        button.setText("Close");
        button.setOnClickListener(v -> onClose.run());
        return button;
    }

    /**
     * Opens a full-screen Dialog over the activity: a tap on the coloured area is a click, and
     * dismissing the Dialog is the close.
     */
    static Dialog showDialog(Activity activity, int colour, Runnable onClick, Runnable onClose) {
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(colouredView(activity, colour, onClick), new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(closeButton(activity, dialog::dismiss));
        dialog.setContentView(layout);
        dialog.setOnDismissListener(d -> onClose.run());
        dialog.show();
        return dialog;
    }
}
