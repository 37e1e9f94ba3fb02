/*
 * Loads the URL passed in mMap under "url" into a WebView and uses the page's title as the screen
 * title. JavaScript is enabled, and setting a WebViewClient keeps link navigation inside the
 * WebView. onReceivedTitle updates the title each time a page reports one.
 */
package com.ixrorix.plamreading.activity.system;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

/**
 * A web page (the url extra) in the app, titled with the page's title.
 */
public class H5Activity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_h5);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        WebView webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
        // String.valueOf accepts any object type stored under "url".
        webView.loadUrl(String.valueOf(mMap.get("url")));
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
