package com.ixrorix.plamreading.activity.book;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.activity.personal.BookRecommendListActivity;
import com.ixrorix.plamreading.activity.personal.WelfareActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.system.WebPayActivity;
import com.ixrorix.plamreading.adapter.ThemeChoiceGvAdapter;
import com.ixrorix.plamreading.bean.BooksChaptersBean;
import com.ixrorix.plamreading.bean.ChapterPriceBean;
import com.ixrorix.plamreading.bean.IsShowNewUserWelfare;
import com.ixrorix.plamreading.bean.ReadHistoryBean;
import com.ixrorix.plamreading.custom_views.dialog.ChoicePayWayDialog;
import com.ixrorix.plamreading.custom_views.dialog.JoinBookCaseDialog;
import com.ixrorix.plamreading.custom_views.dialog.LoginInDialog;
import com.ixrorix.plamreading.custom_views.dialog.NewUserHBDialog;
import com.ixrorix.plamreading.custom_views.dialog.ReLoginDialog;
import com.ixrorix.plamreading.custom_views.dialog.ReadMoreFunctionDialog;
import com.ixrorix.plamreading.entity.BaseBookEntity;
import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.entity.BookDetailsEntity;
import com.ixrorix.plamreading.entity.ChapterEntity;
import com.ixrorix.plamreading.entity.CheckNewUserEntity;
import com.ixrorix.plamreading.entity.MemberChapterBatchEntity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.ZDChapterListEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.CustomNotRewardShareListener;
import com.ixrorix.plamreading.publics.HBThread;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.bean.support.BookMark;
import com.ixrorix.plamreading.read.manager.BookCaseManager;
import com.ixrorix.plamreading.read.manager.CacheManager;
import com.ixrorix.plamreading.read.manager.SettingManager;
import com.ixrorix.plamreading.read.manager.ThemeManager;
import com.ixrorix.plamreading.read.readview.BaseReadView;
import com.ixrorix.plamreading.read.readview.OnReadStateChangeListener;
import com.ixrorix.plamreading.read.readview.PageWidget;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.read.views.loadding.LoadingView;
import com.ixrorix.plamreading.utils.ACache;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MD5;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.NetworkUtils;
import com.ixrorix.plamreading.utils.SQLUtils;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.SkinCompatManager;

/**
 * 阅读主页面
 */
public class ReadActivity extends ReadBaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys read back in getLayoutId: a book id string, a serialized BookInfoBean, and
     * the zero-based starting chapter index; when the bean is sent without an id, the id is taken
     * from the bean.
     */
    public static final String INTENT_BOOK_ID = "book_id";
    public static final String INTENT_BOOK_INFO = "book_info";
    public static final String INTENT_CURRY = "curryChapter";
    /**
     * Extra key written only by the price overload of startActivity; getLayoutId does not read it.
     */
    public static final String INTENT_SHORT_PRICE = "price";
    /**
     * Request codes matched in onActivityResult: Login_Code replays the pay overlay click after
     * login, Pay_Code retries the purchase after the recharge screen returns, and Pay_Code_5RMB
     * fetches the current chapter again after the five-unit payment started from the red-packet
     * dialog.
     */
    public static final int Login_Code = 1001;
    public static final int Pay_500_BI = 500;
    public static final int Pay_Code = 1002;
    public static final int Pay_Code_5RMB = 1003;
    /**
     * Every overload puts the chapter under INTENT_CURRY; initListUI reads -1 (the getIntExtra
     * default) as "resume saved progress", -3 as "open the last chapter", and any index above -1
     * as that chapter. newtask adds FLAG_ACTIVITY_NEW_TASK, which Android requires when the
     * context is not an Activity.
     */
    public static void startActivity(Context context, String book_id, int chapter, boolean newtask){
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, book_id);
        intent.putExtra(INTENT_CURRY, chapter);
        if(newtask){
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
    public static void startActivity(Context context, String book_id, int chapter){
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, book_id);
        intent.putExtra(INTENT_CURRY, chapter);
        context.startActivity(intent);
    }
    public static void startActivity(Context context, String book_id, int chapter, int price){
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_ID, book_id);
        intent.putExtra(INTENT_CURRY, chapter);
        intent.putExtra(INTENT_SHORT_PRICE, price);
        context.startActivity(intent);
    }
    /**
     * Passing the whole bean skips nothing: doSomething still calls getBookInfo when the network
     * is up, but offline the bean alone is enough to open cached chapters.
     */
    public static void startActivity(Context context, BookDetailsEntity.ResultBean.BookInfoBean bookBean, int chapter){
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra(INTENT_BOOK_INFO, bookBean);
        intent.putExtra(INTENT_CURRY, chapter);
        context.startActivity(intent);
    }

    /**
     * Full-screen overlay whose alpha dims the page for the brightness slider: alpha = (255 -
     * lightness) / 255, so 255 gives 0 (no dimming) and 128 gives about 0.5.
     */
    private View mReadLight;
    private String localCachePath;
    /**
     * Night flag read from the "isNight" preference; while it is true the widget background uses
     * theme -1 and curTheme is forced to -1 in findView.
     */
    private boolean isNight;
    private TextView mTvBookReadTocTitle;
    private RelativeLayout mLlBookReadTop;
    private RelativeLayout mLlBookReadBottom;
    private RelativeLayout mLlBookReadBottomSetting;
    /**
     * Built in initPagerWidget, rebuilt when the navigation bar changes, and set to null in
     * onDestroy; delayed runnables and key handlers check it for null because they can run after
     * either.
     */
    private BaseReadView mPageWidget;
    private RelativeLayout mRlBookReadRoot;
    private FrameLayout flReadWidget;
    private SeekBar chapterSb;
    private GridView theme_gv;
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    private boolean isShowStateBar = false;
    private SeekBar seekBarLightness;
    private int mFontSize;
    private TextView mSizeNumberTv;
    /**
     * Table of contents in reading order; the list index is the chapter index used everywhere, and
     * each entry's id is parsed as an int to key CacheManager chapter files and prices.
     */
    private List<BookChaptersEntity.BookChapterBean> mChapterList = new ArrayList<>();
    private String bookName;
    /**
     * Zero-based index into mChapterList; bookmarks and the seek bar toast show it plus one.
     */
    private int currentChapter = 0;
    /**
     * Chapter requested by the launch intent: -1 when none was given, -3 for the last chapter,
     * otherwise an explicit index.
     */
    private int skipToChapter = -1;
    /**
     * Per-book auto-buy preference keyed by AUTO_BUY plus the book id; when true for a normal
     * book, getChapter sends pay=1 for every chapter it fetches, prefetches included.
     */
    private boolean auto;
    /**
     * True when the book's single_purchase is 1, meaning the whole book is bought at once; it
     * changes the pay overlay text, the price check and routes a buying getChapter to
     * getAllChapter.
     */
    private boolean is_short = false;
    /**
     * Guard in showChapterRead: only the first call after it is reset to false moves the widget,
     * so skip methods and load failures clear it before asking for a chapter.
     */
    private boolean startRead = false;
    /**
     * Reader theme index: 0 to 3 are the four colour swatches, 4 and up come from the theme grid
     * (position + 4), and -1 is night.
     */
    private int curTheme = -1;
    /**
     * The filter gets battery and time-tick actions in initBookData; initPagerWidget registers the
     * receiver with it, so initBookData must run first or the receiver hears nothing.
     */
    private Receiver receiver = new Receiver();
    private IntentFilter intentFilter = new IntentFilter();
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
    private String bookId;
    private PayDetailViewHolder mPayDetailViewHolder;
    Bitmap pay_bitmap;
    /**
     * Chapter prices, seeded from SQL in getLayoutId and extended once per chapter id in
     * getChapter; the single-chapter buy button finds the current chapter's price here and does
     * nothing if it is missing.
     */
    private List<ChapterPriceBean> mChapterPriceBeanList = new ArrayList<>();
    private ReadActivity mReadActivity;
    /**
     * Third-party login channel set in showLoginDialog (1 for QQ, 3 for WeChat) and passed to
     * loginByThirdParty; getChapter declares a local of the same name, which hides this field
     * there.
     */
    private int cid;
    private PowerManager.WakeLock wakeLock;

    private LoginInDialog mLoginInDialog;
    private UMShareAPI mUMShareAPI;
    /**
     * One-shot purchase flag: click handlers and onActivityResult set it just before getChapter,
     * and getChapter clears it right after building the request, so pay=1 is sent for that one
     * request only.
     */
    private boolean isBuy = false;
    /**
     * Which pay overlay button to replay after a login finishes: true replays buy, false replays
     * back (the promotion or batch button).
     */
    private boolean isSingleChapterBuyToLogin = true;
    /**
     * Chosen path when the recharge screen returns: true fetches the current chapter with isBuy
     * set, false calls memberChapterBatch("pay").
     */
    private boolean isSingleChapterBuyToPay = true;
    /**
     * Whether the pay detail panel currently describes one chapter (true, set by the buy button)
     * or the batch of unbought chapters (false, set when a batch quote arrives).
     */
    private boolean isSingleChapterBuy = true;
    private NewUserHBDialog mNewUserHBDialog;
    /**
     * Holds the white, yellow, green and blue swatches in that order, so list index, theme index 0
     * to 3 and both icon arrays line up.
     */
    private List<ImageView> mImageViewList = new ArrayList<>();
    private int[] themeIconIds = new int[]{
            R.drawable.day_rd_theme_day1_normal,
            R.drawable.day_rd_theme_day2_normal,
            R.drawable.day_rd_theme_day3_normal,
            R.drawable.day_rd_theme_day4_normal};
    private int[] themeSelectedIconIds = new int[]{
            R.drawable.tk_ico_theme_white_sele,
            R.drawable.tk_ico_theme_yellow_sele,
            R.drawable.tk_ico_theme_green_sele,
            R.drawable.tk_ico_theme_blue_sele};
    /**
     * True when the book was not on the shelf at open; addToBookCase clears it, and getChapter
     * adds the book when a paid VIP chapter (dy 1, vip "1") loads while it is still set.
     */
    private boolean need_add;
    private TextView botMenuTv;
    private TextView botSettingTv;
    private TextView botPlTv;
    private TextView botMoreTv;
    private TextView last_chapter;
    private TextView next_chapter;
    private ImageView line_space_1;
    private ImageView line_space_2;
    private ImageView line_space_3;
    private LinearLayout setting_layout;
    /**
     * Lets the first showChapterRead call prefetch the neighbouring chapters once.
     */
    private boolean isFirstGetChapter = true;

    /**
     * On any message it hides loading, rebuilds the seek bar and page widget, then shows
     * currentChapter; the widget must exist before showChapterRead, which does nothing to a null
     * widget.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideDialog();
            initTocList();
            initPagerWidget();
            showChapterRead(currentChapter);
        }
    };
    /**
     * First chapter response for the displayed chapter that carried a non-empty activity title;
     * showPay builds the promotion button from it and the single-purchase back click reads its
     * discounted price, so that click needs it to be set.
     */
    private ChapterEntity activityChapterEntity = null;
    private ImageView topAddMarkIv;
    private ImageView topMoreIv;
    private RelativeLayout newUserHBIv;
    private TextView timeTv;
    private ImageView topDownloadIv;
    private TextView topBackIv;
    private RelativeLayout rlReadAaSet;
    private ImageView modeChangeIv;
    /**
     * When false, the next hideReadBar call only sets it back to true instead of closing the
     * panels; the font size and line spacing handlers clear it so the settings panel survives the
     * next hide request.
     */
    boolean isHideBar = true;
    /**
     * Red-packet countdown length: 1000 * 60 * 10 = 600000 ms, ten minutes from the moment the
     * packet is opened.
     */
    public static final long HB_USERING_TIME = 1000 * 60 * 10;
    public static final int CHAPTER_NUM_THRESHOLD = 50;

    /**
     * Receives the third-party profile; each platform exposes different keys, so the user id comes
     * from "uid" for QQ and Sina but from "unionid" for WeChat, and Sina sends the literal
     * "openId" instead of an open id.
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            ToastUtils.showToast("登录失败");
            hideDialog();
        }

        @Override
        public void onComplete(SHARE_MEDIA media, int action, Map<String, String> map) {
            // Empty defaults mean a platform outside the three cases still reaches
            // loginByThirdParty, with blank fields.
            String uid = "";
            String openId = "";
            String userName = "";
            String imgUrl = "";
            String sex = "";
            switch (media) {
                case QQ:
                    uid = map.get("uid");
                    openId = map.get("openid");
                    userName = map.get("screen_name");
                    imgUrl = map.get("profile_image_url");
                    sex = map.get("gender");
                    break;
                case SINA:
                    uid = map.get("uid");
                    userName = map.get("screen_name");
                    imgUrl = map.get("profile_image_url");
                    openId = "openId";
                    sex = map.get("gender");
                    break;
                case WEIXIN:
                    uid = map.get("unionid");
                    openId = map.get("openid");
                    userName = map.get("screen_name");
                    imgUrl = map.get("profile_image_url");
                    sex = map.get("gender");
                    break;
            }
            // Only forwards the profile and the channel chosen in showLoginDialog; onError and
            // onCancel hide the loading view that showLoginDialog opened, while this path leaves
            // it to the login result.
            PublicApiUtils.loginByThirdParty(mReadActivity, cid, openId, uid, userName, imgUrl, sex, false, true);
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            ToastUtils.showToast("取消登录");
            hideDialog();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

    };

    /**
     * Ends the red-packet offer after a five-hundred recharge: the balance passed in must equal
     * before_pay_bi + 500, e.g. 120 before and 620 now clears it while 600 does not. Clearing
     * resets the welfare state, drops its cache entry, hides the icon, stops the countdown thread
     * and closes the pay-way dialog.
     */
    private void hideHB(int surPlusMoney) {
        LogUtil.i("---------------");
        if (surPlusMoney != Constants.getIsShowNewUserWelfare().getBefore_pay_bi()
                && surPlusMoney == Constants.getIsShowNewUserWelfare().getBefore_pay_bi() + 500) {
            Constants.setIsShowNewUserWelfare(new IsShowNewUserWelfare());
            if (Constants.isLogin()) {
                ACache.get(mReadActivity).remove(Constants.UserInfo.getResult().getId() +
                        StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME);
            }
            newUserHBIv.setVisibility(View.GONE);
            HBThread.newInstance().stopThread();
            ChoicePayWayDialog.newInstance().dismiss();
        }
    }

    /**
     * 从本地缓存恢复新用户红包状态
     */
    private void getLocalNewUserWelfare() {
        LogUtil.i("---------------");
        if (Constants.isLogin()) {
            IsShowNewUserWelfare isShowNewUserWelfare = (IsShowNewUserWelfare) ACache.get(mReadActivity).
                    getAsObject(Constants.UserInfo.getResult().getId() + StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME);
            if (isShowNewUserWelfare != null) {
                Constants.setIsShowNewUserWelfare(isShowNewUserWelfare);
                Constants.getIsShowNewUserWelfare().setBefore_pay_bi(Constants.UserInfo.getResult().getBi());
                if (Constants.getIsShowNewUserWelfare().getEnd_time() != 0) {
                    HBThread.newInstance().startThread();
                }
            } else {
                Constants.setIsShowNewUserWelfare(new IsShowNewUserWelfare());
            }
        }
    }

    /**
     * Two-step red-packet check: type 0 only asks; if the server reports isre 0 and no countdown
     * is running, the method calls itself with type 1, which adds act=receive and on success shows
     * the packet dialog. Any relogin code shows the relogin dialog once, and non-success codes
     * stop the chain.
     */
    private void checkHaveHB(final int type) {
        LogUtil.i("---------------");
        Map<String, String> map = NetParams.getMap();
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(proofReadingTime);
        map.put("key", key);
        map.put("verify", proofReadingTime);
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        if (type == 1) {
            map.put("act", "receive");
        }
        // checkNull is applied to every request map in this class before it is sent.
        Map<String, String> checkParams = CheckParams.checkNull(map);
        LogUtil.d("https://api.coupons.example/api/vouchers/newcomerCoupons");
        LogUtil.i("网络请求 checkHaveHB");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://api.coupons.example/api/vouchers/newcomerCoupons").tag(this);
        postFormBuilder.params(checkParams).build().execute(new EntityCallback<CheckNewUserEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onResponse(CheckNewUserEntity response, int id) {
                if (response == null) {
                    return;
                }
                // isAdded stops a second copy of the shared relogin dialog from being shown when
                // several requests fail together.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                    }
                } else {
                    if (response.getCode() != StaticKey.ResultCode.SUCCESS_CODE_INT) {
                        return;
                    }
                    if (type == 0 && response.getResult().getIsre() == 0
                            && Constants.getIsShowNewUserWelfare().getEnd_time() == 0) {
                        checkHaveHB(1);
                    } else if (type == 1 && response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                        mNewUserHBDialog = NewUserHBDialog.newInstance(false);
                        mNewUserHBDialog.setOnOpenListener(new NewUserHBDialog.OnOpenListener() {
                            @Override
                            public void open() {
                                // Opening the packet starts the countdown: end_time = now + 600000
                                // ms, and the state is cached for the user with save time 1800 so
                                // a later visit can resume it through getLocalNewUserWelfare.
                                SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.SHOW_NEW_USER_HB, true);
                                Constants.getIsShowNewUserWelfare().setGet_welfare_time(System.currentTimeMillis());
                                Constants.getIsShowNewUserWelfare().setEnd_time(Constants.getIsShowNewUserWelfare().getGet_welfare_time() + HB_USERING_TIME);
                                if (Constants.isLogin()) {
                                    Constants.getIsShowNewUserWelfare().setUid(Constants.UserInfo.getResult().getId());
                                    ACache.get(mReadActivity).put(Constants.UserInfo.getResult().getId() + StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME,
                                            Constants.getIsShowNewUserWelfare(), 1800);
                                }
                                HBThread.newInstance().startThread();
                                EventBus.getDefault().post(new MessageEvent(11001));
                            }

                            @Override
                            public void useNow() {
                                // The pay-way choice builds a fixed five-unit payment for the
                                // current book and chapter; mChapterList.get(currentChapter) needs
                                // the chapter list to be loaded.
                                ChoicePayWayDialog.newInstance().setPayWayListener(new ChoicePayWayDialog.OnPayWayListener() {
                                    @Override
                                    public void type(int payType) {
                                        MapUtils.clear();
                                        MapUtils.getMap().put("money", "5");
                                        MapUtils.getMap().put("bid", bookId);
                                        MapUtils.getMap().put("cid", mChapterList.get(currentChapter).getId());
                                        MapUtils.getMap().put("pay_type", String.valueOf(payType));
                                        // payType 7 selects the wxpay URL from the stored pay
                                        // info; any other type selects the alipay URL.
                                        MapUtils.getMap().put("pay_url", payType == 7 ? Constants.sPayInfoEntity.getResult().getWxpay_url() : Constants.sPayInfoEntity.getResult().getAlipay_url());
                                        // The web pay screen returns with Pay_Code_5RMB, whose
                                        // branch refreshes the balance and fetches the current
                                        // chapter with isBuy set.
                                        DoSkipToActivityByClassWithResult(WebPayActivity.class, MapUtils.getMap(), Pay_Code_5RMB);
                                    }
                                });
                                ChoicePayWayDialog.newInstance().show(getFragmentManager(), "choice_pay_way");
                            }

                        });
                        mNewUserHBDialog.show(getFragmentManager(), "new_user_hb");
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    @Override
    public void initBookData() {
        LogUtil.i("---------------");
        mTvBookReadTocTitle.setText(mBookInfoBean.getTitle());
        intentFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
        intentFilter.addAction(Intent.ACTION_TIME_TICK);//每分钟更新一次时间
    }

    @Override
    public void configViews() {
        LogUtil.i("---------------");
        initAASet();
        if (!mBookInfoBean.isFromSD()) {
            mChapterList.addAll(CacheManager.getInstance().getTocList(mReadActivity, bookId));

            ZDChapterListEntity.ResultBean resultBean = new ZDChapterListEntity.ResultBean();
            resultBean.setChapter_list(mChapterList);
            List<ZDChapterListEntity.ResultBean> results = new ArrayList<>();
            results.add(resultBean);
            ZDChapterListEntity.getInstance().setResult(results);

            getBookChapters();
        }
    }

    /**
     * Bookmarks store chapters one-based, so chapter index 4 matches a bookmark with chapter 5.
     * The tag set here (1 marked, 0 not) is what the bookmark button reads to choose between
     * adding and deleting.
     */
    private void showIsMark(int currentChapter) {
        LogUtil.i("---------------");
        List<BookMark> list = SettingManager.getInstance().getBookMarks(bookId);
        if (list != null && !list.isEmpty()) {
            for (BookMark bookMark : list) {
                if (bookMark.chapter == currentChapter + 1) {
                    topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_sele);
                    topAddMarkIv.setTag(1);
                    return;
                }
            }
            if (isNight) {
                topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_night);
            } else {
                topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_day);
            }
            topAddMarkIv.setTag(0);
        } else {
            if (isNight) {
                topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_night);
            } else {
                topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_day);
            }
            topAddMarkIv.setTag(0);
        }
    }

    /**
     * Night always draws the -1 background while the swatch icons still show curTheme. The chapter
     * count is at least 1 so an empty list still gives the widget a page, and the page-turning
     * style defaults to 0. The container is emptied before the new widget is added, so a rebuild
     * never leaves two widgets stacked.
     */
    private void initPagerWidget() {
        LogUtil.i("---------------");
        int theme;
        if (isNight) {
            theme = -1;
        } else {
            theme = curTheme;
        }
        if (!TextUtils.isEmpty(bookName)) {
            mPageWidget = new PageWidget(this, bookId, bookName, mChapterList, new ReadListener());
        } else {
            mPageWidget = new PageWidget(this, bookId, "书名", mChapterList, new ReadListener());
        }
        changeThemeIv(curTheme);
        ThemeManager.setThemeColor(mPageWidget, isNight, curTheme);
        mPageWidget.setBackground(new BitmapDrawable(ThemeManager.getThemeDrawable(theme)));
        mPageWidget.pagefactory.setLocalPath(localCachePath);
        mPageWidget.setCount(mChapterList.isEmpty() ? 1 : mChapterList.size());
        mPageWidget.setPageTurning(SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey, 0));
        // Registration happens here rather than in onCreate, so onDestroy unregisters inside a try
        // in case this never ran.
        registerReceiver(receiver, intentFilter);
        flReadWidget.removeAllViews();
        flReadWidget.addView(mPageWidget);
    }

    /**
     * Builds the seek bar and widget before choosing the chapter, because skipChapter reads both.
     * Example: skipToChapter 5 opens index 5 and saves progress (5, 0, 0); -3 opens the last
     * chapter and saves it; -1 or any other negative resumes the chapter index in the saved
     * progress.
     */
    private void initListUI() {
        LogUtil.i("---------------");
        initTocList();
        initPagerWidget();
        if (skipToChapter > -1) {
            currentChapter = skipToChapter;
            SettingManager.getInstance().saveReadProgress(bookId, currentChapter, 0, 0);
        } else if (skipToChapter == -3) {
            currentChapter = mChapterList.size() - 1;
            SettingManager.getInstance().saveReadProgress(bookId, currentChapter, 0, 0);
        } else {
            currentChapter = SettingManager.getInstance().getReadProgress(bookId)[0];
        }
        chapterSb.setProgress(currentChapter);
        LogUtil.i("skipChapter");
        skipChapter(currentChapter);
    }

    /**
     * Keeps the page footer up to date; broadcasts that arrive before the widget exists or after
     * onDestroy nulls it are ignored. The "level" extra defaults to 0 when missing.
     */
    class Receiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPageWidget != null) {
                if (Intent.ACTION_BATTERY_CHANGED.equals(intent.getAction())) {
                    int level = intent.getIntExtra("level", 0);
                    mPageWidget.setBattery(level);
                } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                    mPageWidget.setTime(sdf.format(new Date()));
                }
            }
        }
    }

    private class ReadListener implements OnReadStateChangeListener {

        /**
         * Runs only on a real change: it syncs the seek bar and bookmark icon, then prefetches the
         * chapters on either side of the new one.
         */
        @Override
        public void onChapterChanged(int chapter) {
            if (currentChapter != chapter) {
                LogUtil.e("currentChapter=" + currentChapter + "|chapter=" + chapter);
                currentChapter = chapter;
                chapterSb.setProgress(currentChapter);
                showIsMark(currentChapter);
                cacheLastNextChapter();
            }
        }

        @Override
        public void onPageChanged(int chapter, int page) {
            // Turning a page hides the live overlay view; a locked page shows the overlay as a
            // bitmap drawn by the widget instead.
            mPayViewHolder.pay_layout.setVisibility(View.INVISIBLE);
            hideReadBar();
        }

        /**
         * The widget could not read a chapter file; for a valid index the chapter becomes current
         * and is fetched, and startRead is cleared so the fetched text is actually shown.
         */
        @Override
        public void onLoadChapterFailure(int chapter) {
            if (chapter >= 0 && chapter < mChapterList.size()) {
                startRead = false;
                currentChapter = chapter;
                LogUtil.e(" onLoadChapterFailure currentChapter=" + currentChapter);
                LogUtil.i("getChapter");
                getChapter(chapter);
            }
        }

        @Override
        public void onCenterClick() {
            toggleReadBar();
        }

        @Override
        public void onFlip() {
            hideReadBar();
            hideStatusBar();
        }

        /**
         * AnimValue is added to currentChapter to find the chapter being turned to; out of range
         * stops here. A cached file of 50 characters or fewer is the truncated preview that
         * getChapter saves for a locked chapter, so the pay overlay is shown, captured as the
         * next-page bitmap, then hidden again.
         */
        @Override
        public void AnimStart(int AnimValue) {
            int id = currentChapter + AnimValue;
            boolean hasNextChapter = id >= 0 && id < mChapterList.size();
            if (!hasNextChapter) {
                return;
            }
            int cid = Integer.parseInt(mChapterList.get(id).getId());
            File file = CacheManager.getInstance().getChapterFile(bookId, cid);
            if (file != null && FileUtils.getFileStringLength(file) <= 50) {
                showPay();
                setNextPay();
                hidePay();
            }
        }

        @Override
        public void AnimStop() {
            // Clamp so an index past the end (for example after the list shrank) still reads the
            // last chapter.
            if (currentChapter >= mChapterList.size()) {
                currentChapter = mChapterList.size() - 1;
            }
            int cid = Integer.parseInt(mChapterList.get(currentChapter).getId());
            File file = CacheManager.getInstance().getChapterFile(bookId, cid);
            // The same 50-character rule as AnimStart decides whether the current page gets the
            // pay overlay bitmap.
            if (FileUtils.getFileStringLength(file) <= 50) {
                showPay();
                setCurPay();
            } else {
                hidePay();
            }
        }
    }

    /**
     * On a network error a cached list (from configViews) is still opened through initListUI; with
     * nothing cached only a toast is shown. A success replaces the whole list, saves it for
     * offline use and opens it, while an empty result shows a failure toast and leaves the screen
     * as it is.
     */
    private void getBookChapters() {
        LogUtil.i("网络请求 getBookChapters");
        EventBus.getDefault().post(new MessageEvent(6));

        Map<String, String> map = NetParams.getMap();
        map.put("bid", bookId);
        Map<String, String> checkParams = CheckParams.checkNull(map);
        LogUtil.d("https://az.books.example/chapter_list.php");
        LogUtil.d(checkParams);
        OkHttpUtils.post().url("https://az.books.example/chapter_list.php").params(checkParams).tag(this).build().execute(new EntityCallback<ZDChapterListEntity>
                (new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                if (mChapterList.isEmpty()) {
                    ToastUtils.showCustomToast(R.drawable.failure_white, "无网络可用");
                } else {
                    initListUI();
                }
            }

            @Override
            public void onResponse(ZDChapterListEntity response, int id) {
                // A non-success status only hides the loading view and keeps whatever cached list
                // is already in mChapterList.
                if (response == null || !response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    hideDialog();
                    return;
                }

                ZDChapterListEntity.getInstance().setResult(response.getResult());
                mChapterList.clear();
                if (!response.getResult().isEmpty()) {
                    for (ZDChapterListEntity.ResultBean res : response.getResult()) {
                        mChapterList.addAll(res.getChapter_list());
                    }
                }

                if (mChapterList.isEmpty()) {
                    ToastUtils.showCustomToast(R.drawable.failure_white, "章节列表拉取失败");
                } else {
                    CacheManager.getInstance().saveTocList(mReadActivity, bookId, mChapterList);
                    initListUI();
                }
            }
        });
    }

    /**
     * Buys the whole book. Without login it only shows the pay overlay again. On success is_short
     * is cleared so the next getChapter fetches text instead of coming back here, then the current
     * chapter is fetched, its neighbours prefetched and the book added to the shelf.
     */
    private void getAllChapter() {
        if (!Constants.isLogin()) {
            showPay();
            return;
        }
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = Constants.UserInfo.getResult().getId();
        String token = Constants.UserInfo.getResult().getToken();
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("bid", bookId);
        map.put("uid", uid);
        map.put("token", token);
        map.put("source", "2");
        Map<String, String> checkParams = CheckParams.checkNull(map);
        LogUtil.d("https://az.books.example/p/member_purchase_book.php");
        LogUtil.i("网络请求 getAllChapter");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://az.books.example/p/member_purchase_book.php").tag(this);
        postFormBuilder.params(checkParams).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onResponse(BaseEntity response, int id) {
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                    }
                    return;
                }
                // Cleared before the outcome is known, so a failed purchase is not retried by the
                // next chapter fetch.
                isBuy = false;
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    is_short = false;
                    LogUtil.i("getChapter");
                    getChapter(currentChapter);
                    cacheLastNextChapter();
                    addToBookCase();
                } else {
                    if (response != null && !TextUtils.isEmpty(response.getMsg())) {
                        ToastUtils.showToast(response.getMsg());
                    }
                    showPay();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {

            }
        });
    }

    /**
     * Fetches one chapter and decides whether to show it, save it as a prefetch, or show it as a
     * locked preview. A single-purchase book with a pending buy goes to getAllChapter first. Only
     * the current chapter shows the loading view, so background prefetches stay silent. Requests
     * for an index outside the list are dropped before anything is sent.
     */
    private synchronized void getChapter(final int chapterIndex) {
        if (is_short && isBuy) {
            getAllChapter();
            return;
        }
        if (chapterIndex == currentChapter) {
            showDialog();
        }
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Map<String, String> map = NetParams.getMap();
        map.put("key", key);
        map.put("verify", verify);
        map.put("bid", bookId);
        if (mChapterList == null || mChapterList.isEmpty() || mChapterList.size() <= chapterIndex) {
            return;
        }
        int cid = Integer.parseInt(mChapterList.get(chapterIndex).getId());
        map.put("cpid", String.valueOf(cid));
        map.put("source", "2");
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(mReadActivity)));
        // The pay value is sent only for a logged-in user: 1 when auto-buy is on for a normal book
        // or a one-shot buy is pending, else 0. Example: auto true, is_short false, isBuy false
        // gives pay=1.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
            LogUtil.i("auto=" + auto);
            LogUtil.i("isBuy=" + isBuy);
            if (auto && !is_short) {
                map.put("pay", "1");
            } else {
                if (isBuy) {
                    map.put("pay", "1");
                } else {
                    map.put("pay", "0");
                }
            }
        }
        // isBuy is consumed here whatever branch ran, so only this request carries the pending
        // purchase.
        isBuy = false;
        Map<String, String> checkParams = CheckParams.checkNull(map);
        LogUtil.d("https://az.books.example/chapter.php");
        LogUtil.i("网络请求 getChapter id=" + chapterIndex);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://az.books.example/chapter.php").tag(this);
        postFormBuilder.params(checkParams).build().execute(new EntityCallback<ChapterEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                ToastUtils.showCustomToast(R.drawable.failure_white, mReadActivity.getResources().getString(R.string.network_error));
            }

            @Override
            public void onResponse(ChapterEntity response, int id) {
                hideDialog();
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.Relogin_CODE)) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                    }
                    return;
                }
                // An empty body is logged with the chapter number plus one, and only a failure for
                // the current chapter is shown to the user.
                if (response == null || response.getResult() == null || TextUtils.isEmpty(response.getResult().getTxt())) {
                    LogUtil.e("第" + (chapterIndex + 1) + "章返回为空");
                    if (chapterIndex == currentChapter) {
                        ToastUtils.showCustomToast(R.drawable.failure_white, "文章拉取失败");
                    }
                    return;
                }
                // The server text is decoded, then framed with the title between the two
                // title-mark strings on CRLF lines, and stored back on the response so every
                // branch below saves the same content.
                String arical = MD5.DecipheringArtical(response.getResult().getTxt());
                String content = mContext.getString(R.string.befor_title_mark) + "\r\n"
                        + mChapterList.get(chapterIndex).getTitle() + "\r\n"
                        + mContext.getString(R.string.behind_title_mark) + "\r\n" +
                        arical;
                response.getResult().setTxt(content.trim());
                // Prices are recorded once per chapter id, both in memory and in SQL, so the
                // single-chapter buy button can find the price later.
                boolean b = true;
                for (ChapterPriceBean cpb : mChapterPriceBeanList) {
                    if (cpb.getC_id().equals(String.valueOf(cid))) {
                        b = false;
                        break;
                    }
                }
                if (b) {
                    ChapterPriceBean bean = new ChapterPriceBean();
                    bean.setC_id(String.valueOf(cid));
                    bean.setPrice(String.valueOf(response.getResult().getBi()));
                    bean.setPrice_yj(response.getResult().getPrice_yj());
                    SQLUtils.addChapterPrice(bean, true);
                    mChapterPriceBeanList.add(bean);
                }
                LogUtil.d("DY=" + response.getResult().getDy());
                // The chapter's position decides what happens: the one before current or the one
                // after current is a prefetch that is only saved, while anything else is treated
                // as the chapter to display. The currentChapter > 0 check keeps the
                // previous-chapter lookup from reading index -1.
                if (currentChapter > 0 && mChapterList.get(chapterIndex).getId().equals(mChapterList.get(currentChapter - 1).getId())) {
                    // A locked VIP chapter (dy 0, vip "1") is cut to its first 50 characters
                    // before saving, e.g. 3000 characters become 50, which is the length the rest
                    // of the class reads as "not paid".
                    if (response.getResult().getDy() == 0 && response.getResult().getVip().equals("1")) {
                        if (response.getResult().getTxt().length() > 50) {
                            String sub = response.getResult().getTxt().substring(0, 50);
                            response.getResult().setTxt(sub);
                        }
                    }
                    CacheManager.getInstance().saveChapterFile(bookId, cid, response.getResult().getTxt());
                    // A paid VIP prefetch also adds the book to the shelf while need_add is still
                    // true.
                    if (need_add && response.getResult().getDy() == 1 && response.getResult().getVip().equals("1")) {
                        LogUtil.d("前一章：添加书架");
                        addToBookCase();
                    }
                } else if (currentChapter < mChapterList.size() - 1 && mChapterList.get(chapterIndex).getId().equals(mChapterList.get(currentChapter + 1).getId())) {
                    LogUtil.d("后一章：" + response.getStatus());
                    LogUtil.d("后一章：" + response);
                    if (response.getResult().getDy() == 0 && response.getResult().getVip().equals("1")) {
                        if (response.getResult().getTxt().length() > 50) {
                            String sub = response.getResult().getTxt().substring(0, 50);
                            response.getResult().setTxt(sub);
                        }
                    }
                    CacheManager.getInstance().saveChapterFile(bookId, cid, response.getResult().getTxt());
                    if (need_add && response.getResult().getDy() == 1 && response.getResult().getVip().equals("1")) {
                        LogUtil.d("后一章：添加书架");
                        addToBookCase();
                    }
                } else {
                    startRead = false;
                    if (!TextUtils.isEmpty(response.getResult().getActivity_title()) && activityChapterEntity == null) {
                        activityChapterEntity = response;
                    }
                    hideReadBar();
                    // Locked chapter: the preview is saved and shown, then the pay overlay is
                    // shown and captured as the current-page bitmap.
                    if (response.getResult().getDy() == 0 && response.getResult().getVip().equals("1")) {
                        if (response.getResult().getTxt().length() > 50) {
                            String sub = response.getResult().getTxt().substring(0, 50);
                            response.getResult().setTxt(sub);
                        }
                        CacheManager.getInstance().saveChapterFile(bookId, cid, response.getResult().getTxt());
                        LogUtil.e("show currentChapter=" + chapterIndex);
                        showChapterRead(chapterIndex);
                        showPay();
                        setCurPay();
                    } else {
                        CacheManager.getInstance().saveChapterFile(bookId, cid, response.getResult().getTxt());
                        if (need_add && response.getResult().getDy() == 1 && response.getResult().getVip().equals("1")) {
                            LogUtil.d("当前章：添加书架");
                            addToBookCase();
                        }
                        showChapterRead(chapterIndex);
                        hidePay();
                    }
                }
                // The balance is refreshed after every answer, since the request may have spent
                // coins.
                if (Constants.isLogin()) {
                    PublicApiUtils.refreshMoney(mReadActivity);
                }
            }
        });
    }

    /**
     * The first call prefetches the neighbouring chapters. After that, only a call with startRead
     * false moves the widget: an unprepared widget is initialised with the theme, a prepared one
     * jumps to the chapter. The loading view is hidden on every call.
     */
    public synchronized void showChapterRead(final int chapterIndex) {
        LogUtil.i("---------------");
        if(isFirstGetChapter){
            cacheLastNextChapter();
            isFirstGetChapter = false;
        }
        if (!startRead) {
            startRead = true;
            currentChapter = chapterIndex;
            if (mPageWidget != null){
                if(!mPageWidget.isPrepared){
                    mPageWidget.init(curTheme);
                }else{
                    mPageWidget.jumpToChapter(currentChapter);
                }
            }
        }
        hideDialog();
    }

    /**
     * Local-storage books are shown directly. For online books the index is clamped to the list,
     * then a cached file longer than 50 characters is shown from disk; a missing file or a
     * 50-character preview is fetched again, so purchase state is checked with the server. VIP and
     * free chapters follow the same rule.
     */
    public void readCurrentChapter() {
        LogUtil.i("---------------");
        hidePay();
        if (mBookInfoBean.isFromSD()) {
            showChapterRead(currentChapter);
        } else {
            if (currentChapter >= mChapterList.size()) {
                currentChapter = mChapterList.size() - 1;
            }
            final int cid = Integer.parseInt(mChapterList.get(currentChapter).getId());
            File file = CacheManager.getInstance().getChapterFile(bookId, cid);
            if (file != null) {
                if (mChapterList.get(currentChapter).getVip().equals("1")) {
                    if (FileUtils.getFileStringLength(file) > 50) {
                        showChapterRead(currentChapter);
                    } else {
                        LogUtil.i("getChapter");
                        getChapter(currentChapter);
                    }
                } else {
                    if (FileUtils.getFileStringLength(file) > 50) {
                        showChapterRead(currentChapter);
                    } else {
                        LogUtil.i("getChapter");
                        getChapter(currentChapter);
                    }
                }
            } else {
                LogUtil.i("getChapter");
                getChapter(currentChapter);
            }
        }
    }

    /**
     * Views of the in-page pay overlay; back is "返回" (exit) by default but becomes a promotion or
     * batch-unlock button when showPay fills it from activityChapterEntity.
     */
    static class PayViewHolder {
        View pay_layout;
        ImageView activity_iv;
        TextView back;
        TextView buy;
        View line_left;
        View line_right;
        TextView title;
        ImageView activity_bg_iv;
        View pay_linear_layout;
    }

    private PayViewHolder mPayViewHolder;

    @Override
    @TargetApi(21)
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int getLayoutId() {
        // Besides returning the layout, it reads the launch extras and stored preferences that
        // findView and doSomething use, and loads the known chapter prices.
        LogUtil.i("---------------");
        if (getIntent() != null) {
            skipToChapter = getIntent().getIntExtra(INTENT_CURRY, -1);
            mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) getIntent().getSerializableExtra(INTENT_BOOK_INFO);
            bookId = getIntent().getStringExtra(INTENT_BOOK_ID);
        }
        // A launch with only the bean still needs bookId for every request and cache key.
        if (mBookInfoBean != null && TextUtils.isEmpty(bookId)) {
            bookId = mBookInfoBean.getId();
        }
        // Opening a shelved book moves it to the front of the shelf; otherwise need_add stays true
        // so a paid chapter can add it later.
        need_add = true;
        if (BookCaseManager.getInstance().isExistById(bookId)) {
            need_add = false;
            BookCaseManager.getInstance().moveToFirstById(bookId);
            EventBus.getDefault().post(new MessageEvent(11003));
        }
        isNight = SharedPreferencesUtil.getLocalInstance().getBoolean("isNight", false);
        curTheme = SettingManager.getInstance().getReadTheme();
        mChapterPriceBeanList.addAll(SQLUtils.selectChapterPrice());
        return R.layout.activity_read;
    }

    @Override
    public void findView() {
        // Looks up and wires every view, applies the theme drawables to the root and widget
        // container, and ends by calling doSomething, which starts loading the book.
        LogUtil.i("---------------");
            setLoadingView((LoadingView) findViewById(R.id.read_activity_loading_view));
            decodeView = getWindow().getDecorView();
            mRlBookReadRoot = findViewById(R.id.rlBookReadRoot);
            ThemeManager.setThemeDrawable(mRlBookReadRoot, isNight, curTheme);

            mPayViewHolder = new PayViewHolder();
            mPayViewHolder.pay_layout = findViewById(R.id.pay_layout);
            mPayViewHolder.pay_linear_layout = findViewById(R.id.pay_linear_layout);

            mPayViewHolder.title = findViewById(R.id.pay_tv_1);
            mPayViewHolder.buy = findViewById(R.id.buy);
            mPayViewHolder.back = findViewById(R.id.back);
            mPayViewHolder.activity_iv = findViewById(R.id.activity_icon);
            mPayViewHolder.activity_bg_iv = findViewById(R.id.btn_bg_iv);
            mPayViewHolder.line_left = findViewById(R.id.line_left);
            mPayViewHolder.line_right = findViewById(R.id.line_right);
            mPayDetailViewHolder = new PayDetailViewHolder();
            mPayDetailViewHolder.mPayDetail = findViewById(R.id.pay_detail_layout);
            mPayDetailViewHolder.mPayDetail.setOnClickListener(this);
            mPayDetailViewHolder.chapter_title = findViewById(R.id.pay_detail_title);
            mPayDetailViewHolder.book_cover = findViewById(R.id.pay_detail_book_cover);
            // The pay detail cover is two fifths of the standard cover size, e.g. 300 by 400
            // becomes 120 by 160.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPayDetailViewHolder.book_cover.getLayoutParams();
            layoutParams.width = Constants.CoverWidth * 2 / 5;
            layoutParams.height = Constants.CoverHeight * 2 / 5;
            mPayDetailViewHolder.book_cover.setLayoutParams(layoutParams);
            mPayDetailViewHolder.buy_chapter = findViewById(R.id.pay_detail_chapters);
            mPayDetailViewHolder.word_num = findViewById(R.id.pay_detail_word_num);
            mPayDetailViewHolder.user_quan = findViewById(R.id.pay_detail_user_quan);
            mPayDetailViewHolder.user_bi = findViewById(R.id.pay_detail_user_bi);
            mPayDetailViewHolder.autoSwitch = findViewById(R.id.auto_buy_sw);
            mPayDetailViewHolder.money = findViewById(R.id.pay_detail_money);
            mPayDetailViewHolder.buy = findViewById(R.id.pay_detail_buy);

            flReadWidget = findViewById(R.id.flReadWidget);
            ThemeManager.setThemeDrawable(flReadWidget, isNight, curTheme);
            mReadLight = findViewById(R.id.read_light);

            mLlBookReadTop = findViewById(R.id.llBookReadTop);
            topBackIv = findViewById(R.id.ivBack);
            topBackIv.setOnClickListener(this);
            mTvBookReadTocTitle = findViewById(R.id.tvBookReadTocTitle);
            gone(mTvBookReadTocTitle);
            topDownloadIv = findViewById(R.id.top_download);
            topDownloadIv.setOnClickListener(this);
            topAddMarkIv = findViewById(R.id.top_book_mark);
            topAddMarkIv.setOnClickListener(this);
            topMoreIv = findViewById(R.id.top_more);
            topMoreIv.setOnClickListener(this);

            newUserHBIv = findViewById(R.id.new_user_hb);
            timeTv = findViewById(R.id.hb_time);

            modeChangeIv = findViewById(R.id.day_night_change_iv);
            modeChangeIv.setOnClickListener(this);
            // Night forces curTheme to -1 for this screen; the day theme stays saved in
            // SettingManager and is read back when night mode is switched off.
            if (isNight) {
                curTheme = -1;
                modeChangeIv.setImageResource(R.drawable.rd_switch_day);
            } else {
                modeChangeIv.setImageResource(R.drawable.rd_switch_night);
            }

            botMenuTv = findViewById(R.id.bottom_menu);
            botMenuTv.setOnClickListener(this);
            botSettingTv = findViewById(R.id.bottom_set);
            botSettingTv.setOnClickListener(this);
            botPlTv = findViewById(R.id.bottom_pl);
            botPlTv.setOnClickListener(this);
            botMoreTv = findViewById(R.id.bottom_more);
            botMoreTv.setOnClickListener(this);
            mLlBookReadBottom = findViewById(R.id.llBookReadBottom);
            mLlBookReadBottomSetting = findViewById(R.id.llBookReadBottom_setting);
            last_chapter = findViewById(R.id.last_chapter);
            next_chapter = findViewById(R.id.next_chapter);
            chapterSb = findViewById(R.id.chapterSeekBar);
            findViewById(R.id.award).setOnClickListener(this);

            rlReadAaSet = findViewById(R.id.rlReadAaSet);
            rlReadAaSet.setOnClickListener(this);
            findViewById(R.id.more_theme).setOnClickListener(this);

            setting_layout = findViewById(R.id.setting_layout);

            theme_gv = findViewById(R.id.theme_gv);
            mThemeChoiceGvAdapter = new ThemeChoiceGvAdapter(this);
            mThemeChoiceGvAdapter.setChoice_id(curTheme);
            theme_gv.setAdapter(mThemeChoiceGvAdapter);

            seekBarLightness = findViewById(R.id.seek_bar_lightness);
            mSizeNumberTv = findViewById(R.id.size_num);
            findViewById(R.id.size_minus).setOnClickListener(this);
            findViewById(R.id.size_add).setOnClickListener(this);
            findViewById(R.id.font_size_default).setOnClickListener(this);

            ImageView theme_white = findViewById(R.id.theme_white);
            ImageView theme_yellow = findViewById(R.id.theme_yellow);
            ImageView theme_green = findViewById(R.id.theme_green);
            ImageView theme_blue = findViewById(R.id.theme_blue);
            mImageViewList.add(theme_white);
            mImageViewList.add(theme_yellow);
            mImageViewList.add(theme_green);
            mImageViewList.add(theme_blue);
            theme_white.setOnClickListener(this);
            theme_yellow.setOnClickListener(this);
            theme_green.setOnClickListener(this);
            theme_blue.setOnClickListener(this);

            line_space_1 = findViewById(R.id.line_space_1);
            line_space_2 = findViewById(R.id.line_space_2);
            line_space_3 = findViewById(R.id.line_space_3);
            line_space_1.setOnClickListener(this);
            line_space_2.setOnClickListener(this);
            line_space_3.setOnClickListener(this);
            // The stored spacing choice (default 1) only picks which of the three buttons is
            // highlighted; the click handlers map 1, 2 and 3 to spacing 1.0, 1.2 and 1.5.
            int line_space = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Line_Space,1);
            switch (line_space){
                case 1:
                    line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg2);
                    line_space_1.setImageResource(R.drawable.day_setline_spacing_select01);
                    break;
                case 2:
                    line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg2);
                    line_space_2.setImageResource(R.drawable.day_setline_spacing_select02);
                    break;
                case 3:
                    line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg2);
                    line_space_3.setImageResource(R.drawable.day_setline_spacing_select03);
                    break;
            }
            findViewById(R.id.line_space_default).setOnClickListener(this);

            doSomething();
    }

    private void doSomething() {
        // Wires the pay, red-packet, theme and brightness controls, then starts loading: with no
        // bean the details are fetched; with a bean they are refreshed online, or offline the
        // screen is built from the bean and the cached chapter list.
        LogUtil.i("------------------");
            mPayViewHolder.back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    // The label tells the two roles apart: "返回" offers to shelve an unshelved book
                    // (when a title is known) or finishes, while any other label is the promotion
                    // or batch-unlock action.
                    if (mPayViewHolder.back.getText().equals("返回")) {
                        if (!BookCaseManager.getInstance().isExistById(bookId)
                                && mBookInfoBean != null
                                && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                            showJoinBookShelfDialog();
                        } else {
                            finish();
                        }
                    } else {
                        if (!Constants.isLogin()) {
                            isSingleChapterBuyToLogin = false;
                            showLoginDialog();
                        } else {
                            // Single-purchase promotion: the discounted price is in yuan and the
                            // balance in coins, so price_zk times 100 is compared with the coins,
                            // e.g. "9.90" gives 990, and a 500-coin balance goes to recharge.
                            // activityChapterEntity must be set for this branch.
                            if (is_short) {
                                if (Float.parseFloat(activityChapterEntity.getResult().getPrice_zk()) * 100
                                        > Constants.UserInfo.getResult().getBi()) {
                                    isSingleChapterBuyToPay = false;
                                    MapUtils.clear();
                                    MapUtils.getMap().put("bid", bookId);
                                    MapUtils.getMap().put("cid", mChapterList.get(currentChapter).getId());
                                    SkipActivityUtil.skipToPayActivityResult(mReadActivity,
                                            MapUtils.getMap(), Pay_Code);
                                    // The balance before recharge is saved so onActivityResult and
                                    // hideHB can tell whether it changed; first_open_time is set
                                    // only the first time.
                                    Constants.getIsShowNewUserWelfare().setBefore_pay_bi(Constants.UserInfo.getResult().getBi());
                                    if (Constants.getIsShowNewUserWelfare().getFirst_open_time() == 0) {
                                        Constants.getIsShowNewUserWelfare().setFirst_open_time(System.currentTimeMillis());
                                    }
                                } else {
                                    memberChapterBatch("pay");
                                }
                            } else {
                                // For normal books the button asks for a batch quote, which fills
                                // and opens the pay detail panel.
                                memberChapterBatch("");
                            }
                        }
                    }
                }
            });
            // Normal books open the single-chapter panel using the stored price; if no price is
            // known yet the tap does nothing. Vouchers count toward the price, so 30 coins plus 20
            // vouchers can unlock a 50-coin chapter.
            mPayViewHolder.buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    if (!Constants.isLogin()) {
                        isSingleChapterBuyToLogin = true;
                        showLoginDialog();
                    } else {
                        if (!is_short) {
                            isSingleChapterBuy = true;
                            ChapterPriceBean c = null;
                            for (ChapterPriceBean p : mChapterPriceBeanList) {
                                if (!mChapterList.isEmpty() && p.getC_id().equals(mChapterList.get(currentChapter).getId())) {
                                    c = p;
                                    break;
                                }
                            }
                            if (c == null) {
                                return;
                            }
                            mPayDetailViewHolder.chapter_title.setText("解锁：" + mChapterList.get(currentChapter).getTitle());
                            mPayDetailViewHolder.buy_chapter.setText("本章");
                            mPayDetailViewHolder.word_num.setText("价格：" + c.getPrice() + "书币");
                            mPayDetailViewHolder.user_quan.setText(Constants.UserInfo.getResult().getVouchers() + "书券");
                            mPayDetailViewHolder.user_bi.setText(Constants.UserInfo.getResult().getBi() + "书币");
                            SpannableString spannableString =
                                    new SpannableString("合计：" + c.getPrice() + "书币");
                            // The colour starts at index 3, just after the three-character "合计："
                            // prefix, so only the amount is highlighted.
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mReadActivity, R.color.colorAccent)),
                                    3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mPayDetailViewHolder.money.setText(spannableString);
                            ImageByGlide.setImage(mReadActivity, mBookInfoBean.getPic(), mPayDetailViewHolder.book_cover);
                            if (Float.parseFloat(c.getPrice()) <= Constants.UserInfo.getResult().getBi()
                                    + Constants.UserInfo.getResult().getVouchers()) {
                                mPayDetailViewHolder.buy.setText("立即解锁");
                            } else {
                                mPayDetailViewHolder.buy.setText("充值并解锁");
                            }
                            // The panel opens with auto-buy switched on; the panel's own buy
                            // button saves whatever the switch shows.
                            mPayDetailViewHolder.autoSwitch.setChecked(true);
                            visibleWithUpAnim(mPayDetailViewHolder.mPayDetail);
                        } else {
                            // Whole-book price: the discounted price_yhj is used unless it is
                            // "0.00", otherwise price_yj; times 100 gives coins, and for
                            // single-purchase books only coins are counted, not vouchers.
                            String price_yj = mBookInfoBean.getPrice_yj();
                            if (!mBookInfoBean.getPrice_yhj().equals("0.00")) {
                                price_yj = mBookInfoBean.getPrice_yhj();
                            }
                            float yj = Float.parseFloat(price_yj) * 100;
                            boolean have_money_to_buy;
                            if (is_short) {
                                have_money_to_buy = yj <= Constants.UserInfo.getResult().getBi();
                            } else {
                                have_money_to_buy = yj <= Constants.UserInfo.getResult().getBi()
                                        + Constants.UserInfo.getResult().getVouchers();
                            }
                            // Enough coins: isBuy set makes getChapter route to getAllChapter. Too
                            // few: the recharge screen opens and returns with Pay_Code.
                            if (have_money_to_buy) {
                                isBuy = true;
                                LogUtil.i("getChapter");
                                getChapter(currentChapter);
                            } else {
                                MapUtils.clear();
                                MapUtils.getMap().put("bid", bookId);
                                MapUtils.getMap().put("cid", mChapterList.get(currentChapter).getId());
                                SkipActivityUtil.skipToPayActivityResult(mReadActivity,
                                        MapUtils.getMap(), Pay_Code);
                                isSingleChapterBuyToPay = true;
                                Constants.getIsShowNewUserWelfare().setBefore_pay_bi(Constants.UserInfo.getResult().getBi());
                                if (Constants.getIsShowNewUserWelfare().getFirst_open_time() == 0) {
                                    Constants.getIsShowNewUserWelfare().setFirst_open_time(System.currentTimeMillis());
                                }
                            }
                        }
                    }
                }
            });
            // Confirms the pay detail panel. The switch state is saved as this book's auto-buy
            // setting. A "充值" label means the balance is short, so recharge opens and
            // isSingleChapterBuyToPay is copied so the return takes the same single or batch path.
            mPayDetailViewHolder.buy.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    auto = mPayDetailViewHolder.autoSwitch.isChecked();
                    SharedPreferencesUtil.getLocalInstance().putBoolean
                            (StaticKey.SharedPreferencesPKey.AUTO_BUY + mBookInfoBean.getId(), auto);
                    if (mPayDetailViewHolder.buy.getText().toString().contains("充值")) {
                        isSingleChapterBuyToPay = isSingleChapterBuy;
                        MapUtils.clear();
                        MapUtils.getMap().put("bid", bookId);
                        MapUtils.getMap().put("cid", mChapterList.get(currentChapter).getId());
                        SkipActivityUtil.skipToPayActivityResult(mReadActivity,
                                MapUtils.getMap(), Pay_Code);
                        Constants.getIsShowNewUserWelfare().setBefore_pay_bi(Constants.UserInfo.getResult().getBi());
                        if (Constants.getIsShowNewUserWelfare().getFirst_open_time() == 0) {
                            Constants.getIsShowNewUserWelfare().setFirst_open_time(System.currentTimeMillis());
                        }
                    } else {
                        // Single chapter: a one-shot paid fetch, plus neighbour prefetch when
                        // auto-buy is on so the next chapters are also bought. Batch: the pay
                        // request.
                        if (isSingleChapterBuy) {
                            isBuy = true;
                            LogUtil.i("getChapter");
                            getChapter(currentChapter);
                            if (auto) {
                                cacheLastNextChapter();
                            }
                        } else {
                            memberChapterBatch("pay");
                        }
                    }
                }
            });
            // Opens the packet dialog in its already-received form (true); open does nothing here,
            // and useNow starts the same five-unit payment as the dialog shown by checkHaveHB.
            newUserHBIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewsUtils.setViewNotDoubleClick(v);
                    mNewUserHBDialog = NewUserHBDialog.newInstance(true);
                    mNewUserHBDialog.setOnOpenListener(new NewUserHBDialog.OnOpenListener() {
                        @Override
                        public void open() {
                        }

                        @Override
                        public void useNow() {
                            ChoicePayWayDialog.newInstance().setPayWayListener(new ChoicePayWayDialog.OnPayWayListener() {
                                @Override
                                public void type(int payType) {
                                    MapUtils.clear();
                                    MapUtils.getMap().put("money", "5");
                                    MapUtils.getMap().put("bid", bookId);
                                    MapUtils.getMap().put("cid", mChapterList.get(currentChapter).getId());
                                    MapUtils.getMap().put("pay_type", String.valueOf(payType));
                                    MapUtils.getMap().put("pay_url", payType == 7 ? Constants.sPayInfoEntity.getResult().getWxpay_url() : Constants.sPayInfoEntity.getResult().getAlipay_url());
                                    DoSkipToActivityByClassWithResult(WebPayActivity.class, MapUtils.getMap(), Pay_Code_5RMB);
                                }
                            });
                            ChoicePayWayDialog.newInstance().show(getFragmentManager(), "choice_pay_way");
                        }
                    });
                    mNewUserHBDialog.show(getFragmentManager(), "new_user_hb");
                }
            });
            // Grid themes are numbered after the four swatches, so grid position 0 is theme 4.
            theme_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    ViewsUtils.setViewNotDoubleClick(view);
                    changedMode(false, position + 4);
                }
            });

            // Brightness is handled by the overlay alpha rather than the system; the stored value
            // defaults to 255, which leaves the page undimmed.
            SettingManager.getInstance().saveAutoBrightness(false);
            final int lightness = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.LIGHT, 255);
            seekBarLightness.setProgress(lightness);
            mReadLight.setAlpha((255 - lightness) * 1.0f / 255.0f);

            seekBarLightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    mReadLight.setAlpha((255 - progress) * 1.0f / 255.0f);
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.LIGHT, progress);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
            changeThemeIv(curTheme);
            showDialog();
            if (mBookInfoBean == null) {
                LogUtil.i("getBookInfo");
                getBookInfo();
            } else {
                bookName = mBookInfoBean.getTitle();
                is_short = mBookInfoBean.getSingle_purchase() == 1;
                // Offline, the chapter count recorded for the book is the size of the cached list,
                // which is 0 when nothing was cached.
                if (NetworkUtils.isConnected(mReadActivity)) {
                    getBookInfo();
                } else {
                    initBookData();
                    configViews();
                    BooksChaptersBean booksChaptersBean = new BooksChaptersBean();
                    booksChaptersBean.setB_id(mBookInfoBean.getId());
                    mBookInfoBean.setChapter_count(String.valueOf(mChapterList.size()));
                    booksChaptersBean.setChapters(mChapterList.size());
                    SQLUtils.addToTableBooksChapters(booksChaptersBean);
                    EventBus.getDefault().post(new MessageEvent(11004, bookId));
                }
            }

    }

    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        // mReadActivity is set before super.onCreate so it is already available to anything
        // reached during creation, including the login and network helpers that take it as a
        // context.
        mReadActivity = this;
        super.onCreate(savedInstanceBundle);
        EventBus.getDefault().register(mReadActivity);
        // 设置第三方登录信息
        mUMShareAPI = UMShareAPI.get(mReadActivity);
        if (Constants.isLogin()) {
            getLocalNewUserWelfare();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status bar follows the bottom menu: hidden while reading, shown while the menu is
        // open.
        if (!isVisible(mLlBookReadBottom)) {
            hideStatusBar();
        } else {
            showStatusBar();
        }
        // The auto-buy flag is read again on every resume because the pay detail panel or another
        // screen may have changed it.
        if (mBookInfoBean != null) {
            auto = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + mBookInfoBean.getId(), false);
        }

        // With the keep-screen-on preference (default true) a dim wake lock is held while the
        // screen is in front; reference counting is off so the single release in onPause frees it
        // however often it was acquired.
        if (SharedPreferencesUtil.getLocalInstance().getBoolean
                (StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, true)) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Lock");
            wakeLock.setReferenceCounted(false);
            wakeLock.acquire();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (SharedPreferencesUtil.getLocalInstance().getBoolean
                (StaticKey.SharedPreferencesPKey.IS_LONG_LIGHT, true)) {
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    /**
     * Loads book details. On success it sets is_short (single_purchase 1) and the per-book
     * auto-buy flag, then builds the views. A failure hides the loading view; a failed request also
     * shows the network error. chapter_count must parse as an int.
     */
    private void getBookInfo() {
        LogUtil.i("网络请求 getBookInfo");
        Map<String, String> map = NetParams.getMap();
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        map.put("bid", bookId);
        map.put("key", NetParams.getKey(proofReadingTime));
        map.put("verify", proofReadingTime);
        map.put("sex_channel", Constants.getSex());
        map.put("source", "2");
        Map<String, String> checkParams = CheckParams.checkNull(map);
        LogUtil.d("https://az.books.example/book.php");
        LogUtil.d(checkParams);
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://az.books.example/book.php").tag(this);
        postFormBuilder.params(checkParams).build().execute(new EntityCallback<BookDetailsEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onResponse(BookDetailsEntity response, int id) {
                if (response != null && response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    mBookInfoBean = response.getResult().getBook_info();
                    bookName = response.getResult().getBook_info().getTitle();
                    auto = SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.AUTO_BUY + mBookInfoBean.getId(), false);
                    is_short = response.getResult().getBook_info().getSingle_purchase() == 1;
                    // initBookData must come before configViews, since the receiver filter and
                    // title are needed before the chapter list leads to initPagerWidget.
                    initBookData();
                    configViews();
                    LogUtil.i("sql addToTableBooksChapters");
                    // The chapter count from the details is saved for the book, then event 11004
                    // is posted with the id so other screens can pick it up.
                    BooksChaptersBean booksChaptersBean = new BooksChaptersBean();
                    booksChaptersBean.setB_id(mBookInfoBean.getId());
                    booksChaptersBean.setChapters(Integer.parseInt(mBookInfoBean.getChapter_count()));
                    SQLUtils.addToTableBooksChapters(booksChaptersBean);
                    EventBus.getDefault().post(new MessageEvent(11004, bookId));
                } else {
                    hideDialog();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                hideDialog();
                ToastUtils.showCustomToast(R.drawable.failure_white, mReadActivity.getResources().getString(R.string.network_error));
            }
        });
    }

    private void showJoinBookShelfDialog() {
        LogUtil.i("---------------");
        initJoinDialog();
    }

    /**
     * Both answers finish the screen. Adding puts the book on the local shelf and, when logged in,
     * on the server; without login it only confirms locally and posts refresh events. Dismissal
     * hides the status bar again.
     */
    private void initJoinDialog() {
        LogUtil.i("---------------");
        JoinBookCaseDialog joinBookCaseDialog = new JoinBookCaseDialog();
        joinBookCaseDialog.setOnAddBookCaseListener(new JoinBookCaseDialog.OnAddBookCaseListener() {
            @Override
            public void isAdd(boolean isAdd) {
                if (isAdd) {
                    BookCaseManager.getInstance().addBeanToBookCase(BaseBookEntity.getInstance(
                            mBookInfoBean.getId(),
                            mBookInfoBean.getTitle(),
                            mBookInfoBean.getPic(),
                            mBookInfoBean.getDaodu(),
                            mBookInfoBean.getZhang(),
                            mBookInfoBean.getContact()));
                    if (Constants.isLogin()) {
                        PublicApiUtils.addBookCase(mReadActivity, mBookInfoBean.getId());
                    } else {
                        ToastUtils.showToast("加入书架成功");
                        EventBus.getDefault().post(new MessageEvent(21001, true));
                        EventBus.getDefault().post(new MessageEvent(11001, "refresh"));
                    }
                    finish();
                } else {
                    finish();
                }
            }
        });
        joinBookCaseDialog.setOnDismissListener(new LoginInDialog.OnDismissListener() {
            @Override
            public void miss() {
                hideStatusBar();
            }
        });
        joinBookCaseDialog.show(getFragmentManager(), "");
    }

    /**
     * Adds to the front of the local shelf (and to the server when logged in) and clears need_add
     * so getChapter does not add the book again.
     */
    private void addToBookCase() {
        LogUtil.i("---------------");
        if (Constants.isLogin()) {
            PublicApiUtils.addBookCase(mReadActivity, mBookInfoBean.getId());
        }
        BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance(
                mBookInfoBean.getId(),
                mBookInfoBean.getTitle(),
                mBookInfoBean.getPic(),
                mBookInfoBean.getDaodu(),
                mBookInfoBean.getZhang(),
                mBookInfoBean.getContact()));
        EventBus.getDefault().post(new MessageEvent(11003));
        need_add = false;
    }

    private ThemeChoiceGvAdapter mThemeChoiceGvAdapter;

    /**
     * Views of the bottom unlock panel, shared by the single-chapter and batch flows;
     * isSingleChapterBuy records which one it shows.
     */
    static class PayDetailViewHolder {
        View mPayDetail;
        ImageView book_cover;
        TextView chapter_title;
        TextView buy_chapter;
        TextView word_num;
        TextView user_quan;
        TextView user_bi;
        TextView money;
        Switch autoSwitch;
        TextView buy;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                toggleReadBar();
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (isVisible(mLlBookReadTop)) {
                    hideReadBar();
                    return true;
                }
                if (!BookCaseManager.getInstance().isExistById(bookId)
                        && mBookInfoBean != null
                        && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                    showJoinBookShelfDialog();
                } else {
                    finish();
                }
                return true;
            // Without volume flipping the volume-down case falls through to the volume-up check,
            // which gives the same answer, and then to the default handling.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    return true;
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    if (mPageWidget != null) {
                        mPageWidget.nextPage();
                    }
                    return true;
                }
            case KeyEvent.KEYCODE_VOLUME_UP:
                if (SettingManager.getInstance().isVolumeFlipEnable()) {
                    if (mPageWidget != null) {
                        mPageWidget.prePage();
                    }
                    return true;
                }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Login finished: the pay overlay is refreshed and its captured bitmap redrawn, any
            // saved red-packet state is restored, and the button that sent the user to login is
            // clicked again.
            case Login_Code:
                hideDialog();
                if (Constants.isLogin()) {
                    ToastUtils.showToast("登录成功");
                    showPay();
                    setCurPay();
                    getLocalNewUserWelfare();
                    if (isSingleChapterBuyToLogin) {
                        mPayViewHolder.buy.performClick();
                    } else {
                        mPayViewHolder.back.performClick();
                    }
                } else {
                    ToastUtils.showToast("登录失败");
                }
                break;
            case Pay_Code:
                if (!Constants.isLogin()) {
                    return;
                }
                // An unchanged balance means the user came back without recharging, which is
                // counted; isShowDialog then decides whether to check for a red packet, and after
                // two or more such visits without a dialog first_open_time is restarted.
                if (Constants.UserInfo.getResult().getBi() == Constants.getIsShowNewUserWelfare().getBefore_pay_bi()) {
                    Constants.getIsShowNewUserWelfare().setOpen_pay_activity_num(Constants.getIsShowNewUserWelfare().getOpen_pay_activity_num() + 1);
                }
                if (Constants.getIsShowNewUserWelfare().isShowDialog(System.currentTimeMillis())) {
                    if (Constants.isLogin()) {
                        checkHaveHB(0);
                    }
                } else {
                    if (Constants.getIsShowNewUserWelfare().getOpen_pay_activity_num() >= 2) {
                        Constants.getIsShowNewUserWelfare().setFirst_open_time(System.currentTimeMillis());
                    }
                }
                // The purchase is retried whatever the balance: a paid chapter fetch or the batch
                // pay, depending on how the recharge was started.
                if (isSingleChapterBuyToPay) {
                    hideReadBar();
                    isBuy = true;
                    LogUtil.i("getChapter");
                    getChapter(currentChapter);
                } else {
                    memberChapterBatch("pay");
                }
                break;
            case Pay_Code_5RMB:
                PublicApiUtils.refreshMoney(mReadActivity);
                hideReadBar();
                isBuy = true;
                LogUtil.i("getChapter");
                getChapter(currentChapter);
                break;
            // Request 5471: on Android M and later, if this app may write system settings, the
            // screen timeout is set to 600000 ms (ten minutes).
            case 5471:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(this)) {
                        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 600000);
                    }
                }
                break;
            // Request 9002 reloads the chapter list; 9003 fetches the current chapter after a 200
            // ms delay.
            case 9002:
                getBookChapters();
                break;
            case 9003:
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogUtil.i("getChapter");
                        getChapter(currentChapter);
                    }
                }, 200);
                break;
        }
    }

    /**
     * Switches between night and a day theme. The night flag is saved under two keys and in
     * Constants, the skin library loads the night skin or restores the default, and the status bar
     * mode follows. The widget, theme grid, swatches, backgrounds and menu colours are then
     * reapplied, and the pay overlay bitmap is captured again in the new colours. Nothing happens
     * before the widget exists.
     */
    private void changedMode(boolean isNightMode, int curTheme) {
        LogUtil.i("---------------");
        if (mPageWidget == null) {
            return;
        }
        isNight = isNightMode;
        SharedPreferencesUtil.getLocalInstance().putBoolean("isNight", isNightMode);
        if (isNightMode) {
            modeChangeIv.setImageResource(R.drawable.rd_switch_day);
        } else {
            modeChangeIv.setImageResource(R.drawable.rd_switch_night);
        }
        this.curTheme = curTheme;
        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.NIGHT_MODE, isNightMode);
        Constants.isNightTheme = isNightMode;
        EventBus.getDefault().post(new MessageEvent(301));

        if (isNightMode) {
            SkinCompatManager.getInstance().loadSkin("night", 1);
            AppUtils.setStatusBarMode(this, !Constants.isNightTheme);
        } else {
            SkinCompatManager.getInstance().restoreDefaultTheme();
            AppUtils.setStatusBarMode(this, !Constants.isNightTheme);
        }

        mPageWidget.setTheme(this.curTheme);
        mThemeChoiceGvAdapter.setChoice_id(this.curTheme);
        mThemeChoiceGvAdapter.notifyDataSetChanged();
        changeThemeIv(curTheme);
        ThemeManager.setThemeColor(mPageWidget, isNightMode, curTheme);
        ThemeManager.setThemeDrawable(mRlBookReadRoot, isNightMode, curTheme);
        ThemeManager.setThemeDrawable(flReadWidget, isNightMode, curTheme);
        mPageWidget.setBackground(new BitmapDrawable(ThemeManager.getThemeDrawable(curTheme)));
        ThemeManager.setReaderTheme(this.curTheme, mRlBookReadRoot);
        setMenuColor();
        setCurPay();
    }

    /**
     * Compound drawables keep whatever bounds they carry, so each drawable gets its intrinsic size
     * before being set. The seek bars keep the old progress drawable's bounds so the replacement
     * draws at the same size before the next layout.
     */
    private void setMenuColor() {
        int bg;
        int text;
        Drawable drawable;
        if (isNight) {
            bg = ContextCompat.getColor(this, R.color.md_grey_800);
            text = ContextCompat.getColor(this, R.color.md_grey_500);
            topDownloadIv.setImageResource(R.drawable.topbar_download_night);
            topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_night);
            topMoreIv.setImageResource(R.drawable.topbar_more_night);
            drawable = ContextCompat.getDrawable(this, R.drawable.topbar_back_night);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            topBackIv.setCompoundDrawables(drawable, null, null, null);

            drawable = ContextCompat.getDrawable(this, R.drawable.toolbarmulu_night);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botMenuTv.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.toolbarset_night);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botSettingTv.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.toolbarpl_night);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botPlTv.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.toolbarmore_night);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botMoreTv.setCompoundDrawables(null, drawable, null, null);

            drawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_theme_night);
            Rect rect = chapterSb.getProgressDrawable().getBounds();
            chapterSb.setProgressDrawable(drawable);
            chapterSb.getProgressDrawable().setBounds(rect);
            drawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_theme_night);
            rect = seekBarLightness.getProgressDrawable().getBounds();
            seekBarLightness.setProgressDrawable(drawable);
            seekBarLightness.getProgressDrawable().setBounds(rect);

        } else {
            bg = ContextCompat.getColor(this, R.color.white);
            text = ContextCompat.getColor(this, R.color.md_grey_800);

            topDownloadIv.setImageResource(R.drawable.topbar_download_day);
            topAddMarkIv.setImageResource(R.drawable.topbar_bookmark_day);
            topMoreIv.setImageResource(R.drawable.toolbar_more_day);
            drawable = ContextCompat.getDrawable(this, R.drawable.topbar_back);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            topBackIv.setCompoundDrawables(drawable, null, null, null);

            drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_mulu_day);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botMenuTv.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_set_day);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botSettingTv.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_pl_day);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botPlTv.setCompoundDrawables(null, drawable, null, null);
            drawable = ContextCompat.getDrawable(this, R.drawable.toolbar_more_day);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            botMoreTv.setCompoundDrawables(null, drawable, null, null);

            drawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_theme_day);
            Rect rect = chapterSb.getProgressDrawable().getBounds();
            chapterSb.setProgressDrawable(drawable);
            chapterSb.getProgressDrawable().setBounds(rect);
            drawable = ContextCompat.getDrawable(this, R.drawable.seek_bar_theme_day);
            rect = seekBarLightness.getProgressDrawable().getBounds();
            seekBarLightness.setProgressDrawable(drawable);
            seekBarLightness.getProgressDrawable().setBounds(rect);
        }
        rlReadAaSet.setBackgroundColor(bg);
        mLlBookReadBottomSetting.setBackgroundColor(bg);
        mLlBookReadTop.setBackgroundColor(bg);

        topBackIv.setTextColor(text);
        last_chapter.setTextColor(text);
        next_chapter.setTextColor(text);
        botMenuTv.setTextColor(text);
        botSettingTv.setTextColor(text);
        botPlTv.setTextColor(text);
        botMoreTv.setTextColor(text);

        setPayLayoutColor();
    }

    /**
     * The overlay lines and text take the theme's text colour. The buy background must be a
     * GradientDrawable for the 1 dp stroke, and the same drawable object is set on back, so both
     * buttons share one outline.
     */
    private void setPayLayoutColor() {
        LogUtil.i("---------------");
        int color = ThemeManager.getThemeTextColor(curTheme);
        mPayViewHolder.line_left.setBackgroundColor(color);
        mPayViewHolder.line_right.setBackgroundColor(color);
        mPayViewHolder.title.setTextColor(color);
        mPayViewHolder.buy.setTextColor(color);
        mPayViewHolder.back.setTextColor(color);

        GradientDrawable background = (GradientDrawable) mPayViewHolder.buy.getBackground();
        background.setStroke(DpiUtils.dipTopx(1), color);
        mPayViewHolder.buy.setBackground(background);
        mPayViewHolder.back.setBackground(background);
    }

    /**
     * Only an index 0 to 3 highlights a swatch; night (-1) and grid themes (4 and up) show all
     * four unselected.
     */
    private void changeThemeIv(int theme) {
        LogUtil.i("---------------");
        for (int i = 0; i < mImageViewList.size(); i++) {
            if (theme == i) {
                mImageViewList.get(i).setImageResource(themeSelectedIconIds[i]);
            } else {
                mImageViewList.get(i).setImageResource(themeIconIds[i]);
            }
        }
    }

    /**
     * When isHideBar is false the call only sets it back to true, leaving the panels open.
     * Otherwise every bar and panel is hidden with its animation, and the status bar is hidden 200
     * ms later, only if showReadBar had shown it.
     */
    private synchronized void hideReadBar() {
        LogUtil.i("---------------");
        if (isHideBar) {
            goneWithUpAnim(mLlBookReadTop);
            goneWithDownAnim(mPayDetailViewHolder.mPayDetail);
            goneWithDownAnim(mLlBookReadBottom);
            goneWithDownAnim(rlReadAaSet);
            goneWithScaleAnim(modeChangeIv);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isShowStateBar) {
                        hideStatusBar();
                        isShowStateBar = false;
                    }
                }
            }, 200);
        } else {
            isHideBar = true;
        }
    }

    /**
     * A centre tap while the unlock panel is open closes it instead of opening the menu. The
     * settings area is reset to the main settings, not the theme grid.
     */
    private synchronized void showReadBar() {
        LogUtil.i("---------------");
        if (mPayDetailViewHolder.mPayDetail.getVisibility() == View.VISIBLE) {
            hideReadBar();
            return;
        }
        showStatusBar();
        theme_gv.setVisibility(View.GONE);
        setting_layout.setVisibility(View.VISIBLE);
        isShowStateBar = true;
        visibleWithDownAnim(mLlBookReadTop);
        visibleWithUpAnim(mLlBookReadBottom);
        visibleWithScaleAnim(modeChangeIv);
    }

    /**
     * isShowStateBar is set by showReadBar and cleared only by the delayed part of hideReadBar, so
     * a second tap within 200 ms of hiding still counts as "shown".
     */
    private synchronized void toggleReadBar() {
        LogUtil.i("---------------");
        if (isShowStateBar) {
            hideReadBar();
        } else {
            showReadBar();
        }
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        if (mChapterList == null || mChapterList.isEmpty()) {
            return;
        }

        switch (v.getId()) {
            case R.id.rlReadAaSet:
                break;
            case R.id.ivBack:
                if (!BookCaseManager.getInstance().isExistById(bookId)
                        && mBookInfoBean != null
                        && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                    showJoinBookShelfDialog();
                } else {
                    finish();
                }
                break;
            case R.id.top_download:
                if (Constants.isLogin()) {
                    MapUtils.clear();
                    MapUtils.getMap().put("book_id", mBookInfoBean.getId());
                    DoSkipToActivityByClass(DownloadChaptersActivity.class, MapUtils.getMap());
                } else {
                    PublicApiUtils.IsOnBackPressed();
                    DoSkipToActivityByClass(AccountsLoginActivity.class);
                }
                break;
            case R.id.top_book_mark:
                // Tag 0 adds a bookmark at the widget's read position (chapter, start, end); the
                // chapter is stored one-based, the end is 0 when the start is 0, and the title is
                // looked up only for a chapter in range. Tag 1 deletes the matching bookmark.
                if ((int) v.getTag() == 0) {
                    int[] result = mPageWidget.getReadPos();
                    BookMark bookMark = new BookMark();
                    bookMark.chapter = result[0] + 1;
                    bookMark.startPos = result[1];
                    if (bookMark.startPos == 0) {
                        bookMark.endPos = 0;
                    } else {
                        bookMark.endPos = result[2];
                    }
                    if (bookMark.chapter >= 1 && bookMark.chapter <= mChapterList.size()) {
                        bookMark.title = mChapterList.get(bookMark.chapter - 1).getTitle().trim();
                    }
                    bookMark.desc = mPageWidget.getHeadLine();

                    if (SettingManager.getInstance().addBookMark(bookId, bookMark)) {
                        showIsMark(currentChapter);
                    } else {
                        ToastUtils.showToast("书签已存在");
                    }
                } else {
                    int[] result = mPageWidget.getReadPos();
                    BookMark bookMark = new BookMark();
                    bookMark.chapter = result[0] + 1;
                    bookMark.startPos = result[1];
                    if (bookMark.startPos == 0) {
                        bookMark.endPos = 0;
                    } else {
                        bookMark.endPos = result[2];
                    }
                    if (bookMark.chapter >= 1 && bookMark.chapter <= mChapterList.size()) {
                        bookMark.title = mChapterList.get(bookMark.chapter - 1).getTitle().trim();
                    }
                    if (SettingManager.getInstance().deleteBookMarks(bookId, bookMark)) {
                        showIsMark(currentChapter);
                    } else {
                        ToastUtils.showToast("书签不存在");
                    }
                }
                break;
            case R.id.top_more:
                ReadMoreFunctionDialog dialog = new ReadMoreFunctionDialog();
                dialog.show(getFragmentManager(), "more function");
                dialog.setOnShareListener(new ReadMoreFunctionDialog.OnShareListener() {
                    @Override
                    public void shareType(SHARE_MEDIA share_media) {
                        if (Constants.sShareLinkEntity == null || mBookInfoBean == null) {
                            return;
                        }
                        //分享图标
                        UMImage image = new UMImage(mReadActivity, mBookInfoBean.getPic());
                        // The share link is the configured prefix plus the book id, then "?u=" and
                        // the user id, which is left empty when not logged in.
                        String url = Constants.sShareLinkEntity.getResult().getShare_link()
                                .concat(String.valueOf(mBookInfoBean.getId()))
                                .concat("?u=")
                                .concat(Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
                        String detail = "我正在读【掌读App】看《" + mBookInfoBean.getTitle() + "》推荐给你...";
                        UMWeb web = new UMWeb(url);
                        web.setTitle(mBookInfoBean.getTitle());
                        web.setDescription(detail);
                        web.setThumb(image);
                        new ShareAction(mReadActivity).withMedia(web)
                                .setPlatform(share_media)
                                .setCallback(new CustomNotRewardShareListener(mReadActivity)).share();
                    }

                    @Override
                    public void skip(int menu_id) {
                        switch (menu_id) {
                            case R.id.book_case:
                                EventBus.getDefault().post(new MessageEvent(34));

                                DoSkipToActivityByClass(MainActivity.class);
                                break;
                            case R.id.book_detail:
                                MapUtils.clear();
                                MapUtils.getMap().put("book_id", mBookInfoBean.getId());
                                DoSkipToActivityByClass(BookDetailActivity.class, MapUtils.getMap());
                                break;
                            case R.id.book_award:
                                if (mBookInfoBean != null) {
                                    MapUtils.clear();
                                    MapUtils.getMap().put("book_bean", mBookInfoBean);
                                    DoSkipToActivityByClass(AwardActivity.class, MapUtils.getMap());
                                }
                                break;
                        }
                    }
                });
                break;
            case R.id.bottom_menu:
                if (mBookInfoBean != null && !TextUtils.isEmpty(mBookInfoBean.getTitle())) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("BOOK_ID", bookId);
                    map.put("BOOK_NAME", mBookInfoBean.getTitle());
                    map.put("CUR_ID", currentChapter);
                    DoSkipToActivityByClass(BookChaptersActivity.class, map);
                }
                break;
            case R.id.bottom_set:
                gone(mLlBookReadBottom, modeChangeIv);
                visibleWithUpAnim(rlReadAaSet);
                break;
            case R.id.bottom_pl:
                if (mBookInfoBean != null) {
                    MapUtils.clear();
                    MapUtils.getMap().put("book_info", mBookInfoBean);
                    DoSkipToActivityByClass(BookRecommendListActivity.class, MapUtils.getMap());
                }
                break;
            case R.id.bottom_more:
                if (mBookInfoBean != null) {
                    MapUtils.clear();
                    MapUtils.getMap().put("book_id", mBookInfoBean.getId());
                    MapUtils.getMap().put("chapter_id", mChapterList.get(currentChapter).getId());
                }
                DoSkipToActivityByClass(ReadSetingMoreActivity.class, MapUtils.getMap());
                break;
            // Font size stays between 12 and 30 inclusive; a tap at either limit only shows a
            // toast, and the default button resets it to 18.
            case R.id.size_minus:
                if (mFontSize == 12) {
                    ToastUtils.showToast("不能再小了");
                    return;
                }
                calcFontSize(--mFontSize);
                mSizeNumberTv.setText(String.valueOf(mFontSize));
                break;
            case R.id.size_add:
                if (mFontSize == 30) {
                    ToastUtils.showToast("不能再大了");
                    return;
                }
                calcFontSize(++mFontSize);
                mSizeNumberTv.setText(String.valueOf(mFontSize));
                break;
            // Spacing choices map 1 to 1.0, 2 to 1.2 and 3 to 1.5; each saves its number and
            // highlights its own button, and the default button acts like choice 1.
            case R.id.line_space_default:
                isHideBar = false;
                mPageWidget.setLine_space(1.0F);
                SharedPreferencesUtil.getLocalInstance().putInt(
                        StaticKey.SharedPreferencesPKey.Line_Space, 1
                );
                line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg2);
                line_space_1.setImageResource(R.drawable.day_setline_spacing_select01);
                line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_2.setImageResource(R.drawable.day_setline_spacing_02);
                line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_3.setImageResource(R.drawable.day_setline_spacing_03);
                break;
            case R.id.line_space_1:
                isHideBar = false;
                mPageWidget.setLine_space(1.0F);
                SharedPreferencesUtil.getLocalInstance().putInt(
                        StaticKey.SharedPreferencesPKey.Line_Space, 1
                );
                line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg2);
                line_space_1.setImageResource(R.drawable.day_setline_spacing_select01);
                line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_2.setImageResource(R.drawable.day_setline_spacing_02);
                line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_3.setImageResource(R.drawable.day_setline_spacing_03);
                break;
            case R.id.line_space_2:
                isHideBar = false;
                mPageWidget.setLine_space(1.2F);
                SharedPreferencesUtil.getLocalInstance().putInt(
                        StaticKey.SharedPreferencesPKey.Line_Space, 2
                );
                line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg2);
                line_space_2.setImageResource(R.drawable.day_setline_spacing_select02);
                line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_1.setImageResource(R.drawable.day_setline_spacing_01);
                line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_3.setImageResource(R.drawable.day_setline_spacing_03);
                break;
            case R.id.line_space_3:
                isHideBar = false;
                mPageWidget.setLine_space(1.5F);
                SharedPreferencesUtil.getLocalInstance().putInt(
                        StaticKey.SharedPreferencesPKey.Line_Space, 3
                );
                line_space_3.setBackgroundResource(R.drawable.shape_read_set_bg2);
                line_space_3.setImageResource(R.drawable.day_setline_spacing_select03);
                line_space_1.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_1.setImageResource(R.drawable.day_setline_spacing_01);
                line_space_2.setBackgroundResource(R.drawable.shape_read_set_bg);
                line_space_2.setImageResource(R.drawable.day_setline_spacing_02);
                break;
            case R.id.font_size_default:
                mFontSize = 18;
                calcFontSize(mFontSize);
                mSizeNumberTv.setText(String.valueOf(mFontSize));
                break;
            case R.id.theme_white:
                changedMode(false, 0);
                break;
            case R.id.theme_yellow:
                changedMode(false, 1);
                break;
            case R.id.theme_green:
                changedMode(false, 2);
                break;
            case R.id.theme_blue:
                changedMode(false, 3);
                break;
            case R.id.more_theme:
                theme_gv.setVisibility(View.VISIBLE);
                setting_layout.setVisibility(View.GONE);
                break;
            // Leaving night restores the day theme saved in SettingManager; entering it uses -1.
            case R.id.day_night_change_iv:
                if (isNight) {
                    changedMode(false, SettingManager.getInstance().getReadTheme());
                } else {
                    changedMode(true, -1);
                }
                break;
            case R.id.read_time_entrance:
                if (Constants.isLogin()) {
                    MapUtils.clear();
                    MapUtils.getMap().put("is_move", true);
                    DoSkipToActivityByClass(WelfareActivity.class, MapUtils.getMap());
                } else {
                    ToastUtils.showToast("请先登录");
                    PublicApiUtils.IsOnBackPressed();
                    DoSkipToActivityByClass(AccountsLoginActivity.class);
                }
                break;
            case R.id.award:
                if (mBookInfoBean != null) {
                    MapUtils.clear();
                    MapUtils.getMap().put("book_bean", mBookInfoBean);
                    DoSkipToActivityByClass(AwardActivity.class, MapUtils.getMap());
                }
                break;
        }
    }

    /**
     * act "" asks for a batch quote and act "pay" buys the unbought chapters. The panel's buy
     * button is disabled until the answer or error arrives, and only the pay request shows the
     * loading view.
     */
    private void memberChapterBatch(String act) {
        mPayDetailViewHolder.buy.setEnabled(false);
        Map<String, String> map = NetParams.getMap();
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(proofReadingTime);
        map.put("key", key);
        map.put("verify", proofReadingTime);
        map.put("source", "2");
        map.put("bid", bookId);
        map.put("act", act);
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        Map<String, String> checkParams = CheckParams.checkNull(map);
        LogUtil.i("https://az.books.example/p/member_chapter_batch.php");
        if (act.equals("pay")) {
            showDialog();
        }
        LogUtil.i("网络请求 memberChapterBatch");
        PostFormBuilder postFormBuilder = OkHttpUtils.post().url("https://az.books.example/p/member_chapter_batch.php");
        postFormBuilder.params(checkParams).build().execute(new EntityCallback<MemberChapterBatchEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                LogUtil.e(call.request().body());
                LogUtil.e(e.getMessage());
                mPayDetailViewHolder.buy.setEnabled(true);
                if (act.equals("pay")) {
                    hideDialog();
                    ToastUtils.showCustomToast(R.drawable.failure_white, "解锁失败");
                }
            }

            @Override
            public void onResponse(MemberChapterBatchEntity response, int id) {
                mPayDetailViewHolder.buy.setEnabled(true);
                hideDialog();
                if (response == null) {
                    return;
                }
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    // A quote switches the panel to batch mode. If the panel is already open only
                    // the balances are refreshed; otherwise it is filled with the chapter count,
                    // discounted and original prices, and opened. Vouchers count toward the
                    // discounted price.
                    if (TextUtils.isEmpty(act)) {
                        isSingleChapterBuy = false;
                        if (mPayDetailViewHolder.mPayDetail.getVisibility() == View.VISIBLE) {
                            mPayDetailViewHolder.user_quan.setText(Constants.UserInfo.getResult().getVouchers() + "书券");
                            mPayDetailViewHolder.user_bi.setText(Constants.UserInfo.getResult().getBi() + "书币");
                        } else {
                            mPayDetailViewHolder.chapter_title.setText("解锁全部未购章节");
                            mPayDetailViewHolder.buy_chapter.setText("共" + response.getResult().getInfo().getChapter_num() + "章");
                            mPayDetailViewHolder.word_num.setText("价格：" + response.getResult().getInfo().getDiscount_price()
                                    + "书币  （原价：" + response.getResult().getInfo().getOriginal_price() + "书币）");
                            mPayDetailViewHolder.user_quan.setText(Constants.UserInfo.getResult().getVouchers() + "书券");
                            mPayDetailViewHolder.user_bi.setText(Constants.UserInfo.getResult().getBi() + "书币");
                            SpannableString spannableString =
                                    new SpannableString("合计：" + response.getResult().getInfo().getDiscount_price() + "书币");
                            spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mReadActivity, R.color.colorAccent)),
                                    3, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            mPayDetailViewHolder.money.setText(spannableString);

                            ImageByGlide.setImage(mReadActivity, mBookInfoBean.getPic(), mPayDetailViewHolder.book_cover);

                            if (response.getResult().getInfo().getDiscount_price() <= Constants.UserInfo.getResult().getBi()
                                    + Constants.UserInfo.getResult().getVouchers()) {
                                mPayDetailViewHolder.buy.setText("立即解锁");
                            } else {
                                mPayDetailViewHolder.buy.setText("充值并解锁");
                            }
                            mPayDetailViewHolder.autoSwitch.setChecked(true);
                            visibleWithUpAnim(mPayDetailViewHolder.mPayDetail);
                        }
                    } else if (act.equals("pay")) {
                        if (!TextUtils.isEmpty(response.getResult().getBuy_info())
                                && response.getResult().getBuy_info().equals("ok")) {
                            ToastUtils.showCustomToast(R.drawable.gou_white, "解锁成功");
                            hideDialog();
                            hideReadBar();
                            LogUtil.i("getChapter");
                            getChapter(currentChapter);
                            cacheLastNextChapter();
                            addToBookCase();
                        }
                    }
                } else {
                    // A failed pay shows the server message for single-purchase books; for normal
                    // books it asks for a fresh quote so the panel shows the current price and
                    // balance.
                    if (act.equals("pay")) {
                        if (is_short) {
                            if (!TextUtils.isEmpty(response.getMsg())) {
                                ToastUtils.showToast(response.getMsg());
                            }
                        } else {
                            memberChapterBatch("");
                        }
                    }
                }
            }
        });
    }

    /**
     * Prefetches the chapters before and after the current one, skipping the current index and any
     * index outside the list, e.g. at chapter 0 only chapter 1 is checked. A missing file or one
     * shorter than 50 characters is fetched 100 ms later. Local-storage books are skipped.
     */
    private void cacheLastNextChapter() {
        if (mBookInfoBean.isFromSD()) {
            return;
        }
        for (int i = currentChapter - 1; i <= currentChapter + 1 && i <= mChapterList.size(); i++) {
            if (i < mChapterList.size() && i >= 0) {
                if (i != currentChapter) {
                    int cid2 = Integer.parseInt(mChapterList.get(i).getId());
                    File file2 = CacheManager.getInstance().getChapterFile(bookId, cid2);
                    if (file2 == null || FileUtils.getFileStringLength(file2) < 50) {
                        final int finalI = i;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                LogUtil.i("getChapter");
                                getChapter(finalI);
                            }
                        }, 100);
                    }
                }
            }
        }
    }

    /**
     * INVISIBLE instead of GONE keeps the overlay laid out, so later captures in setCurPay and
     * setNextPay get its real size.
     */
    private void hidePay() {
        mPayViewHolder.pay_layout.setVisibility(View.INVISIBLE);
    }

    @SuppressLint("SetTextI18n")
    private void showPay() {
        if (TextUtils.isEmpty(mBookInfoBean.getPrice_yj())) {
            ToastUtils.showToast(getResources().getString(R.string.network_error));
            return;
        }
        mPayViewHolder.pay_layout.setVisibility(View.VISIBLE);
        setPayLayoutColor();
        String price = mBookInfoBean.getPrice_yj();
        if (!mBookInfoBean.getPrice_yhj().equals("0.00")) {
            price = mBookInfoBean.getPrice_yhj();
        }
        if (is_short) {
            mPayViewHolder.buy.setText("解锁全本（ " + price + "元 ）");
        } else {
            mPayViewHolder.buy.setText("解锁本章");
        }
        // A promotion (activity_ident 1) turns back into the promotion button: its title, plus the
        // discounted yuan price for single-purchase books, a corner image and a rounded
        // background. Without one the label is "返回", which makes the button exit.
        if (activityChapterEntity != null &&
                activityChapterEntity.getResult().getActivity_ident() == 1) {
            {
                if (!TextUtils.isEmpty(activityChapterEntity.getResult().getActivity_title())) {
                    mPayViewHolder.back.setText(activityChapterEntity.getResult().getActivity_title());
                }
            }
            if (!TextUtils.isEmpty(activityChapterEntity.getResult().getActivity_subscript())) {
                String title = activityChapterEntity.getResult().getActivity_title();
                if (is_short) {
                    title = title + "（" + activityChapterEntity.getResult().getPrice_zk() + "元）";
                }
                mPayViewHolder.back.setText(title);
                mPayViewHolder.activity_iv.setVisibility(View.VISIBLE);
                ImageByGlide.setImage(this, activityChapterEntity.getResult().getActivity_subscript(), mPayViewHolder.activity_iv, 0);
            } else {
                mPayViewHolder.activity_iv.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(activityChapterEntity.getResult().getActivity_background())) {
                ImageByGlide.setRoundImage(this, activityChapterEntity.getResult().getActivity_background(),
                        mPayViewHolder.activity_bg_iv, 5, 0);
            }
        } else {
            mPayViewHolder.back.setText("返回");
            mPayViewHolder.activity_iv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示第三方登录对话框（1：QQ，3：微信）
     */
    private void showLoginDialog() {
        // The dialog instance is reused but its listeners are set again on every call. The chosen
        // channel is stored in cid for authListener, and the loading view stays up until the auth
        // callback or the login result.
        if (mLoginInDialog == null) {
            mLoginInDialog = LoginInDialog.newInstance();
        }
        mLoginInDialog.show(getFragmentManager(), "login_in");
        mLoginInDialog.setOnLoginListener(new LoginInDialog.OnLoginListener() {
            @Override
            public void login(int loginType) {
                showDialog();
                switch (loginType) {
                    case 1:
                        cid = 1;
                        mUMShareAPI.getPlatformInfo(mReadActivity, SHARE_MEDIA.QQ, authListener);
                        break;
                    case 3:
                        cid = 3;
                        mUMShareAPI.getPlatformInfo(mReadActivity, SHARE_MEDIA.WEIXIN, authListener);
                        break;
                }
            }
        });
        mLoginInDialog.setOnDismissListener(new LoginInDialog.OnDismissListener() {
            @Override
            public void miss() {
                hideStatusBar();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mBookInfoBean != null && !mChapterList.isEmpty()) {
            ReadHistoryBean readHistoryBean = new ReadHistoryBean();
            readHistoryBean.setB_id(mBookInfoBean.getId());
            readHistoryBean.setBook_name(mBookInfoBean.getTitle());
            readHistoryBean.setBook_cover_path(mBookInfoBean.getPic());
            readHistoryBean.setTime(System.currentTimeMillis());
            readHistoryBean.setWriter(mBookInfoBean.getContact());
            readHistoryBean.setChapter_num(Integer.parseInt(mBookInfoBean.getChapter_count()));
            readHistoryBean.setRead_chapter(mChapterList.get(currentChapter).getTitle());
            readHistoryBean.setDaodu(mBookInfoBean.getDaodu());
            SQLUtils.addReadHistory(readHistoryBean, true);
            EventBus.getDefault().post(new MessageEvent(11002));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once initPagerWidget has run, and unregisterReceiver
        // throws for an unregistered receiver, so the error is swallowed.
        try {
            unregisterReceiver(receiver);
        } catch (Exception e) {

        }
        // Nulling the widget makes the delayed pay-bitmap runnables and the broadcast receiver
        // skip it. The red-packet state is cached for the user, and requests tagged with this
        // activity are cancelled.
        mPageWidget = null;
        if (Constants.isLogin()) {
            ACache.get(mReadActivity).put(Constants.UserInfo.getResult().getId() + StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME,
                    Constants.getIsShowNewUserWelfare(), 1800);
        }
        OkHttpUtils.getInstance().cancelTag(this);
        EventBus.getDefault().unregister(this);
        System.gc();
    }

    /**
     * Captures the overlay view as a bitmap and hands it to the widget 200 ms later as the current
     * page's pay image; the widget is checked again inside the runnable because it may have been
     * destroyed in the meantime.
     */
    private void setCurPay() {
        LogUtil.i("---------------");
        if (mPayViewHolder.pay_layout == null) {
            return;
        }
        pay_bitmap = ViewsUtils.getBitmapByView(mPayViewHolder.pay_layout);
        if (pay_bitmap == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPageWidget != null) {
                    mPageWidget.setPayCurBitmap(pay_bitmap);
                }
            }
        }, 200);
    }

    /**
     * Same capture for the page being turned to; AnimStart calls it between showPay and hidePay,
     * so the capture happens while the overlay is visible.
     */
    private void setNextPay() {
        LogUtil.i("---------------");
        if (mPageWidget == null || mPayViewHolder.pay_layout == null) {
            return;
        }
        pay_bitmap = ViewsUtils.getBitmapByView(mPayViewHolder.pay_layout);
        if (pay_bitmap == null) {
            return;
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPageWidget != null) {
                    mPageWidget.setPayNextBitmap(pay_bitmap);
                }
            }
        }, 200);
    }

    /**
     * Clears startRead so the chapter is really shown, lets readCurrentChapter choose between
     * cache and network, closes the bars and prefetches the neighbours.
     */
    private void skipChapter(int position) {
        showIsMark(position);
        gone(mTvBookReadTocTitle);
        currentChapter = position;
        startRead = false;
        chapterSb.setProgress(position);
        LogUtil.i("getChapter");
        readCurrentChapter();
        hideReadBar();
        if (!mBookInfoBean.isFromSD()) {
            cacheLastNextChapter();
        }
    }

    /**
     * 跳转到指定位置章节
     *
     * @param position   章节
     * @param startPoint 定位
     */
    private void skipChapterAndPoint(int position, int startPoint) {
        LogUtil.i("---------------");
        // Marking the widget unprepared makes showChapterRead call init rather than jumpToChapter,
        // right after the progress with this start point is saved.
        if (mPageWidget != null) {
            mPageWidget.isPrepared = false;
        }
        SettingManager.getInstance().saveReadProgress(bookId, position, startPoint, 0);
        showIsMark(position);
        gone(mTvBookReadTocTitle);
        currentChapter = position;
        startRead = false;
        chapterSb.setProgress(position);
        LogUtil.i("getChapter");
        readCurrentChapter();
        if (!mBookInfoBean.isFromSD()) {
            cacheLastNextChapter();
        }
    }

    /**
     * The seek bar runs from 0 to size - 1, e.g. 120 chapters give 0 to 119, and its toast shows
     * the chapter plus one; the jump happens when the finger lifts. The previous and next buttons
     * stop at the first chapter and at the seek bar maximum.
     */
    private void initTocList() {
        LogUtil.i("---------------");
        int max = mChapterList.size() - 1;
        chapterSb.setMax(max);
        chapterSb.setProgress(currentChapter);
        chapterSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    ToastUtils.showCenterToast("第 " + (progress + 1) + " 章");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                LogUtil.i("skipChapter");
                skipChapter(seekBar.getProgress());
            }
        });
        last_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter > 0) {
                    currentChapter--;
                    ToastUtils.showCenterToast("第 " + (currentChapter + 1) + " 章");
                    LogUtil.i("skipChapter");
                    skipChapter(currentChapter);
                } else {
                    ToastUtils.showCenterToast("没有上一章了");
                }
            }
        });
        next_chapter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentChapter != chapterSb.getMax()) {
                    currentChapter++;
                    ToastUtils.showCenterToast("第 " + (currentChapter + 1) + " 章");
                    LogUtil.i("skipChapter");
                    skipChapter(currentChapter);
                } else {
                    ToastUtils.showCenterToast("没有下一章了");
                }
            }
        });
    }

    /**
     * Applies the reader theme and menu colours and shows the saved font size; local-storage books
     * hide the download and more buttons.
     */
    private void initAASet() {
        LogUtil.i("---------------");
        ThemeManager.setReaderTheme(curTheme, mRlBookReadRoot);
        setMenuColor();
        findViewById(R.id.read_time_entrance).setOnClickListener(this);
        mFontSize = SettingManager.getInstance().getReadFontSize();
        mSizeNumberTv.setText(String.valueOf(mFontSize));
        if (mBookInfoBean.isFromSD()) {
            topDownloadIv.setVisibility(View.GONE);
            topMoreIv.setVisibility(View.GONE);
        } else {
            topDownloadIv.setVisibility(View.VISIBLE);
        }
    }

    private void calcFontSize(int fontSize) {
        // isHideBar is cleared before the range check, so even an out-of-range size keeps the
        // panel open on the next hide. The size is saved in dp and given to the widget in pixels.
        isHideBar = false;
        if (fontSize < 12 || fontSize > 30) {
            return;
        }
        SettingManager.getInstance().saveFontSize(fontSize);
        mPageWidget.setFontSize(DpiUtils.dipTopx(fontSize));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 41001:
                BookMark bookMark = (BookMark) event.getData();
                // Bookmark chapters are one-based, so bookmark chapter 3 jumps to index 2 at the
                // saved start position.
                skipChapterAndPoint(bookMark.chapter - 1, bookMark.startPos);
                break;
            case 99998:
                if (mBookInfoBean != null) {
                    MapUtils.getMap().clear();
                    MapUtils.getMap().put("bean", mBookInfoBean);
                    DoSkipToActivityByClass(MoreBooksActivity.class, MapUtils.getMap());
                }
                break;
            case 41002:
                LogUtil.i("skipChapter");
                skipChapter((int) event.getData());
                break;
            case 41003:
                mPageWidget.setPageTurning(SharedPreferencesUtil.getLocalInstance()
                        .getInt(StaticKey.SharedPreferencesPKey.PagerTurnningSharedPreferencesKey));
                break;
            // Countdown tick: time left is end_time minus now, floored at 0 and shown as mm:ss,
            // e.g. 125000 ms is 125 s, shown as 02:05; minutes wrap at 60. At zero the red-packet
            // state is reset and its cache entry, icon and thread are cleared.
            case 100:
                long time = Constants.getIsShowNewUserWelfare().getEnd_time() - System.currentTimeMillis();
                if (time < 0) {
                    time = 0;
                }
                long sec = time / 1000;//剩余多少秒
                int s = (int) (sec % 60);
                int m = (int) (sec / 60 % 60);
                StringBuilder builder = new StringBuilder();
                builder.append(m < 10 ? "0" + String.valueOf(m) : String.valueOf(m))
                        .append(":")
                        .append(s < 10 ? "0" + String.valueOf(s) : String.valueOf(s));

                timeTv.setText(builder);
                if (time <= 0) {
                    Constants.setIsShowNewUserWelfare(new IsShowNewUserWelfare());
                    if (Constants.isLogin()) {
                        ACache.get(mReadActivity).remove(Constants.UserInfo.getResult().getId() +
                                StaticKey.ACacheKey.SHOW_NEW_USER_HB_TIME);
                    }
                    newUserHBIv.setVisibility(View.GONE);
                    HBThread.newInstance().stopThread();
                    return;
                }
                newUserHBIv.setVisibility(View.VISIBLE);
                break;
            case 101:
                int surPlusMoney = (int) event.getData();
                hideHB(surPlusMoney);
                break;
            // Login result sent as an event; handled the same way as the Login_Code activity
            // result.
            case 41004:
                hideDialog();
                if (Constants.isLogin()) {
                    ToastUtils.showToast("登录成功");
                    showPay();
                    setCurPay();
                    getLocalNewUserWelfare();
                    if (isSingleChapterBuyToLogin) {
                        mPayViewHolder.buy.performClick();
                    } else {
                        mPayViewHolder.back.performClick();
                    }
                } else {
                    ToastUtils.showToast("登录失败");
                }
                break;
        }
    }

    @Override
    protected void onNavigationBarStatusChanged() {
        LogUtil.i("---------------");
        if (mPageWidget != null && mPageWidget.pagefactory != null) {
            int[] point = mPageWidget.pagefactory.getPosition();
            initPagerWidget();
            skipChapterAndPoint(currentChapter, point[1]);
        }
    }
}
