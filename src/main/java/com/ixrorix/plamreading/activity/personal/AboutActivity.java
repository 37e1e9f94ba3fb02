/*
 * Shows the about screen: the app version, plus rows for rating the app, service rules,
 * recommending the app and contacting the team. doSomethingOnCreate finds the views, fills them
 * and builds the share panel, then attaches the click listeners. The share link carries the
 * current user id when there is one. Its result callback holds the screen only weakly. The
 * recommend row opens the share panel. onActivityResult passes results on to the share SDK, and a
 * configuration change closes any open panel.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;

import java.lang.ref.WeakReference;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;

    private TextView versionView;
    private View evaluationView;
    private View serviceRuleView;
    private View recommendView;
    private View contactUsView;

    private UMImage shareImage;
    private UMWeb shareWeb;
    private UMShareListener shareListener;
    /**
     * Built once in initShare and opened from the recommend row; it stays null until initData has
     * run, so click handling must not start before that.
     */
    private ShareAction shareAction;
    /**
     * Computed only in initData, so it reflects the user id present when this screen was created,
     * even if the login state changes while it stays open.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_about);
    }

    @Override
    public void doSomethingOnCreate() {
        // The order matters: initData writes into views that initViews looks up, and listeners are
        // attached last so no click can reach a null shareAction.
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
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);

        versionView = findViewById(R.id.tv_version);
        evaluationView = findViewById(R.id.view_evaluation);
        serviceRuleView = findViewById(R.id.view_service_rule);
        recommendView = findViewById(R.id.view_recommend);
        contactUsView = findViewById(R.id.view_contact_us);
    }

    protected void initData() {
        initTitleBar();
        versionView.setText("掌读看书  " + AppUtils.getVersionName(this));

        shareImage = new UMImage(this, R.drawable.share_img);
        // With no user id, a fixed default value fills the u parameter. Otherwise the current uid
        // replaces it and the other query parameters stay the same.
        if (MainApplication.getInstance().getUid() == null) {
            shareUrl = "http://share.reader.example/ad/b.htm?u=339&o=1&t=1&share=1";

        } else {
            shareUrl = "http://share.reader.example/ad/b.htm?u=".concat(MainApplication.getInstance().getUid()).concat("&o=1&t=1&share=1");
        }
        shareTitle = "掌读看书，精品小说从这里开始！！！";
        shareDesc = "掌读看书提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！";

        // Must run after the URL, title, description and image above are set, because the web
        // media object reads them when it is built.
        initShare();
    }

    private void initShare() {
        // The callback holds this activity only weakly, so a share that finishes late does not
        // keep the closed screen in memory; once the screen is collected its toasts are skipped.
        shareListener = new ShareCallback(this);
        shareWeb = new UMWeb(shareUrl);
        shareWeb.setTitle(shareTitle);//标题
        shareWeb.setDescription(shareDesc);//描述
        shareWeb.setThumb(shareImage);  //缩略图
        // Offers six share targets. Every outcome goes to the weak callback, which shows a toast
        // only while this screen is still in memory.
        shareAction =
                new ShareAction(this).setDisplayList(SHARE_MEDIA.WEIXIN,
                        SHARE_MEDIA.WEIXIN_CIRCLE,
                        SHARE_MEDIA.WEIXIN_FAVORITE,
                        SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE).withMedia(shareWeb)
                        .setCallback(shareListener);
    }

    private void initTitleBar() {
        titleView.setText("关于我们");
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
        evaluationView.setOnClickListener(this);
        serviceRuleView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        contactUsView.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result on to the share SDK, which handles replies from the apps it opened for
        // sharing; without this forward, those apps' results never reach the SDK.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change closes the share panel; any exception from closing is printed and
        // ignored so it cannot stop the configuration change.
        try {
            if (shareAction != null)
                shareAction.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.view_contact_us:
                startActivity(new Intent(this, ContactActivity.class));
                break;
            case R.id.view_recommend:
                shareAction.open();
                break;
            case R.id.view_evaluation:
                AppUtils.goodPf(this);
                break;
            case R.id.view_service_rule:
                startActivity(new Intent(this, RuleActivity.class));
                break;

        }
    }

    /**
     * Static, so it holds no hidden reference to the outer activity; the only link is the
     * WeakReference below.
     */
    private static class ShareCallback implements UMShareListener {
        private WeakReference<AboutActivity> activityRef;

        private ShareCallback(AboutActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // Each callback first checks whether the activity has been collected and returns early
            // if so, because a toast needs a live context.
            if (activityRef.get() == null)
                return;
            // Favourites are matched by enum name and get their own message, apart from the share
            // success case below.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), platform + " 收藏成功啦",
                        Toast.LENGTH_SHORT).show();
            } else {
                // The success toast appears only for platforms outside this exclusion list; any
                // platform in the list finishes with no message.
                if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                        && platform != SHARE_MEDIA.EMAIL
                        && platform != SHARE_MEDIA.FLICKR
                        && platform != SHARE_MEDIA.FOURSQUARE
                        && platform != SHARE_MEDIA.TUMBLR
                        && platform != SHARE_MEDIA.POCKET
                        && platform != SHARE_MEDIA.PINTEREST

                        && platform != SHARE_MEDIA.LINKEDIN

                        && platform != SHARE_MEDIA.INSTAGRAM
                        && platform != SHARE_MEDIA.GOOGLEPLUS
                        && platform != SHARE_MEDIA.YNOTE
                        && platform != SHARE_MEDIA.EVERNOTE) {
                    Toast.makeText(activityRef.get(), platform + " 分享成功啦",
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            if (activityRef.get() == null)
                return;
            // Uses the same exclusion list as onResult. The error message is logged only for
            // platforms outside the list, and only when a throwable is given.
            if (platform != SHARE_MEDIA.MORE && platform != SHARE_MEDIA.SMS
                    && platform != SHARE_MEDIA.EMAIL
                    && platform != SHARE_MEDIA.FLICKR
                    && platform != SHARE_MEDIA.FOURSQUARE
                    && platform != SHARE_MEDIA.TUMBLR
                    && platform != SHARE_MEDIA.POCKET
                    && platform != SHARE_MEDIA.PINTEREST

                    && platform != SHARE_MEDIA.LINKEDIN

                    && platform != SHARE_MEDIA.INSTAGRAM
                    && platform != SHARE_MEDIA.GOOGLEPLUS
                    && platform != SHARE_MEDIA.YNOTE
                    && platform != SHARE_MEDIA.EVERNOTE) {
                Toast.makeText(activityRef.get(), platform + " 分享失败啦",
                        Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtil.log("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            if (activityRef.get() == null)
                return;
            // Unlike success and error, a cancel shows its toast for every platform, with no
            // exclusion list.
            Toast.makeText(activityRef.get(), platform + " 分享取消了",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
