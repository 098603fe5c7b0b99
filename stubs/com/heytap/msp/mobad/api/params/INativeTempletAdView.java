/*
 * Stand-in for the HeyTap ad SDK (an ad service, not rebuilt here): one view of a native template ad.
 */
package com.heytap.msp.mobad.api.params;

import android.view.View;

public interface INativeTempletAdView {
    void render();

    View getAdView();

    void destroy();
}
