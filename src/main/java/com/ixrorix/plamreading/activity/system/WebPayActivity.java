/*
 * Opens a payment page in a WebView by POSTing a signed form to the pay_url passed in mMap, then
 * watches the page's navigations to decide when payment is over. The form carries a
 * timestamp-based signature, the user's id and token, the amount, the pay type and optional
 * book/chapter ids. A WebViewClient hands payment-app schemes to other apps, reloads pages with a
 * Referer header for pay type "7", and closes the screen on return pages. The balance is refreshed
 * through PublicApiUtils.refreshMoney when a return page is reached and again whenever the
 * activity is destroyed.
 */
package com.ixrorix.plamreading.activity.system;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MD5;

import java.util.HashMap;
import java.util.Map;

public class WebPayActivity extends BaseActivity {

    private ProgressBar pg1;
    private WebView mWebView;
    private String money;
    /**
     * Set once from mMap in doSomethingOnCreate; the WebViewClient reads pay_type again on every
     * navigation to choose the Referer branch.
     */
    private String pay_type;
    private String pay_url;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_web_pay);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void doSomethingOnCreate() {
        showRootView();
        String bid = "";
        String cid = "";
        // When mMap is null, money, pay_type and pay_url stay null and bid/cid stay empty, so
        // StringBuilder writes the text "null" for tid and money.
        if (mMap != null) {
            LogUtil.d(mMap);
            money = (String) mMap.get("money");
            pay_type = (String) mMap.get("pay_type");
            pay_url = (String) mMap.get("pay_url");
            bid = (String) mMap.get("bid");
            cid = (String) mMap.get("cid");
        }
        mWebView = findViewById(R.id.pay_wv);
        pg1 = findViewById(R.id.progressBar1);
        String verify = String.valueOf(NetParams.getProofReadingTime());
        StringBuilder sB = new StringBuilder();
        sB.append("at=");
        // at is the MD5 of the fixed key followed by verify, and verify is also sent in the form,
        // so the server can recompute at from the same time value.
        String at = MD5.get32bitsMD5("YOUR_SIGN_KEY" + verify, 1);
        sB.append(at);
        sB.append("&verify=");
        sB.append(verify);
        sB.append("&tid=");
        sB.append(pay_type);
        sB.append("&uid=");
        sB.append(Constants.UserInfo.getResult().getId());
        sB.append("&token=");
        sB.append(Constants.UserInfo.getResult().getToken());
        sB.append("&source=");
        sB.append("2");
        sB.append("&bvc=" + AppUtils.getVersionCode(this));
        sB.append("&money=");
        sB.append(money);
        // bid and cid are added only when non-empty, and cid goes out under the name aid; for
        // example bid "12" with an empty cid ends the body with "&money=10&bid=12".
        if (!TextUtils.isEmpty(bid)) {
            sB.append("&bid=" + bid);
        }
        if (!TextUtils.isEmpty(cid)) {
            sB.append("&aid=" + cid);
        }
        if (!TextUtils.isEmpty("")) {
            sB.append("&feat=" + "");
        }

        LogUtil.d(pay_url);

        String requestUrl = pay_url;
        String requestData = sB.toString();
        WebSettings webSettings = mWebView.getSettings();
        // The form string is sent as the body of a POST to pay_url rather than as a query string.
        mWebView.postUrl(requestUrl, requestData.getBytes());
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setDomStorageEnabled(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Return and error pages refresh the balance and close the screen; finishing also
                // reaches onDestroy, which refreshes the balance a second time.
                if (url.startsWith("https://m.reader-site.example/user/")
                        || url.startsWith("http://www.zhifuka.net/gateway/weixin/errpage.asp")) {
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                    finish();
                } else if (url.startsWith("weixin:")
                        || url.startsWith("alipays://platformapi/startApp?")) {
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        //本地未安装支付宝app
                        if (url.startsWith("alipay")) {
                            Toast.makeText(view.getContext(), "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
                        } else if (url.startsWith("weixin")) {
                        }
                    }
                } else if (TextUtils.equals(pay_type, "7")) {
                    Map<String, String> map = new HashMap<>();
                    map.put("Referer", "https://m.referer-site.example");
                    view.loadUrl(url, map);
                } else {
                    // All other URLs fall back to the default handling, so the WebView loads them
                    // normally.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return true;
            }
        });

        WebChromeClient wvcc = new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden only at exactly 100; any lower value shows it and updates its
                // progress.
                if (newProgress == 100) {
                    pg1.setVisibility(View.GONE);//加载完网页进度条消失
                } else {
                    pg1.setVisibility(View.VISIBLE);//开始加载网页时显示进度条
                    pg1.setProgress(newProgress);//设置进度值
                }
            }
        };
        mWebView.setWebChromeClient(wvcc);
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("充值");
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Runs on every exit, including the back button, so the balance is refreshed even when no
        // return page was reached.
        PublicApiUtils.refreshMoney(getSoftReferenceActivity());

        // The cache is cleared before destroy because the WebView cannot be used once destroy has
        // run.
        mWebView.clearCache(true);
        mWebView.destroy();
    }
}
