/*
 * Shows a list of featured books that the user either shares or opens for commenting, depending on
 * the title passed in the intent, and claims a share reward after a successful share.
 * doSomethingOnCreate runs in a fixed order: it binds the views and the reward dialog, then
 * initData picks the mode and the default share text, then the click handlers are wired, and
 * finally reLoadData fills the list from the local cache, the featured-books request, or both. A
 * tapped row goes to ShareItemClickListener, which either opens a share panel or starts
 * BookDetailActivity. Share outcomes come back through onActivityResult to ShareCallback, and a
 * success on one of four platforms calls requestShareReward, which shows the dialog with the
 * amount received.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.view.ReboundScrollView;
import com.ixrorix.plamreading.view.SelfListView;

import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.NetworkUtils;

import com.ixrorix.plamreading.adapter.ShareAdapter;

import com.ixrorix.plamreading.bean.personal.ShareItem;

import com.ixrorix.plamreading.utils.DialogHelper;

import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.ShareAdapter.OnItemClickListener;

import com.ixrorix.plamreading.utils.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class DailyShareActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleView;
    private ImageView moreButton;
    private SelfListView listView;
    private TextView userHintView;
    private ImageView shareLeftImage;
    private ImageView shareRightImage;
    private TextView shareHintView;
    private ReboundScrollView scrollView;
    private ShareAdapter adapter;
    /**
     * Replaced as a whole by each cache read or server response and then handed to the adapter
     * through setData, so the adapter holds the current list.
     */
    private List<ShareItem> shareList;
    private UMShareListener shareListener;
    private UMImage shareImage;
    private UMWeb webMedia;
    private ShareAction shareAction;
    /**
     * Starts as the default link built in initData; each share of a real item overwrites it, so a
     * later share with no item reuses the link the previous share left.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private View dialogView;
    private Dialog dialog;
    private TextView receiveNumView;
    private ImageView dialogDismissView;
    private ImageView dialogTypeView;
    /**
     * Alias for this activity, used as the Context for the adapter, the network checks and the
     * request queue.
     */
    private final Context context = this;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_daily_share);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        initViews();
        initData();
        initListeners();
        reLoadData();
    }

    @Override
    public void doSomethingOnResume() {
    }

    protected void initViews() {
        backButton = findViewById(R.id.navigation_back);
        titleView = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        userHintView = findViewById(R.id.tv_uesr_hint);
        shareLeftImage = findViewById(R.id.iv_share_left);
        shareRightImage = findViewById(R.id.iv_share_right);
        listView = findViewById(R.id.slv_recommend);
        shareHintView = findViewById(R.id.tv_share_hint);
        scrollView = findViewById(R.id.scroll_view);
        /*新手专享礼盒*/
        dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_newhand_gift, null);
        /*礼盒领取成功*/
        if (dialog == null) {
            dialog = DialogHelper.createDialog(this, dialogView, DialogHelper.DialogPosition.CENTER);
        }
        // With cancel disabled the back key cannot close the dialog, so the dismiss image handled
        // in onClick is the only way to close it.
        dialog.setCancelable(false);
        receiveNumView = dialogView.findViewById(R.id.iv_dialog_receive_num);
        dialogTypeView = dialogView.findViewById(R.id.iv_dialog_type);
        dialogDismissView = dialogView.findViewById(R.id.iv_dialog_dismiss);

    }

    protected void initData() {
        // Sets the default title "分享书籍". The intent title replaces it only when it is non-empty;
        // without one the screen is in share mode.
        setNavigationTitle();
        Intent intent = getIntent();
        // The intent title is read twice; when it is missing or empty, the type falls back to
        // "分享书籍", so type is never null here.
        String type = TextUtils.isEmpty(intent.getStringExtra("title")) ? "分享书籍" : intent.getStringExtra("title");
        if (!TextUtils.isEmpty(type)) {
            titleView.setText(type);
        }
        // Only these two titles change the images and hints; any other title keeps the layout's
        // defaults, and the item listener then matches neither of its cases, so taps do nothing.
        if (type.equals("分享书籍")) {
            shareLeftImage.setImageResource(R.drawable.ic_share_left);
            shareRightImage.setImageResource(R.drawable.ic_share_right);
            userHintView.setText("进入精选或者书籍详情页等界面，点击分享，完成分享");
            shareHintView.setText("分享精选书籍");
        } else if (type.equals("评论书籍")) {
            shareLeftImage.setImageResource(R.drawable.ic_comment_left);
            shareRightImage.setImageResource(R.drawable.ic_comment_right);
            userHintView.setText("进入书籍详情页或评论区等页面,完成评论,自动送券");
            shareHintView.setText("评论精选书籍");
        }
        shareList = new ArrayList<>();
        // The same type is given to the adapter and the click listener, so the rows and the action
        // on tap follow the same mode.
        adapter = new ShareAdapter(context, shareList, new ShareItemClickListener(type), type);
        listView.setAdapter(adapter);
        // Without a uid a fixed query is used; with one, the uid is inserted into the same query,
        // for example uid 42 gives "u=42&o=1&t=1". This link is used only when a share has no
        // item.
        if (MainApplication.getInstance().getUid() == null) {
            shareUrl = "http://ad.reader.example/ad/b.htm?u=339&o=1&t=1";
        } else {
            shareUrl = "http://ad.reader.example/ad/b.htm?u=".concat(MainApplication.getInstance().getUid()).concat("&o=1&t=1");
        }
        shareTitle = "掌读看书，精品小说从这里开始！！！";
        shareDescription = "掌读看书提供精选热门小说，包括言情小说、都市小说、玄幻小说、校园小说、穿越小说、悬疑小说、恐怖小说、灵异小说等。 \n必备小说阅读神器！";
    }

    private void setNavigationTitle() {
        titleView.setText("分享书籍");
        moreButton.setVisibility(View.INVISIBLE);
    }

    protected void initListeners() {
        backButton.setOnClickListener(this);
        dialogDismissView.setOnClickListener(this);
    }

    @Override
    public void reLoadData() {
        // Reads the list saved by the last successful featured request; when nothing was saved,
        // fromCache receives null.
        shareList = ShareItem.fromCache((String) Constants.sLocalACache.getAsObject(ShareItem.CACHE_KEY));
        // A request is made when the cache is empty or the device is online. A non-empty cache is
        // shown at once while the request runs, and offline the cached list is shown alone.
        // Example: 5 cached rows and online gives those 5 rows first, then the server list; 0
        // cached rows and offline still sends the request.
        if (shareList == null || shareList.size() == 0 || NetworkUtils.isConnected(context)) {
            if (shareList != null && shareList.size() != 0) {
                adapter.setData(shareList);
            }
            loadFeaturedList("");
        } else {
            adapter.setData(shareList);
        }
        // Runs whether or not a request was sent, so the page always starts at the top after a
        // reload.
        scrollView.scrollTo(0, 0);//滚回顶部
    }

    /**
     * Posts the featured-books request and, when it succeeds, shows the result and saves it to the
     * cache for the next reLoadData. flag must not be null; only "1" adds the "pr" parameter, and
     * every other value leaves it out.
     */
    public void loadFeaturedList(String flag) {
        // The key is derived from the verify time, so both come from the same timestamp.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("source", "2");
        // A stored sex value of "3" is sent as channel "1", and any other value is sent unchanged.
        if (TextUtils.equals(Constants.getSex(), "3")) {
            params.put("sex_channel", "1");
        } else {
            params.put("sex_channel", Constants.getSex());
        }
        if (flag.equals("1")) {
            params.put("pr", flag);
        }
        // uid and token are sent only for a logged-in user, so a guest gets the list without them.
        if (MainApplication.getInstance().isLoggedIn()) {
            String uid = MainApplication.getInstance().getUid();
            String token = MainApplication.getInstance().getToken();
            params.put("uid", uid);
            params.put("token", token);
        }
        // 日志中不输出token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.d(logParams.toString());
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/channel/featured.php", params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d(response);

                        ApiResponse apiResponse = new ApiResponse(response);

                        if (apiResponse.isSuccess()) {
                            final JSONArray array = apiResponse.getDataArray();
                            // A success without a data array leaves the current rows and the cache
                            // as they are.
                            if (array != null) {
                                shareList = ShareItem.fromJsonArray(apiResponse.getDataArray());
                                adapter.setData(shareList);
                                scrollView.scrollTo(0, 0);//滚回顶部
                                // The cache write runs on a new background thread so the response
                                // handler is not blocked, and a failed write is only printed. The
                                // stored JSON is the same text that fromCache reads back.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            Constants.sLocalACache.put(ShareItem.CACHE_KEY, array.toString());
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }).start();
                            }
                        } else {
                            // A relogin result is ignored here without logging, and the list stays
                            // as it was.
                            if (apiResponse.getCode() != StaticKey.ResultCode.Relogin_CODE_INT) {
                                LogUtil.d(apiResponse.getCode() + "  -- > " + apiResponse.getMessage());
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure shows a toast but keeps any cached rows already on screen.
                ToastUtils.show(MainApplication.getInstance(), "网络加载失败");
            }
        });

        RequestManager.getInstance(context)
                .add(request);
    }

    @Override
    public void onClick(View view) {
        // The back arrow closes the activity, and the dismiss image closes the reward dialog only
        // when it is showing.
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;
            case R.id.iv_dialog_dismiss:
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the share API, which the share library needs in order to report
        // the share outcome to ShareCallback.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Holds the mode string given in initData, and onItemClick branches on it for every tap.
     */
    class ShareItemClickListener implements OnItemClickListener<ShareItem> {
        private String type;

        private ShareItemClickListener(String type) {
            this.type = type;
        }

        @Override
        public void onItemClick(View view, int position, ShareItem item) {
            switch (type) {
                case "分享书籍":
                    // A real item shares its own cover, title and description with a book link;
                    // the link includes "?u=" and the uid only when a uid is present.
                    if (item != null) {
                        shareImage = new UMImage(DailyShareActivity.this, item.getImageUrl());//缩略图
                        if (TextUtils.isEmpty(MainApplication.getInstance().getUid())) {
                            shareUrl = "http://m.reader.example/".concat(item.getBookId());
                        } else {
                            shareUrl = MainApplication.getInstance().getShareBaseUrl().concat(item.getBookId()).concat("?u=").concat(MainApplication.getInstance().getUid());
                        }
                        shareListener = new ShareCallback(DailyShareActivity.this);
                        webMedia = new UMWeb(shareUrl);
                        webMedia.setTitle(item.getTitle());//标题
                        webMedia.setDescription(item.getDescription());//描述
                        webMedia.setThumb(shareImage);  //缩略图
                        // The share panel offers exactly four targets: WeChat friends, WeChat
                        // Moments, QQ and QQ Zone.
                        shareAction = new ShareAction(DailyShareActivity.this)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                                        , SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                .withMedia(webMedia)
                                .setCallback(shareListener);
                    } else {
                        // With no item, the bundled image and the default title and description
                        // from initData are shared, using the current shareUrl.
                        shareImage = new UMImage(DailyShareActivity.this, R.drawable.share_img);//缩略图
                        shareListener = new ShareCallback(DailyShareActivity.this);
                        webMedia = new UMWeb(shareUrl);
                        webMedia.setTitle(shareTitle);//标题
                        webMedia.setDescription(shareDescription);//描述
                        webMedia.setThumb(shareImage);  //缩略图
                        shareAction = new ShareAction(DailyShareActivity.this)
                                .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE
                                        , SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE)
                                .withMedia(webMedia)
                                .setCallback(shareListener);
                    }
                    // Both branches build a new ShareAction before this call, so the panel always
                    // carries the media for this tap.
                    shareAction.open();
                    break;
                case "评论书籍":
                    // Comment mode opens the book's detail page and passes its id, title and cover
                    // URL as extras.
                    Intent intent = new Intent(context, BookDetailActivity.class);
                    intent.putExtra("book_id", item.getBookId());
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("img_url", item.getImageUrl());
                    startActivity(intent);
                    break;
            }

        }
    }

    /**
     * 分享的回调
     */
    private class ShareCallback implements UMShareListener {
        private static final String TAG = "DailyShareActivity";
        /**
         * Toasts get the activity through this weak reference, so a callback that arrives late
         * does not keep the activity alive.
         */
        private WeakReference<DailyShareActivity> activityRef;

        private ShareCallback(DailyShareActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            // A favorite on WeChat is matched by enum name, shows its own toast and never asks for
            // a reward.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(activityRef.get(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                // Results from platforms in this list are ignored without any toast. Of the rest,
                // only the four below send a reward request, each with its own type code.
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
                    if (SHARE_MEDIA.WEIXIN_CIRCLE == platform) {
                        LogUtil.log(TAG, SHARE_MEDIA.WEIXIN_CIRCLE + "---------------" + platform.toString());
                        requestShareReward("1");//分享到朋友圈
                    }
                    if (SHARE_MEDIA.QZONE == platform) {
                        LogUtil.log(TAG, SHARE_MEDIA.QZONE + "---------------" + platform.toString());
                        requestShareReward("5");//分享到QQ空间
                    }
                    if (SHARE_MEDIA.QQ == platform) {
                        LogUtil.log(TAG, SHARE_MEDIA.QQ + "---------------" + platform.toString());
                        requestShareReward("3");//分享到QQ
                    }
                    if (SHARE_MEDIA.WEIXIN == platform) {
                        LogUtil.log(TAG, SHARE_MEDIA.WEIXIN + "---------------" + platform.toString());
                        requestShareReward("2");//分享给微信好友
                    }
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Errors from the same listed platforms are ignored; for any other platform a failure
            // toast is shown and the cause is logged when present.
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
                Toast.makeText(activityRef.get(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
                if (t != null) {
                    LogUtil.log("throw", "throw:" + t.getMessage());
                }
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            // Every cancel shows a toast, with no platform filter.
            Toast.makeText(activityRef.get(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 分享奖励
     *
     * @param type 分享类型
     */
    private void requestShareReward(String type) {
        // Reads the uid and token without checking login, and sends them together with the type
        // code chosen in ShareCallback.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MainApplication.getInstance().getUid();
        String token = MainApplication.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("source", "2");
        params.put("type", type);

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/p/member_share_vouchers.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ApiResponse apiResponse = new ApiResponse(response);
                LogUtil.d(response);
                if (apiResponse.isSuccess()) {
                    // The "bam" field of the data object is the amount shown in the dialog, and
                    // the image switches to the success picture.
                    String bam = apiResponse.getDataObject().optString("bam");
                    dialogTypeView.setBackgroundResource(R.drawable.ic_reveived_success);
                    receiveNumView.setText(bam);
                    // A dialog already showing is dismissed first, so each reward shows the dialog
                    // again with the new amount.
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    // The user's coins and vouchers are fetched again, so every screen showing
                    // them is told.
                    PublicApiUtils.refreshMoney(DailyShareActivity.this);
                } else {
                    // A relogin result starts an automatic login rather than showing the message;
                    // other failures show the server message as a toast.
                    if (apiResponse.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                        PublicApiUtils.autoLogin(DailyShareActivity.this);
                    } else {
                        ToastUtils.show(MainApplication.getInstance(), apiResponse.getMessage().concat(""));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.show(MainApplication.getInstance(), getString(R.string.network_error));
            }
        });

        RequestManager.getInstance(context).add(request);
    }
}
