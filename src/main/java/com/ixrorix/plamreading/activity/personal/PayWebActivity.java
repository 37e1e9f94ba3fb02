/*
 * Builds a payment page address from intent extras and opens it in a WebView. The page links are
 * then watched as they load: two page prefixes close the screen, and app-scheme links are handed
 * to installed apps. Every way out of the screen calls closeActivityStack, which asks
 * PublicApiUtils to refresh the account balance. A progress bar follows page loading and hides at
 * 100.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MD5;
import com.ixrorix.plamreading.utils.ToastUtils;

import java.util.Stack;

public class PayWebActivity extends BaseActivity {

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private WebView webView;
    private ProgressBar progressBar;
    String url;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_payweb);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initView();
        initData();
        initListener();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initView() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        progressBar = findViewById(R.id.progressBar1);
        webView = findViewById(R.id.pay_webView);
    }

    protected void initData() {
        initTitleBar();
        if(getIntent()!=null){
            String money = getIntent().getStringExtra("recharge_money");
            String urlPrefix = getIntent().getStringExtra("urlPrefix");
            String tid = getIntent().getStringExtra("tid");
            // bid and aid default to an empty string because String.concat throws on null;
            // urlPrefix, tid, uid and token must be non-null in the branch that uses them.
            String bid = TextUtils.isEmpty(getIntent().getStringExtra("bid")) ? "" : getIntent().getStringExtra("bid");
            String aid = TextUtils.isEmpty(getIntent().getStringExtra("aid")) ? "" : getIntent().getStringExtra("aid");
            String feat = getIntent().getStringExtra("feat");
            String verify = String.valueOf(NetParams.getProofReadingTime());
            LogUtil.d("verify    :"+verify);
            String at = "YOUR_AT_SALT"+verify;
            // at is the MD5 of a constant prefix joined with verify; both values go into the query
            // so they can be checked as a pair.
            String encryptedAt = MD5.get32bitsMD5(at,1);
            assert encryptedAt != null;
            // A non-empty amount with no tid selects the first form. Example: recharge_money "30"
            // and no tid gives a query ending in tid=7, source=2, money=30, bid= and aid=.
            if (!TextUtils.isEmpty(money) && TextUtils.isEmpty(tid)) {
                url = urlPrefix.concat("?at=").concat(encryptedAt).concat("&verify=").concat(verify)
                        .concat("&tid=7")
                        .concat("&uid=").concat(MainApplication.getInstance().getUid())
                        .concat("&token=").concat(MainApplication.getInstance().getToken())
                        .concat("&source=").concat("2").concat("&money=").concat(money)
                .concat("&bid=").concat(bid).concat("&aid=").concat(aid)
                ;
            } else {
                // Otherwise tid is passed through and the app version code is sent as bvc instead
                // of an amount.
                url = urlPrefix.concat("?at=").concat(encryptedAt).concat("&verify=").concat(verify)
                        .concat("&tid=").concat(tid)
                        .concat("&uid=").concat(MainApplication.getInstance().getUid())
                        .concat("&token=").concat(MainApplication.getInstance().getToken())
                        .concat("&source=").concat("2")
                        .concat("&bvc=".concat(String.valueOf(AppUtils.getVersionCode(PayWebActivity.this))))
                        .concat("&bid=").concat(bid).concat("&aid=").concat(aid)
                        ;
            }
            // feat is added only when the caller supplied one.
            if(!TextUtils.isEmpty(feat)){
                url = url.concat("&feat=".concat(feat));
            }
            // 只记录地址前缀，不记录带令牌的完整地址
            LogUtil.d(urlPrefix);
            webView.loadUrl(url);
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setJavaScriptEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
            settings.setDomStorageEnabled(true); // 开启 localStorage 存储模式
            webView.setWebViewClient(new WebViewClient(){
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    boolean override ;
                    LogUtil.d(url);
                    // Reaching either of these pages ends the flow: the balance is refreshed and
                    // the activity closes instead of loading the page.
                    if (url.startsWith("https://m.readingapp.example/user/") || url.startsWith("http://www.zhifuka.net/gateway/weixin/errpage.asp")){
                        override = true;
                        closeActivityStack();
                        finish();
                    }else if (url.startsWith("weixin:") || url.startsWith("alipays://platformapi/startApp?")){
                        try{
                            if(url.startsWith("weixin:") || url.startsWith("alipays://platformapi/startApp?")){
                                override = true;
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                LogUtil.d(url);
                                startActivity(intent);
                            } else {
                                override = super.shouldOverrideUrlLoading(view,url);
                            }
                        } catch (ActivityNotFoundException e){
                            // If no app handles the scheme, a prompt is shown and the URL is still
                            // reported as handled, so the WebView does not try to load it.
                            if (url.startsWith("alipay")){
                                Toast.makeText(view.getContext(), "请确认是否安装支付宝", Toast.LENGTH_SHORT).show();
                            } else if (url.startsWith("weixin")){
                                ToastUtils.show(MainApplication.getInstance(),"请安装微信最新版！");
                            }
                            override =  true;
                        }
                    }else{
                        // All other URLs fall back to the WebViewClient default, which lets the
                        // WebView load them itself.
                        override =  super.shouldOverrideUrlLoading(view,url);
                    }
                    return override ;
                }
            });
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onProgressChanged(WebView view, int progress) {
                    // The bar stays visible and tracks progress until the page reports 100.
                    if (progress == 100) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setProgress(progress);
                    }
                }
            });

        }
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar(){
        titleView.setText("充值");
        moreButton.setVisibility(View.INVISIBLE);
}

    protected void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeActivityStack();
                finish();
            }
        });
    }

    @Override
    public void reLoadData() {

    }

    @Override
    public void onBackPressed() {
        // Back always leaves the activity, not the WebView's page history, and the balance refresh
        // runs first.
        closeActivityStack();
        finish();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeActivityStack();
        // true also removes the disk cache. The WebView is destroyed last, after the activity's
        // own teardown.
        webView.clearCache(true);
        webView.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // 离开充值页：刷新余额（是否到账只看服务器余额）
    public void closeActivityStack(){
         PublicApiUtils.refreshMoney(this);
    }
}
