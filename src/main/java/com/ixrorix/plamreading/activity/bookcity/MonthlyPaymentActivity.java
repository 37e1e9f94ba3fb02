/*
 * Runs the monthly-subscription screen. It fetches three book sections from the server, shows the
 * signed-in user's subscription state in a header, and sends the charge button either to the
 * subscription screen or to a login dialog. Creation runs initViews, initData and initListeners in
 * that order. Each resume shows the loading view, requests the books again and redraws the header
 * from the user stored in MainApplication. Third-party login goes from the dialog buttons through
 * loginByPlatform to the share SDK, whose authListener passes the returned ids to loginToServer; a
 * successful server reply stores the new user info and redraws the header.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.ixrorix.jframework.widget.CircleImageView;
import com.google.gson.Gson;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;

import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.adapter.BookGridAdapter;
import com.ixrorix.plamreading.adapter.BookListAdapter;

import com.ixrorix.plamreading.entity.UserInfoEntity;

import com.ixrorix.plamreading.entity.BookItem;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.Constants;

import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Implements OnClickListener only for the login dialog's icons and labels; every other view gets
 * its own anonymous listener in initListeners.
 */
public class MonthlyPaymentActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Filled by loadSharePlatforms in the order of shareMedias, so index 0 is QQ, 1 is Sina and 2
     * is WeChat; loginByPlatform relies on these positions.
     */
    public ArrayList<SnsPlatform> sharePlatforms = new ArrayList<>();
    /**
     * Built once in initViews and not cancelable, so the back key leaves it open; it closes
     * through the dismiss icon or when authorization completes in authListener.
     */
    public Dialog loginDialog;
    public ImageView dismissButton;
    public ImageView weiboLoginButton;
    public TextView weiboLoginText;
    public ImageView wxLoginButton;
    public TextView wxLoginText;
    public ImageView qqLoginButton;
    public TextView qqLoginText;
    public ImageView accountLoginButton;
    public TextView accountLoginText;
    public LinearLayout loginHintLayout;
    private ImageView backButton;
    private TextView titleText;
    private ImageView moreButton;
    private ImageView helpButton;
    private LinearLayout contentLayout;
    private CircleImageView avatarView;
    private ImageView monthTagView;
    private TextView userNameText;
    private TextView monthStatusText;
    private TextView libraryText;
    private TextView franchiseText;
    private GridView newBookGrid;
    private GridView qualityReviewGrid;
    private ListView bookListView;
    private AppCompatButton chargeButton;
    private TextView bookMoreText;
    private UserInfoEntity.ResultBean currentUser;
    /**
     * Holds only this activity, pushed in initData; after a successful server login a background
     * thread walks it and calls onUserInfoUpdated on each entry.
     */
    private Stack<MonthlyPaymentActivity> activityStack;
    private BookGridAdapter newBookAdapter;
    private List<BookItem> newBookList;
    private BookGridAdapter qualityReviewAdapter;
    private List<BookItem> qualityReviewList;
    private BookListAdapter bookListAdapter;
    private List<BookItem> bookList;
    /**
     * The order here fixes the positions in sharePlatforms: QQ, Sina, WeChat. Reordering it
     * changes which platform each loginByPlatform code reaches.
     */
    private SHARE_MEDIA[] shareMedias = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.SINA,
            SHARE_MEDIA.WEIXIN,
    };

    /**
     * Returns false whatever the saved state.
     */
    protected boolean isSwipeBackEnabled(Bundle savedInstanceState) {
        return false;
    }

    /**
     * Listeners and requests use this field as the Context, because inside anonymous classes this
     * refers to the listener object.
     */
    private Context context = this;
    private String tag = "MonthlyPaymentActivity";
    private View nightMaskView;

    @Override
    public void setRootView() {
        // The default action bar is hidden because the layout carries its own navigation row with
        // back, title, more and help views.
        initRootView(R.layout.activity_mothlypayment);
        isShowActionBar(false);
    }

    @Override
    public void doSomethingOnCreate() {
        // Order matters: initData and initListeners use the views that initViews looks up, and
        // would hit null fields if run first.
        initViews();
        initData();
        initListeners();
    }

    @Override
    public void reLoadData() {
        // A reload repeats the resume path, so the book request is sent again and the header is
        // redrawn.
        doSomethingOnResume();
    }

    private void showLoadingView() {
        showLoadView();
    }

    private void hideLoadingView() {
        // Switches back to the root content; loadMonthlyBooks calls this from both its success and
        // error callbacks, so the loading view is cleared whether the request succeeds or fails.
        showRootView();
    }

    private void showProgressDialog() {
        // The inherited progressDialog is shown by loginToServer and dismissed by its callbacks
        // and by authListener.
        progressDialog.show();
    }

    private void dismissProgressDialog() {
        progressDialog.dismiss();
    }

    private void showHint(int textRes) {
        ToastUtils.showRes(this, textRes);
    }

    private void showToast(String text) {
        ToastUtils.show(this, text);
    }

    private void loadSharePlatforms() {
        sharePlatforms.clear();
        for (SHARE_MEDIA shareMedia : shareMedias) {
            // GENERIC is compared by name; none of the three entries in shareMedias is GENERIC, so
            // all three are kept.
            if (!shareMedia.toString().equals(SHARE_MEDIA.GENERIC.toString())) {
                sharePlatforms.add(shareMedia.toSnsPlatform());
            }
        }
    }

    protected void initViews() {
        backButton = findViewById(R.id.navigation_back);
        titleText = findViewById(R.id.navigation_title);
        moreButton = findViewById(R.id.navigation_more);
        helpButton = findViewById(R.id.navigation_help);
        contentLayout = findViewById(R.id.ll_content);
        avatarView = findViewById(R.id.cv_personal_avatar);
        monthTagView = findViewById(R.id.iv_monthPayment);
        userNameText = findViewById(R.id.tv_userName);
        monthStatusText = findViewById(R.id.tv_monthPayment);
        libraryText = findViewById(R.id.tv_monthlyPaymentLibrary);
        franchiseText = findViewById(R.id.tv_monthlyPaymentFranchises);
        newBookGrid = findViewById(R.id.grid_monthlyPaymentNewBook);
        qualityReviewGrid = findViewById(R.id.grid_monthlyPaymentQualityReview);
        bookListView = findViewById(R.id.lv_bookList);
        chargeButton = findViewById(R.id.bt_charge);
        bookMoreText = findViewById(R.id.tv_bookMore);
        nightMaskView = findViewById(R.id.custom_night_mask);

        // The dialog layout is inflated without a parent, and its buttons are looked up on this
        // inflated view rather than on the activity, because they are not part of the activity
        // layout.
        View dailogView = LayoutInflater.from(this).inflate(R.layout.dialog_login_hint, null);
        loginDialog = new Dialog(this);
        loginDialog.setContentView(dailogView);
        loginDialog.setCancelable(false);
        dismissButton = dailogView.findViewById(R.id.iv_dismiss_follow_dialog);
        weiboLoginButton = dailogView.findViewById(R.id.ib_login_weibo);
        weiboLoginText = dailogView.findViewById(R.id.tv_login_weibo);
        wxLoginButton = dailogView.findViewById(R.id.ib_login_wx);
        wxLoginText = dailogView.findViewById(R.id.tv_login_wx);
        qqLoginButton = dailogView.findViewById(R.id.ib_login_qq);
        qqLoginText = dailogView.findViewById(R.id.tv_login_qq);
        accountLoginButton = dailogView.findViewById(R.id.ib_login_account);
        accountLoginText = dailogView.findViewById(R.id.tv_login_account);
    }

    private void initNavigation() {
        // 设置标题
        titleText.setText("包月专区");
        moreButton.setVisibility(View.GONE);
        helpButton.setVisibility(View.VISIBLE);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick filters rapid repeat taps so one tap burst does not start the help
                // screen twice.
                if (!ViewsUtils.isFastClick()) {
                    startActivity(new Intent(context, MonthPaymentHelpActivity.class));
                }
            }
        });
        // Fills sharePlatforms during onCreate, so it is ready before any dialog button can call
        // loginByPlatform.
        loadSharePlatforms();

    }

    protected void initData() {
        // 初始化导航栏
        initNavigation();
        // Each section gets an empty list and its adapter at once; loadMonthlyBooks later swaps in
        // parsed data through setData.
        newBookList = new ArrayList<>();
        newBookAdapter = new BookGridAdapter(context, newBookList);
        newBookGrid.setAdapter(newBookAdapter);

        qualityReviewList = new ArrayList<>();
        qualityReviewAdapter = new BookGridAdapter(context, qualityReviewList);
        qualityReviewGrid.setAdapter(qualityReviewAdapter);

        bookList = new ArrayList<>();
        bookListAdapter = new BookListAdapter(context, bookList);
        bookListView.setAdapter(bookListAdapter);

        activityStack = new Stack<>();
        activityStack.push(this);
    }

    protected void initListeners() {
        franchiseText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewsUtils.isFastClick()) {
                    startActivity(new Intent(context, MonthPaymentPrivilegeActivity.class));
                }
            }
        });
        libraryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewsUtils.isFastClick()) {
                    startActivity(new Intent(context, MonthPaymentLibraryActivity.class));
                }
            }
        });
        // The "more" text opens the same library screen as the library label.
        bookMoreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ViewsUtils.isFastClick()) {
                    startActivity(new Intent(context, MonthPaymentLibraryActivity.class));
                }
            }
        });

        newBookGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes the adapter's current data, which holds at most three books
                // after loadMonthlyBooks. The last two arguments are the fixed value 18 and a
                // section number: 1 for this grid, 2 for the quality grid and 3 for the list, so
                // the detail screen can tell which section was tapped.
                openBookDetail(newBookAdapter.getData().get(i).getBid(), newBookAdapter.getData().get(i).getTitle(), newBookAdapter.getData().get(i).getImageUrl(), "18", "1");
            }
        });

        qualityReviewGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same as the new-book grid, with section number 2.
                openBookDetail(qualityReviewAdapter.getData().get(i).getBid(), qualityReviewAdapter.getData().get(i).getTitle(), qualityReviewAdapter.getData().get(i).getImageUrl(), "18", "2");
            }
        });

        bookListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Same pattern for the list, with section number 3; its data holds at most ten
                // books.
                openBookDetail(bookListAdapter.getData().get(i).getBid(), bookListAdapter.getData().get(i).getTitle(), bookListAdapter.getData().get(i).getImageUrl(), "18", "3");
            }
        });

        chargeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Login state is read at tap time rather than cached, so a login finished
                    // after the screen opened takes effect on the next tap.
                    if (MainApplication.getInstance().isLogin()) {
                        // 跳转到充值界面
                        startActivity(new Intent(context, MonthPaymentOpenActivity.class));
                    } else {
                        // The isFinishing check keeps the dialog off a closing window, and the
                        // isShowing check stops repeated taps from showing it again.
                        if (!isFinishing() && !loginDialog.isShowing()) {
                            loginDialog.show();
                        }
                    }
            }
        });
        // All nine dialog views route to onClick, which switches on view id; the icon and label of
        // each platform share one case.
        dismissButton.setOnClickListener(this);
        weiboLoginButton.setOnClickListener(this);
        weiboLoginText.setOnClickListener(this);
        wxLoginButton.setOnClickListener(this);
        wxLoginText.setOnClickListener(this);
        qqLoginButton.setOnClickListener(this);
        qqLoginText.setOnClickListener(this);
        accountLoginText.setOnClickListener(this);
        accountLoginButton.setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {

        // The loading view stays until loadMonthlyBooks gets a response or an error.
        showLoadingView();
        loadMonthlyBooks();
        if (MainApplication.getInstance().isLogin()) {
            // The header reads the cached user from MainApplication; no user request is sent to
            // the server here.
            currentUser = MainApplication.getInstance().getUserInfo().getResult();
            userNameText.setText(currentUser.getContact());
            monthStatusText.setText("什么时间到期");
            // Memory and disk caches are skipped so that a changed avatar at the same URL is
            // fetched fresh each time.
            Glide.with(MainApplication.getInstance()).load(currentUser.getPic()).centerCrop()
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                    .into(avatarView);
            // Status "1" picks the open tag, and any other or empty status picks the plain tag,
            // although a nonzero expiry below switches it to the open tag anyway.
            if (!TextUtils.isEmpty(currentUser.getMonthlyStatus()) &&
                    currentUser.getMonthlyStatus().equals("1")) {
                monthTagView.setBackgroundResource(R.drawable.monthly_open_tag);
            } else {
                monthTagView.setBackgroundResource(R.drawable.monthly_tag);
            }
            // Expiry is a string of seconds since the epoch. An empty value or "0" shows the
            // open-subscription prompt and button text. Any other value must parse as a long; it
            // is multiplied by 1000 into milliseconds (1700000000 becomes 1700000000000),
            // formatted with date and year, given the expiry suffix, and the button offers
            // renewal.
            if (!TextUtils.isEmpty(currentUser.getMonthlyExpireTime())) {
                if (currentUser.getMonthlyExpireTime().equals("0")) {
                    monthStatusText.setText("开通包月，尊享特权");
                    chargeButton.setText("开通包月");
                } else {
                    monthTagView.setBackgroundResource(R.drawable.monthly_open_tag);
                    monthStatusText.setText(DateUtils.formatDateTime(context,
                            Long.parseLong(currentUser.getMonthlyExpireTime()) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                            .concat(" 到期"));
                    chargeButton.setText("续费包月");
                }
            } else {
                monthStatusText.setText("开通包月，尊享特权");
                chargeButton.setText("开通包月");
            }

        } else {
            // When signed out, the button reads as a login prompt, and its click handler opens the
            // login dialog.
            userNameText.setText("尚未登录");
            monthStatusText.setText("开通包月，尊享特权");
            chargeButton.setText("去登录");
        }
    }

    private void loadMonthlyBooks() {
        Map<String, String> params = new HashMap<>();
        // verify is a time value from NetParams, and key is derived from that same string, so both
        // must come from one call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        params.put("sex_channel", Constants.getSex());
        params.put("key", NetParams.getKey(verify));
        params.put("verify", verify);
        JsonPostRequest monthlyRequest = new JsonPostRequest(Request.Method.POST,
                "https://api.example/monthly.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonData) {
                // 隐藏loading界面
                hideLoadingView();
                ApiResponse response = new ApiResponse(jsonData);
                if (response.isSuccess()) {
                    // contentLayout is made visible only here, on a successful reply.
                    contentLayout.setVisibility(View.VISIBLE);
                    // 解析新书到本网站数据
                    newBookList = BookItem.parseList(response.getData().optJSONArray("b1"));
                    // Keeps at most three books: a parsed list of 5 becomes its first 3, and a
                    // list of 2 is kept as it is. subList gives a view backed by the parsed list.
                    newBookList = newBookList.size() > 3 ? newBookList.subList(0, 3) : newBookList;
                    newBookAdapter.setData(newBookList);

                    // 解析精品专区数据
                    qualityReviewList = BookItem.parseList(response.getData().optJSONArray("b2"));
                    qualityReviewList = qualityReviewList.size() > 3 ? qualityReviewList.subList(0, 3) : qualityReviewList;
                    qualityReviewAdapter.setData(qualityReviewList);

                    // 解析书单数据
                    bookList = BookItem.parseList(response.getData().optJSONArray("b3"));
                    // The book list keeps up to ten entries; 14 parsed books become the first 10.
                    bookList = bookList.size() > 10 ? bookList.subList(0, 10) : bookList;
                    bookListAdapter.setData(bookList);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // 隐藏loading界面
                hideLoadingView();
            }
        });
        // Volley runs the request asynchronously and delivers both callbacks on the main thread,
        // so they can touch views directly; they arrive after doSomethingOnResume has already
        // drawn the header.
        RequestManager.getInstance(context).add(monthlyRequest);
    }

    /**
     * Packs the book id, title, cover URL and the two section markers as string extras for
     * BookDetailActivity.
     */
    private void openBookDetail(String bid, String title, String imgUrl, String feat, String sfea) {
        Intent intent = new Intent(context, BookDetailActivity.class);
        intent.putExtra("bid", bid);
        intent.putExtra("title", title);
        intent.putExtra("img_url", imgUrl);
        intent.putExtra("feat", feat);
        intent.putExtra("sfea", sfea);
        startActivity(intent);
    }

    /**
     * Reloads the user from MainApplication and redraws only the expiry text and button label; the
     * avatar, name and tag are left as they are. The view work is posted with runOnUiThread
     * because loginToServer calls this from a background thread.
     */
    public void onUserInfoUpdated() {
        currentUser = MainApplication.getInstance().getUserInfo().getResult();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Follows the same expiry rules as doSomethingOnResume: empty or "0" gives the
                // prompt, and anything else must be numeric seconds.
                if (!TextUtils.isEmpty(currentUser.getMonthlyExpireTime())) {
                    if (currentUser.getMonthlyExpireTime().equals("0")) {
                        monthStatusText.setText("开通包月，尊享特权");
                        chargeButton.setText("开通包月");
                    } else {
                        monthStatusText.setText(DateUtils.formatDateTime(context,
                                Long.parseLong(currentUser.getMonthlyExpireTime()) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                                .concat(" 到期"));
                        chargeButton.setText("续费包月");
                    }
                } else {
                    monthStatusText.setText("开通包月，尊享特权");
                    chargeButton.setText("开通包月");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dismiss_follow_dialog:
                // Dismisses only when the dialog is showing.
                if (loginDialog.isShowing())
                    loginDialog.dismiss();
                break;
            case R.id.ib_login_weibo:
            case R.id.tv_login_weibo:
                // Each platform tap records an analytics event, shows a hint and starts
                // authorization. The codes are 1 for QQ, 2 for Sina and 3 for WeChat, which match
                // the codes loginToServer expects.
                MobclickAgent.onEvent(context, "MainActivity_login_weibo");
                showHint(R.string.login_weibo_hint);
                loginByPlatform(2);
                break;
            case R.id.ib_login_qq:
            case R.id.tv_login_qq:
                MobclickAgent.onEvent(context, "MainActivity_login_qq");
                // For QQ the authorization starts before the hint is shown; the other platforms
                // show the hint first.
                loginByPlatform(1);
                showHint(R.string.login_tencent_hint);
                break;
            case R.id.ib_login_wx:
            case R.id.tv_login_wx:
                MobclickAgent.onEvent(context, "MainActivity_login_wx");
                showHint(R.string.login_wechat_hint);
                loginByPlatform(3);
                break;
            case R.id.ib_login_account:
            case R.id.tv_login_account:
                // Account login opens a separate screen and leaves the dialog open behind it.
                startActivity(new Intent(this, AccountsLoginActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Maps code 1, 2 or 3 to sharePlatforms position 0, 1 or 2 (QQ, Sina, WeChat) and asks the
     * share SDK for that platform's user info; the result arrives in authListener. Any exception
     * is printed and swallowed, and other codes do nothing.
     */
    public void loginByPlatform(int platform) {
        switch (platform) {
            case 1:
                try {
                    UMShareAPI.get(this).getPlatformInfo(this, sharePlatforms.get(0).mPlatform, authListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    UMShareAPI.get(this).getPlatformInfo(this, sharePlatforms.get(1).mPlatform, authListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    UMShareAPI.get(this).getPlatformInfo(this, sharePlatforms.get(2).mPlatform, authListener);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Receives the share SDK's authorization result; onComplete, onError and onCancel each dismiss
     * the progress dialog, while onStart does nothing.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            dismissProgressDialog();
            // The login dialog closes before the server login starts.
            if (loginDialog.isShowing()) loginDialog.dismiss();
            LogUtil.log(tag, "platform: " + platform.toString() + " action: " + action);
            // Each platform names its ids differently: WeChat gives unionid and openid, QQ gives
            // uid and openid, and Sina gives uid. The first is passed as openId and the second as
            // userId, together with the platform code loginToServer expects.
            switch (platform) {
                case WEIXIN:
                    String openIdWX = data.get("unionid");
                    String userIdWX = data.get("openid");
                    String screenNameWX = data.get("screen_name");
                    String profileImageUrlWX = data.get("profile_image_url");
                    loginToServer(3, openIdWX, userIdWX, screenNameWX, profileImageUrlWX);
                    break;
                case QQ:
                    String openIdQQ = data.get("uid");
                    String userIdQQ = data.get("openid");
                    String screenNameQQ = data.get("screen_name");
                    String profileImageUrlQQ = data.get("profile_image_url");
                    loginToServer(1, openIdQQ, userIdQQ, screenNameQQ, profileImageUrlQQ);
                    break;
                case SINA:
                    String openIdWEIBO = data.get("uid");
                    // Sina has no second id; this literal fills the argument, and the Sina branch
                    // of loginToServer does not read userId.
                    String userIdWEIBO = "openId";
                    String screenNameWEIBO = data.get("screen_name");
                    String profileImageUrlWEIBO = data.get("profile_image_url");
                    loginToServer(2, openIdWEIBO, userIdWEIBO, screenNameWEIBO, profileImageUrlWEIBO);
                    break;
                default:
                    break;
            }
            LogUtil.log(tag, "platform: " + platform.toString() + " action: " + action);
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissProgressDialog();
            // The throwable's message goes into the toast, with MainApplication as its context so
            // the toast does not depend on this window.
            ToastUtils.show(MainApplication.getInstance(), "失败：" + throwable.getMessage());
            LogUtil.log(tag, "失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            ToastUtils.show(MainApplication.getInstance(), "取消了");
            dismissProgressDialog();
        }
    };

    /**
     * Chooses the endpoint and id fields by platform code, adds the shared login fields and posts
     * them. For QQ and WeChat, userId goes as usid and openId as unionid; for Sina, openId alone
     * goes as usid. Only codes 1 to 3 set a URL. The progress dialog is shown before sending and
     * dismissed in both callbacks.
     */
    private void loginToServer(int platform, String openId, String userId, String screenName, String profileImageUrl) {
        String requestUrl = "";
        Map<String, String> parames = new HashMap<>();
        switch (platform) {
            case 1:
                requestUrl = "https://api.example/p/member_login_qq.php";
                parames.put("usid", userId);
                parames.put("unionid", openId);
                break;
            case 2:
                requestUrl = "https://api.example/p/member_login_wb.php";
                parames.put("usid", openId);
                break;
            case 3:
                requestUrl = "https://api.example/p/member_login_wx.php";
                parames.put("usid", userId);
                parames.put("unionid", openId);
                break;
            default:
                break;
        }
        showProgressDialog();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        // The device id from TelephonyManager is sent below as idfv.
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        parames.put("verify", verify);
        parames.put("key", key);
        parames.put("username", screenName);
        parames.put("iconurl", profileImageUrl);
        parames.put("source", "2");
        parames.put("sex_channel", Constants.getSex());
        parames.put("idfv", telephonyManager.getDeviceId());
        parames.put("build", String.valueOf(AppUtils.getVersionCode(context)));
        parames.put("version", String.valueOf(AppUtils.getVersionName(context)));
        parames.put("upush_dev", MainApplication.getInstance().getDeviceToken());
        // JsonPostRequest receives this raw Map view, and the log line prints it.
        Map accoutData = parames;
        LogUtil.log(tag, "Http 请求参数" + accoutData.toString());
        JsonPostRequest loginRequest = new JsonPostRequest(Request.Method.POST, requestUrl, accoutData,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        LogUtil.log(tag, "Http 请求成功" + response);
                        dismissProgressDialog();
                        ApiResponse apiResponse = new ApiResponse(response);
                        if (apiResponse.isSuccess()) {
                            // The whole reply is parsed into UserInfoEntity and stored in
                            // MainApplication before the header is redrawn, because both the
                            // redraw and onUserInfoUpdated read it back from there.
                            UserInfoEntity mUserInfo = new Gson().fromJson(response, UserInfoEntity.class);
                            LogUtil.log(tag, response);
                            MainApplication.getInstance().setUserInfo(mUserInfo);
                            // 更新用户数据
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // activityStack holds this screen, read by index while this
                                    // thread runs.
                                    for (int i = 0; i < activityStack.size(); i++) {
                                        MonthlyPaymentActivity activity = activityStack.get(i);
                                        LogUtil.log(tag, activity.getLocalClassName());
                                        activity.onUserInfoUpdated();
                                    }
                                }
                            }).start();

                            // Repeats the header redraw from doSomethingOnResume with the same
                            // rules: name, avatar, tag, expiry text and button label.
                            if (MainApplication.getInstance().isLogin()) {
                                currentUser = MainApplication.getInstance().getUserInfo().getResult();
                                userNameText.setText(currentUser.getContact());
                                monthStatusText.setText("什么时间到期");
                                Glide.with(MainApplication.getInstance()).load(currentUser.getPic()).centerCrop()
                                        .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                                        .into(avatarView);
                                if (!TextUtils.isEmpty(currentUser.getMonthlyStatus()) &&
                                        currentUser.getMonthlyStatus().equals("1")) {
                                    monthTagView.setBackgroundResource(R.drawable.monthly_open_tag);
                                } else {
                                    monthTagView.setBackgroundResource(R.drawable.monthly_tag);
                                }
                                if (!TextUtils.isEmpty(currentUser.getMonthlyExpireTime())) {
                                    if (currentUser.getMonthlyExpireTime().equals("0")) {
                                        monthStatusText.setText("开通包月，尊享特权");
                                        chargeButton.setText("开通包月");
                                    } else {
                                        monthTagView.setBackgroundResource(R.drawable.monthly_open_tag);
                                        monthStatusText.setText(DateUtils.formatDateTime(context,
                                                Long.parseLong(currentUser.getMonthlyExpireTime()) * 1000, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR)
                                                .concat(" 到期"));
                                        chargeButton.setText("续费包月");
                                    }
                                } else {
                                    monthStatusText.setText("开通包月，尊享特权");
                                    chargeButton.setText("开通包月");
                                }
                            }

                        } else {
                            // On a failed reply the server message is shown and the code is
                            // logged; the stored user info is left unchanged.
                            showToast(apiResponse.getMessage());
                            LogUtil.log(tag, apiResponse.getCode() + "");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissProgressDialog();
                // Network failures show a generic network-error string instead of a server
                // message.
                showToast(getString(R.string.network_error));
                LogUtil.log(tag, String.valueOf(error));
            }
        });
        RequestManager.getInstance(this).add(loginRequest);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the share SDK so that third-party authorization started in
        // loginByPlatform can finish and reach authListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
