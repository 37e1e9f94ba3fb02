// Stand-in for the GDT ad SDK (com.qq.e.ads.nativ) NativeExpressADView: an empty ad view (no ad is ever loaded).
package com.qq.e.ads.nativ;

import android.content.Context;
import android.widget.FrameLayout;

public class NativeExpressADView extends FrameLayout {
    public NativeExpressADView(Context context) {
        super(context);
    }

    public void setAdSize(ADSize adSize) {
    }

    /**
     * Draws nothing and fires no render callback.
     */
    public void render() {
    }

    public void destroy() {
    }
}
