/*
 * Loads a server page in a WebView that is never attached to a window. Once the page finishes
 * loading, it hands a screen-sized capture to the listener and destroys the view.
 */
package com.ixrorix.plamreading.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorix.plamreading.MainApplication;

/**
 * Renders a share page off-screen, at screen size, into a bitmap.
 */
public class GetShareBitmap {

    public interface OnBitmapListener {
        void bitmap(Bitmap bitmap);
    }

    public static void getBitmap(Activity activity, String url, final OnBitmapListener listener) {
        final WebView webView = new WebView(activity);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // WebViewClient callbacks run on the main thread; the bitmap is taken before the
                // view is destroyed.
                listener.bitmap(ViewsUtils.getDialogBitmapFromView(view, DpiUtils.getWidth(), DpiUtils.getHeight()));
                view.destroy();
            }
        });
        // A detached view has no size until it is measured and laid out, so both are forced to the
        // screen size before loading.
        webView.measure(View.MeasureSpec.makeMeasureSpec(DpiUtils.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(DpiUtils.getHeight(), View.MeasureSpec.EXACTLY));
        webView.layout(0, 0, DpiUtils.getWidth(), DpiUtils.getHeight());
        webView.loadUrl(MainApplication.serverUrl(url));
    }
}
