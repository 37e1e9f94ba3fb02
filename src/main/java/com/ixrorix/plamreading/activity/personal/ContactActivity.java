/*
 * Shows a contact screen whose rows open a QQ chat with one of two fixed numbers or a website in
 * whatever app handles the link, while the back button closes the screen. Views are looked up in
 * initViews, the title is set in initData, and every click is routed through the single onClick.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.utils.ToastUtils;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;
    private ImageView moreButton;
    private TextView qqText;
    private View urlView;
    private View wxView;
    private View wbView;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_contact);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initViews() {
        backButton = findViewById(R.id.navigation_back);
        titleText = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        qqText = findViewById(R.id.tv_qq_0);
        urlView = findViewById(R.id.tv_url);
        wxView = findViewById(R.id.tv_wx);
        wbView = findViewById(R.id.tv_wb);

    }

    protected void initData() {
        setupTitle();
    }

    private void setupTitle() {
        titleText.setText("联系我们");
        // INVISIBLE rather than GONE keeps the button's space in the navigation bar, so the title
        // does not shift.
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
        qqText.setOnClickListener(this);
        urlView.setOnClickListener(this);
        wxView.setOnClickListener(this);
        wbView.setOnClickListener(this);
        // The second QQ row has no field; it is found and wired in one step, and onClick tells it
        // apart by its id.
        findViewById(R.id.tv_qq_1).setOnClickListener(this);
    }

    @Override
    public void reLoadData() {

    }

    // 通过 QQ 的 wpa 链接打开与指定号码的会话
    private void openQqChat(String qqNumber) {
        // The number is appended unencoded, so only plain digits belong here. Without QQ installed
        // no app handles the mqqwpa scheme, so a toast asks for it.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qqNumber + "&version=1";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast("请先安装QQ");
        }
    }

    @Override
    public void onClick(View v) {
        // The wx and wb rows have listeners but reach the default branch, so tapping them does
        // nothing.
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.tv_qq_0:
                // Each QQ row passes its own fixed number to openQqChat, which builds the chat
                // link from it.
                openQqChat("1000000001");
                break;
            case R.id.tv_qq_1:
                openQqChat("1000000002");
                break;
            case R.id.tv_url:
                // The link is handed to the system as a plain view intent, so the app that handles
                // http links decides how it opens.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.bookapp.example/")));
                break;
            default:
                break;
        }
    }
}
