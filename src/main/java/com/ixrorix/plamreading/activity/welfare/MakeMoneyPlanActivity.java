/*
 * Shows a fixed web page in an in-app WebView, with a progress bar visible while the page loads.
 * The base activity's hooks drive it: setRootView inflates the layout, doSomethingOnCreate wires
 * the WebView's clients and settings and starts the load, and onDestroy tears the WebView down.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.utils.LogUtil;

public class MakeMoneyPlanActivity extends BaseActivity {
    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_make_money_plan);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle("赚钱攻略");

        mProgressBar = rootView.findViewById(R.id.pro);
        mWebView = rootView.findViewById(R.id.webView);

        // Loading the URL into the same view and returning true keeps every link the page follows
        // inside this WebView rather than handing it to another app.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setAllowFileAccess(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setDomStorageEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                LogUtil.i(newProgress);
                // The bar is hidden and the WebView made visible only at exactly 100; lower values
                // just advance the bar, so a load that never completes keeps the bar on screen.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    mProgressBar.setProgress(newProgress);
                }

            }
        });
        String url = "https://h5.reading.example/h5/raiders/";
        mWebView.loadUrl(url);
    }

    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cache is cleared first because a WebView must not be used once destroy has been
        // called.
        mWebView.clearCache(true);
        mWebView.destroy();
    }
}
