/*
 * Runs the welfare tab: it fetches the user's tasks, balances, scrolling notices and weekly
 * reading rewards from the server and fills the views with them. It also drives an hourly reward
 * clock and builds images for two share flows. A pull to refresh, event 222 or reLoadData fetches
 * the data again. Server time arrives as event 203 and starts a background thread. That thread
 * posts event 208 once a second, and the handler for 208 updates the clock label and the pulse
 * animation. The clock fields time_stamp and time are written by that thread and read on the main
 * thread. Share data is cached in static fields of Constants, so it is fetched only while a cache
 * is still null.
 */
package com.ixrorix.plamreading.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.personal.AccountSettingActivity;
import com.ixrorix.plamreading.activity.personal.DailyCheckinActivity;
import com.ixrorix.plamreading.activity.system.H5Activity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.welfare.BindingInviteCodeActivity;
import com.ixrorix.plamreading.activity.welfare.GetGoldByShareActivity;
import com.ixrorix.plamreading.activity.welfare.GetRedPacketActivity;
import com.ixrorix.plamreading.activity.welfare.GetRedPacketByInviteActivity;
import com.ixrorix.plamreading.activity.welfare.GoldIngotDetailActivity;
import com.ixrorix.plamreading.activity.welfare.MakeMoneyPlanActivity;
import com.ixrorix.plamreading.activity.welfare.MakeMoneyTopActivity;
import com.ixrorix.plamreading.activity.welfare.RedPacketDetailActivity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.adapter.WelfareNewComerRvAdapter;
import com.ixrorix.plamreading.custom_views.AutoScrollTextView;
import com.ixrorix.plamreading.custom_views.TimeLineView;
import com.ixrorix.plamreading.custom_views.dialog.ChoiceShareWayDialog;
import com.ixrorix.plamreading.custom_views.dialog.DailyRedPacketDialog;
import com.ixrorix.plamreading.custom_views.dialog.GetFreeBookDialog;
import com.ixrorix.plamreading.custom_views.dialog.GoldIngotDialog;
import com.ixrorix.plamreading.entity.CheckDailyRedPacketEntity;
import com.ixrorix.plamreading.entity.GetDailyRedPacketEntity;
import com.ixrorix.plamreading.entity.ShareDataEntity;
import com.ixrorix.plamreading.entity.WelfareEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.CustomRewardShareListener;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.BitMapUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.GetShareBitmap;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.TimeUtils;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.ZXingUtils;
import com.ixrorix.plamreading.utils.glideUtils.GlideCircleTransform;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 福利
 */
public class New_Tab_4_Fragment extends BaseFragment implements View.OnClickListener {
    //页面统计的数字标记
    public static final int PTYPE = 6;
    /**
     * Only pull to refresh is enabled. Each refresh ends through finishRefreshing in the welfare
     * request's callbacks.
     */
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    private AutoScrollTextView mAutoScrollTextView;
    private TextView rmbTv;
    private TextView timeTv;
    private TextView mReadTimeTv;
    private TextView mNeedTimeTv;
    private ImageView mRedPacketIv;
    private ImageView mInviteRedPacketIv;
    private TimeLineView mTimeLineView;
    private View clockView;
    /**
     * Pulses clockView while the hourly reward can be claimed. It is built once in initAllViews,
     * started by event 208 and cancelled by any clock tap.
     */
    private ObjectAnimator mObjectAnimator;

    //新手任务adapter
    private WelfareNewComerRvAdapter mNewComerAdapter;
    //每日任务adapter
    private WelfareNewComerRvAdapter mDailyAdapter;
    //阅读时长
    private List<View> mViewList = new ArrayList<>();

    /**
     * Takes no arguments. All views and lists are set up later in initAllViews.
     */
    public static New_Tab_4_Fragment newInstance() {
        return new New_Tab_4_Fragment();
    }

    /**
     * This is the same list instance handed to mNewComerAdapter. onResponse clears and refills it
     * in place, then calls notifyDataSetChanged, so the adapter never needs a new list. After
     * filtering it holds only tasks whose status is not 1.
     */
    private List<WelfareEntity.ResultBean.MissionBean.TaskBean> mNewComerTaskList = new ArrayList<>();
    /**
     * Backs mDailyAdapter the same way. It is replaced by the server's daily list on each success,
     * with no filtering.
     */
    private List<WelfareEntity.ResultBean.MissionBean.TaskBean> mDailyTaskList = new ArrayList<>();

    //元宝
    private TextView goldIngotTv;

    /**
     * These three bitmaps are set by the Glide callbacks and the QR code step in showShareDialog,
     * read by doShare, and set back to null once doShare has run.
     */
    private Bitmap bgBm;
    private Bitmap avatarBm;
    private Bitmap codeBm;

    /**
     * Holds the layout inflated for the most recent share. The 206 path renders it into the shared
     * image.
     */
    private View inviteLayout;
    /**
     * Becomes true after the first successful welfare response. From then on, request errors leave
     * the loaded content on screen instead of showing the retry view.
     */
    private boolean hadLoadData = false;
    /**
     * Holds server time in milliseconds. Event 203 sets it, and the tick thread adds 1000 to it
     * every second. It is sent with a clock claim and compared hour by hour with the stored last
     * claim time.
     */
    private long time_stamp;

    /**
     * Receives the delayed message 0 that onVisible schedules. It shows the free book dialog only
     * once per install, because the flag it sets stops onVisible from scheduling it again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // If the dialog returned by DailyRedPacketDialog.newInstance() is resumed, the method
            // returns before setting the flag. The free book dialog is then scheduled again the
            // next time the tab becomes visible.
            if (DailyRedPacketDialog.newInstance().isResumed()) {
                return;
            }
            GetFreeBookDialog.newInstance().show(getReferenceActivity().getFragmentManager());
            // Once this flag is true, onVisible no longer posts the 5 second message.
            SharedPreferencesUtil.getLocalInstance().putBoolean("show_free_book_dialog_welfare", true);
        }
    };

    /**
     * 分享平台
     */
    private SHARE_MEDIA mSHARE_media;

    /**
     * Only delegates to the base class. View work is done in initAllViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Sets the layout id before calling the base class and registers for EventBus events.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.new_fragment_tab_4);
        // onCreateView can run again for the same instance after its view is destroyed, while
        // unregistering happens only in onDestroy. Registering twice throws in EventBus, so the
        // isRegistered check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Fetches the welfare data every time. Each share type is fetched only while its static cache
     * in Constants is null, so a response cached by an earlier call is reused.
     */
    @Override
    public void reLoadData() {
        getWelfareData();
        if (Constants.sShareDataEntityInvite == null) {
            getShareData("1");
        }
        if (Constants.sShareDataEntityShow == null) {
            getShareData("2");
        }
    }

    /**
     * Wires the views, the two task lists and the clock animation, then starts the first requests.
     * The adapters must exist before getWelfareData's callback fills their lists.
     */
    @Override
    protected void initAllViews() {
        showRootView();
        AppUtils.setStatusBarHeight(rootView.findViewById(R.id.status_view));

        rootView.findViewById(R.id.profit_making_strategy).setOnClickListener(this);

        mTwinklingRefreshLayout = rootView.findViewById(R.id.twinklingRefreshLayout);
        // The top padding is the status bar height plus the action bar dimension, so the content
        // starts below the header. For example, 72 px plus 144.0 gives a padding of 216 px. The
        // float sum is truncated by the int cast.
        mTwinklingRefreshLayout.setPadding(0, (int) (StatusBarCompat.getStatusBarHeight(MainApplication.getContext()) + getSoftReferenceContext().getResources().getDimension(R.dimen.actionbar_height)), 0, 0);
        ViewsUtils.setWelfareRefreshLayoutHead(getSoftReferenceContext(), mTwinklingRefreshLayout);
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setEnableRefresh(true);

        // Does the same work as reLoadData and also asks for the server time again, so the hourly
        // clock is resynced on every pull.
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                getWelfareData();
                PublicApiUtils.getBeiJinTime();
                if (Constants.sShareDataEntityInvite == null) {
                    getShareData("1");
                }
                if (Constants.sShareDataEntityShow == null) {
                    getShareData("2");
                }
            }
        });

        // The balance views open the account record screen. The gold label passes page 0 and the
        // cash label passes page 1; see onClick.
        rootView.findViewById(R.id.gold_ingot).setOnClickListener(this);
        mAutoScrollTextView = rootView.findViewById(R.id.auto_scroll_view);
        goldIngotTv = rootView.findViewById(R.id.gold_ingot);
        rmbTv = rootView.findViewById(R.id.rmb);
        rmbTv.setOnClickListener(this);

        RecyclerView newcomerRv = rootView.findViewById(R.id.welfare_newcomer_rv);
        // Taking focus away keeps a list from grabbing focus, which can make the enclosing scroll
        // jump to it. With nested scrolling off, both lists scroll together with the parent
        // instead of on their own.
        newcomerRv.setFocusable(false);
        newcomerRv.setFocusableInTouchMode(false);
        newcomerRv.setNestedScrollingEnabled(false);
        newcomerRv.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));
        RecyclerView dailyRv = rootView.findViewById(R.id.welfare_daily_rv);
        dailyRv.setFocusable(false);
        dailyRv.setFocusableInTouchMode(false);
        dailyRv.setNestedScrollingEnabled(false);
        dailyRv.setLayoutManager(new LinearLayoutManager(getSoftReferenceContext(), LinearLayoutManager.VERTICAL, false));


        rootView.findViewById(R.id.money_top).setOnClickListener(this);

        timeTv = rootView.findViewById(R.id.time_tv);
        // Requests the server time once at startup. The clock starts when the time comes back as
        // event 203.
        PublicApiUtils.getBeiJinTime();

        mRedPacketIv = rootView.findViewById(R.id.get_red_packet);
        mRedPacketIv.setOnClickListener(this);
        mInviteRedPacketIv = rootView.findViewById(R.id.invite_get_red_packet);
        mInviteRedPacketIv.setOnClickListener(this);

        mTimeLineView = rootView.findViewById(R.id.time_view);
        clockView = rootView.findViewById(R.id.time_layout);
        // Each cycle scales the clock from 1.0 up to 1.1 and back over 800 ms. The cycle repeats
        // until cancel is called.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.0f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.0f);
        mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(clockView, pvhX, pvhY);
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.setDuration(800);
        clockView.setOnClickListener(this);

        // There are seven reward slots in display order. Slot i matches entry i of the server's
        // read list, and refreshReadTimeViews uses them only when that list has exactly seven
        // entries.
        mViewList.add(rootView.findViewById(R.id.read_time_item_1));
        mViewList.add(rootView.findViewById(R.id.read_time_item_2));
        mViewList.add(rootView.findViewById(R.id.read_time_item_3));
        mViewList.add(rootView.findViewById(R.id.read_time_item_4));
        mViewList.add(rootView.findViewById(R.id.read_time_item_5));
        mViewList.add(rootView.findViewById(R.id.read_time_item_6));
        mViewList.add(rootView.findViewById(R.id.read_time_item_7));
        mReadTimeTv = rootView.findViewById(R.id.read_time_tv);
        mNeedTimeTv = rootView.findViewById(R.id.need_time);

        mNewComerAdapter = new WelfareNewComerRvAdapter(getSoftReferenceContext(), mNewComerTaskList, R.layout.newcomer_item_layout);
        newcomerRv.setAdapter(mNewComerAdapter);
        // Taps act only when AppUtils.isLogin passes. Task id 2 posts event 35, id 3 posts event
        // 34, and id 7 opens invite code binding. Any other id does nothing.
        mNewComerAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<WelfareEntity.ResultBean.MissionBean.TaskBean>() {
            @Override
            public void onItemClick(View view, int viewType, WelfareEntity.ResultBean.MissionBean.TaskBean data) {
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    switch (data.getId()) {
                        case 2:
                            EventBus.getDefault().post(new MessageEvent(35));
                            break;
                        case 3:
                            EventBus.getDefault().post(new MessageEvent(34));
                            break;
                        case 6:
                            // The account settings screen opens only when getWx() is 0. Otherwise
                            // tapping task 6 has no effect.
                            if (Constants.UserInfo.getResult().getWx() == 0) {
                                ToastUtils.showCenterToast("请先绑定微信");
                                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountSettingActivity.class);
                            }
                            break;
                        case 7:
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BindingInviteCodeActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mDailyAdapter = new WelfareNewComerRvAdapter(getSoftReferenceContext(), mDailyTaskList, R.layout.newcomer_item_layout);
        dailyRv.setAdapter(mDailyAdapter);
        // Daily tasks also need login. Each handled id either opens a screen directly or posts an
        // event code. The codes 205 and 206 come back to onEvent here and open the share dialog.
        mDailyAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<WelfareEntity.ResultBean.MissionBean.TaskBean>() {
            @Override
            public void onItemClick(View view, int viewType, WelfareEntity.ResultBean.MissionBean.TaskBean data) {
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    switch (data.getId()) {
                        case 8:
                            //签到
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), DailyCheckinActivity.class);
                            break;
                        case 9:
                            //邀请好友
                            EventBus.getDefault().post(new MessageEvent(205));
                            break;
                        case 10:
                            EventBus.getDefault().post(new MessageEvent(34));
                            break;
                        case 11:
                            //分享得元宝
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GetGoldByShareActivity.class);
                            break;
                        case 12:
                            //支付页面
                            SkipActivityUtil.skipToPayActivity(getSoftReferenceContext());
                            break;
                        case 13:
                            //分享得红包
                            EventBus.getDefault().post(new MessageEvent(206));
                            break;
                        case 21:
                            //网页任务
                            if (!TextUtils.isEmpty(data.getUrl())) {
                                // MapUtils holds one shared map. It is cleared first so keys from
                                // an earlier navigation are not passed as extras.
                                MapUtils.clear();
                                MapUtils.getMap().put("url", data.getUrl());
                                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), H5Activity.class, MapUtils.getMap());
                            }
                            break;
                        case 22:
                            //分享赠送书籍
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareGetBookActivity.class);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Clicks on need_time go to onClick, which posts event 34.
        mNeedTimeTv.setOnClickListener(this);


        // The first load requests both share types without checking the caches, which differs from
        // reLoadData.
        getWelfareData();
        getShareData("1");
        getShareData("2");
    }

    /**
     * Set to true once the server reports that today's packet has not been received and the dialog
     * has been shown. After that, onVisible stops checking for the life of this instance.
     */
    private boolean isShowDailyRedPacket = false;

    /**
     * Runs each time the tab becomes visible. It sets the status bar mode, reports page statistics
     * with PTYPE, and may schedule the free book dialog and check the daily red packet.
     */
    @Override
    protected void onVisible() {
        AppUtils.setStatusBarMode(getReferenceActivity(), false);
        PublicApiUtils.STATISTICS(PTYPE, 0);
        if (!SharedPreferencesUtil.getLocalInstance().getBoolean("show_free_book_dialog_welfare", false)) {
            // The 5000 ms delay is cancelled by onInvisible. Leaving the tab within 5 seconds
            // prevents the dialog, and it is scheduled again on the next visit.
            mHandler.sendEmptyMessageDelayed(0, 5000);
        }
        if (!isShowDailyRedPacket) {
            checkDailyRedPacket();
        }

    }

    /**
     * Drops the pending free book message and restores the status bar mode to the opposite of the
     * night theme flag.
     */
    @Override
    protected void onInvisible() {
        mHandler.removeCallbacksAndMessages(null);
        AppUtils.setStatusBarMode(getReferenceActivity(), !Constants.isNightTheme);
    }


    /**
     * Every tap first goes through setViewNotDoubleClick, then the view id selects the action.
     */
    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.need_time:
                //立即阅读
                EventBus.getDefault().post(new MessageEvent(34));
                break;
            case R.id.time_layout:
                //每小时领取元宝
                mObjectAnimator.cancel();
                // A logged out user is sent to the login screen with a toast.
                // PublicApiUtils.IsOnBackPressed is called before the screen opens.
                if (!Constants.isLogin()) {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                    ToastUtils.showToast("登录后领取");
                    return;
                }
                // Event 208 sets the label to 领取 while a claim is possible. The claim disables the
                // clock until event 202 brings the result and enables it again, so a second tap
                // cannot send a second claim.
                if (timeTv.getText().toString().contains("领取")) {
                    clockView.setEnabled(false);
                    PublicApiUtils.getClockWelfare(getReferenceActivity(), time_stamp);
                } else {
                    // Otherwise the label is the countdown, and its characters 0 to 2 and 3 to 5
                    // are read as minutes and seconds. A label shaped like 07:05 gives 7 minutes
                    // and 5 seconds, while 00:42 gives a message with seconds only.
                    String min = timeTv.getText().toString().substring(0, 2);
                    String sec = timeTv.getText().toString().substring(3, 5);
                    int minute = Integer.valueOf(min);
                    int second = Integer.valueOf(sec);
                    String content = "";
                    if (minute == 0) {
                        content = "距离下个整点还有" + second + "秒";
                    } else {
                        content = "距离下个整点还有" + minute + "分" + second + "秒";
                    }
                    GoldIngotDialog.newInstance(content, false).show(getReferenceActivity().getFragmentManager(), "clock_gold");
                }
                break;
            case R.id.gold_ingot:
                //跳转到元宝详情，账户记录
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    MapUtils.clear();
                    MapUtils.getMap().put("page", 0);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GoldIngotDetailActivity.class, MapUtils.getMap());
                }
                break;
            case R.id.rmb:
                //跳转到现金详情，账户记录
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    MapUtils.clear();
                    MapUtils.getMap().put("page", 1);
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GoldIngotDetailActivity.class, MapUtils.getMap());
                }
                break;
            // This is the only navigation here that does not check login.
            case R.id.money_top:
                //跳转到赚钱排行榜
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MakeMoneyTopActivity.class);
                break;
            case R.id.invite_get_red_packet:
                //跳转到邀请得现金
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GetRedPacketByInviteActivity.class);
                }
                break;
            case R.id.get_red_packet:
                //跳转到分享领现金
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GetRedPacketActivity.class);
                }
                break;
            case R.id.profit_making_strategy:
                //跳转到谋福利攻略
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MakeMoneyPlanActivity.class);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取福利数据
     */
    private void getWelfareData() {
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.welfare-host.example/api/ingots")
                .append("?uid=")
                .append(Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");

        String finalUrl = NetParams.getFixedParameter(builder.toString());

        LogUtil.i(finalUrl);
        OkHttpUtils.get()
                .url(finalUrl)
                .build()
                .execute(new EntityCallback<WelfareEntity>(new JsonGenericsSerializable()) {
                    // Always shows a toast and stops the refresh. The retry view replaces the page
                    // only if nothing has loaded yet.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getReferenceActivity().getResources().getString(R.string.network_error));
                        mTwinklingRefreshLayout.finishRefreshing();
                        if (!hadLoadData) {
                            showReDoView();
                        }
                    }

                    @Override
                    public void onResponse(WelfareEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        mTwinklingRefreshLayout.finishRefreshing();
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            // Marks the first success, so later errors keep this content on
                            // screen.
                            hadLoadData = true;
                            showRootView();
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getMission().getUserinfo().getInvite_img(), mInviteRedPacketIv, 0);
                            ImageByGlide.setImage(getSoftReferenceContext(), response.getResult().getMission().getUserinfo().getRedpack_img(), mRedPacketIv, 0);
                            //新手任务是否全部完成
                            boolean isFinished = true;
                            // The newcomer section counts as finished when every task has status
                            // 1, where an unfinished task 7 is ignored. For example, statuses 1, 1
                            // and 0 for ids 2, 3 and 7 hide the whole section.
                            for (WelfareEntity.ResultBean.MissionBean.TaskBean taskBean : response.getResult().getMission().getTiro()) {
                                if (taskBean.getStatusX() != 1) {
                                    if (taskBean.getId() == 7) {
                                        continue;
                                    }
                                    isFinished = false;
                                }
                            }
                            if (isFinished) {
                                rootView.findViewById(R.id.newcomer_icon).setVisibility(View.GONE);
                                rootView.findViewById(R.id.welfare_newcomer_rv).setVisibility(View.GONE);
                            } else {
                                rootView.findViewById(R.id.newcomer_icon).setVisibility(View.VISIBLE);
                                rootView.findViewById(R.id.welfare_newcomer_rv).setVisibility(View.VISIBLE);
                                // Shows only the tasks that are not done. Finished tasks are
                                // gathered first and removed afterwards, so the index loop is not
                                // disturbed. For example, id 2 with status 1 and ids 3 and 7 with
                                // status 0 leave ids 3 and 7 in the list.
                                mNewComerTaskList.clear();
                                mNewComerTaskList.addAll(response.getResult().getMission().getTiro());
                                List<WelfareEntity.ResultBean.MissionBean.TaskBean> list = new ArrayList<>();
                                int size = mNewComerTaskList.size();
                                LogUtil.d(size);
                                for (int i = 0; i < size; i++) {
                                    if (mNewComerTaskList.get(i).getStatusX() == 1) {
                                        list.add(mNewComerTaskList.get(i));
                                    }
                                }
                                for (WelfareEntity.ResultBean.MissionBean.TaskBean taskBean : list) {
                                    mNewComerTaskList.remove(taskBean);
                                }
                                LogUtil.d(mNewComerTaskList.size());
                                mNewComerAdapter.notifyDataSetChanged();
                            }
                            // Daily tasks always replace the old list, whether or not the newcomer
                            // section is shown.
                            mDailyTaskList.clear();
                            mDailyTaskList.addAll(response.getResult().getMission().getDay());
                            mDailyAdapter.notifyDataSetChanged();

                            //我的元宝，红包数
                            String ingotsText = response.getResult().getMission().getUserinfo().getIngots() + "元宝\n点击兑换";
                            // The amount before 元宝 is drawn at 26 dp and 点击兑换 is drawn in white.
                            // For 120元宝\n点击兑换, the size span covers 0 to 3, which is 120.
                            SpannableString ingotsSpannable = new SpannableString(ingotsText);
                            ingotsSpannable.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(26)), 0, ingotsSpannable.toString().indexOf("元宝"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            ingotsSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.white)), ingotsSpannable.toString().indexOf("点击兑换"), ingotsSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            goldIngotTv.setText(ingotsSpannable);

                            // Uses the same layout for cash. For 3.5元\n点击提现, indexOf of 元 is 3, so
                            // 3.5 is enlarged.
                            String cashText = response.getResult().getMission().getUserinfo().getCash() + "元\n点击提现";
                            SpannableString cashSpannable = new SpannableString(cashText);
                            cashSpannable.setSpan(new AbsoluteSizeSpan(DpiUtils.dipTopx(26)), 0, cashSpannable.toString().indexOf("元"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            cashSpannable.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.white)), cashSpannable.toString().indexOf("点击提现"), cashSpannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            rmbTv.setText(cashSpannable);


                            // Each scrolling line is the name in white, two spaces, then the
                            // content. A new list replaces the old one and scrolling restarts.
                            List<SpannableString> mStringList = new ArrayList<>();
                            for (WelfareEntity.ResultBean.MissionBean.RollBean rollBean : response.getResult().getMission().getRoll()) {
                                SpannableString rollText = new SpannableString(rollBean.getName() + "  " + rollBean.getContent());
                                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_white_1000));
                                rollText.setSpan(
                                        foregroundColorSpan, 0, rollBean.getName().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                                );
                                mStringList.add(rollText);
                            }
                            mAutoScrollTextView.setSpanTextList(mStringList);
                            mAutoScrollTextView.startAutoScroll();

                            List<String> timList = new ArrayList<>();
                            List<String> picList = new ArrayList<>();
                            for (WelfareEntity.ResultBean.MissionBean.ReadBean.RlBean rb : response.getResult().getMission().getRead().getRl()) {
                                timList.add(rb.getTim());
                                picList.add(rb.getPic());
                            }

                            // The read section drives the reward slots, the timeline and the two
                            // time labels.
                            refreshReadTimeViews(response.getResult().getMission().getRead());

                        } else {
                            // Any non-success code shows the retry view, whether or not data was
                            // loaded before.
                            showReDoView();
                        }
                    }
                });
    }

    /**
     * 获取分享所需数据
     */
    private void getShareData(final String type) {
        if (!Constants.isLogin()) {
            return;
        }
        StringBuilder builder = new StringBuilder();
        builder.append("https://api.welfare-host.example/api/ingots")
                .append("/getShare")
                .append("?uid=")
                .append(Constants.UserInfo.getResult().getId())
                .append("&type=")
                .append(type);
        String url = builder.toString();
        LogUtil.i(url);

        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new EntityCallback<ShareDataEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Shown welfare content stays; the retry view shows only before it loads.
                        if (!hadLoadData) {
                            showReDoView();
                        }
                    }

                    @Override
                    public void onResponse(ShareDataEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            // This is compared with the String type that was passed in. The 205
                            // share reads the invite cache and the 206 share reads the show cache.
                            if (type.equals("1")) {
                                Constants.sShareDataEntityInvite = response;
                            } else {
                                Constants.sShareDataEntityShow = response;
                            }
                        }
                    }
                });
    }

    /**
     * 更新页面阅读时长相关数据
     *
     * @param readBean
     */
    private void refreshReadTimeViews(WelfareEntity.ResultBean.MissionBean.ReadBean readBean) {
        int needMin = 0;
        if (readBean.getRl().size() == 7) {
            String[] timeStr = new String[readBean.getRl().size()];
            int[] timePoint = new int[readBean.getRl().size()];
            for (int i = 0; i < readBean.getRl().size(); i++) {
                final WelfareEntity.ResultBean.MissionBean.ReadBean.RlBean rlBean = readBean.getRl().get(i);
                timeStr[i] = rlBean.getTim();
                timePoint[i] = rlBean.getMin();
                ImageByGlide.setImage(getSoftReferenceContext(), rlBean.getPic(), (ImageView) mViewList.get(i).findViewById(R.id.jl_iv), 0);
                final TextView canGetTv = mViewList.get(i).findViewById(R.id.can_get_q);
                // A status of 0 or any value other than 2 hides the badge and disables the slot. A
                // disabled view does not fire its click listener, so only slots with status 2 can
                // be tapped to claim.
                if (readBean.getRl().get(i).getSta() == 0) {
                    canGetTv.setVisibility(View.INVISIBLE);
                    mViewList.get(i).setEnabled(false);
                } else {
                    if (readBean.getRl().get(i).getSta() == 2) {
                        //可领取
                        canGetTv.setVisibility(View.VISIBLE);
                        mViewList.get(i).setEnabled(true);
                    } else {
                        //已领取
                        canGetTv.setVisibility(View.INVISIBLE);
                        mViewList.get(i).setEnabled(false);
                    }
                }
                // Takes the first entry in list order whose min is above rd. For example, mins 10,
                // 30 and 60 with rd 25 give 30 − 25 = 5, shown as 还需阅读5分钟. If rd has passed every
                // entry, the result stays 0.
                if (readBean.getRd() < rlBean.getMin() && needMin == 0) {
                    needMin = rlBean.getMin() - readBean.getRd();
                }
                // The anonymous listener needs a final copy of the index. step + 1 sends the slot
                // number starting from 1.
                final int step = i;
                mViewList.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PublicApiUtils.getVoucherFromReadTime(getReferenceActivity(), step + 1);
                    }
                });
            }
            mTimeLineView.setTimePoint(timePoint);
            mTimeLineView.setTimeStr(timeStr);
        }
        String needStr = "还需阅读" + needMin + "分钟";
        mNeedTimeTv.setText(needStr);
        // rd is the same value that is compared with each min and passed to the timeline. Only
        // TimeUtils formats it for display.
        String totalReadTimeStr = "本周在线累计阅读 " + TimeUtils.getReadTime(readBean.getRd());
        mReadTimeTv.setText(totalReadTimeStr);
        mTimeLineView.setTime(readBean.getRd());
    }

    /**
     * MAIN thread mode delivers the 208 events posted from the tick thread on the UI thread, so
     * the view updates below run there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent messageEvent) {
        switch (messageEvent.getMessage()) {
            // 刷新福利页面的数据
            case 222:
                getWelfareData();
                getShareData("1");
                getShareData("2");
                break;
            // 收到服务器时间，启动时钟计时
            case 203:
                // A thread is created at most once per view. onDestroyView sets mThread to null,
                // so a later 203 event builds a new one.
                if (mThread == null) {
                    mThread = new Thread(mRunnable);
                }
                String serverTime = (String) messageEvent.getData();
                time_stamp = Long.parseLong(serverTime);
                // time is the number of milliseconds left until the next hour of the server time.
                // The tick thread counts it down.
                time = TimeUtils.getTimeToNextHour(Long.parseLong(serverTime));
                // A later 203 event only resyncs time_stamp and time. Calling start on a started
                // Thread throws, so the flag lets start run only once per thread.
                if (!threadIsRunning) {
                    threadIsRunning = true;
                    isRunning = true;
                    mThread.start();
                }
                break;
            // 每秒刷新时钟
            case 208:
                // Dividing by 3600 and then by 1000 gives whole hours. A claim is possible when
                // the current hour is past the hour of the last stored claim. For example,
                // time_stamp 7,205,000 is hour 2 and a stored 3,700,000 is hour 1, and 2 − 1 > 0.
                if ((time_stamp / 3600 / 1000) - (SharedPreferencesUtil.getLocalInstance().getLong(StaticKey.SharedPreferencesPKey.Clock_Welfare_Time, 0) / 3600 / 1000) > 0) {
                    //可领取
                    if (!mObjectAnimator.isRunning()) {
                        mObjectAnimator.start();
                    }
                    timeTv.setText("领取");
                } else {
                    mObjectAnimator.cancel();
                    timeTv.setText(TimeUtils.getMSFromMillisecond(time));
                }
                break;
            // 时钟元宝领取结果
            case 202:
                // Ends the claim that the clock tap started. Element 0 is shown as the dialog text
                // and element 1 is passed as the dialog's boolean.
                clockView.setEnabled(true);
                Object[] datas = (Object[]) messageEvent.getData();
                if (datas != null) {
                    GoldIngotDialog.newInstance(String.valueOf(datas[0]), (boolean) datas[1]).show(getReferenceActivity().getFragmentManager(), "clock_gold");
                }
                break;
            // 触发时钟点击
            case 209:
                // Runs the same path as a real tap, including the login check and the countdown
                // message.
                clockView.performClick();
                break;
            case 205:
                showShareDialog(205);
                break;
            case 206:
                showShareDialog(206);
                break;
            case 207:
                // Event 207 carries the same two-element shape as 202 and shows the dialog with an
                // empty tag.
                Object[] obs = (Object[]) messageEvent.getData();
                GoldIngotDialog.newInstance(String.valueOf(obs[0]), (boolean) obs[1]).show(getReferenceActivity().getFragmentManager(), "");
                break;
            default:
                break;
        }
    }


    /**
     * The type is the event code, 205 or 206, and picks which cached share data is used. The
     * dialog returns without sharing when that type's cache is empty.
     */
    private void showShareDialog(final int type) {
        // The chosen platform is stored for doShare. The progress dialog opens, the QR code is
        // built from the cached share URL, and the background and avatar load before doShare runs.
        ChoiceShareWayDialog.newInstance(5)
                .setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
                    @Override
                    public void shareWay(SHARE_MEDIA share_media) {
                        // This is stored before the cache check, so it is set even when the share
                        // stops there.
                        mSHARE_media = share_media;
                        if ((type == 205 ? Constants.sShareDataEntityInvite : Constants.sShareDataEntityShow) == null) {
                            return;
                        }
                        String url = "";
                        String pic_path = "";
                        if (type == 205) {
                            url = Constants.sShareDataEntityInvite.getResult().getUrl();
                            pic_path = Constants.sShareDataEntityInvite.getResult().getImg();
                        } else if (type == 206) {
                            url = Constants.sShareDataEntityShow.getResult().getUrl();
                            pic_path = Constants.sShareDataEntityShow.getResult().getImg();
                        }
                        ((BaseActivity) getReferenceActivity()).progressDialog.show();
                        // Encodes the share URL into a 100 dp QR code with the app icon in it.
                        // Only the 206 layout shows it.
                        codeBm = ZXingUtils.createQRCodeWithLogo5(url, DpiUtils.dipTopx(100),
                                BitMapUtils.drawableToBitmap(ContextCompat.getDrawable(getSoftReferenceContext(), R.mipmap.plam_reading)));

                        // The background and avatar load at the same time. Whichever callback
                        // finishes second sees the other bitmap set and calls doShare, so their
                        // arrival order does not matter. A failed load closes the progress dialog.
                        Glide.with(getSoftReferenceContext())
                                .load(pic_path)
                                .asBitmap()
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        bgBm = resource;
                                        if (avatarBm != null) {
                                            doShare(type);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
                                    }
                                });
                        // The avatar comes from the logged in user's picture and is cropped to a
                        // circle before use.
                        Glide.with(getSoftReferenceContext())
                                .load(Constants.UserInfo.getResult().getPic())
                                .asBitmap()
                                .transform(new GlideCircleTransform(getSoftReferenceContext()))
                                .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                                        avatarBm = resource;
                                        if (bgBm != null) {
                                            doShare(type);
                                        }
                                    }

                                    @Override
                                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                        ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
                                    }
                                });
                    }
                }).show(getReferenceActivity().getFragmentManager());
    }

    /**
     * Closes the progress dialog, sets PublicApiUtils.t and builds the shared image for the given
     * type. The 205 image arrives later through a callback, while the 206 image is rendered here
     * at once.
     */
    private void doShare(int type) {
        ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
        if (type == 205) {
            PublicApiUtils.t = "0";
            inviteLayout = View.inflate(getSoftReferenceContext(), R.layout.share_for_invite, null);
            // Uri.encode escapes the contact name so that characters such as spaces or & cannot
            // break the query string.
            String url = "https://h5.share-host.example/h5/sharebook/?uid=" + Constants.UserInfo.getResult().getId() + "&name=" + Uri.encode(Constants.UserInfo.getResult().getContact());
            // GetShareBitmap delivers the page as a bitmap through this callback. The share for
            // 205 starts only when it arrives.
            GetShareBitmap.getBitmap(getReferenceActivity(), url, new GetShareBitmap.OnBitmapListener() {
                @Override
                public void bitmap(Bitmap bitmap) {
                    UMImage umImage = new UMImage(getSoftReferenceContext(), bitmap);
                    umImage.compressStyle = UMImage.CompressStyle.SCALE;
                    new ShareAction(getReferenceActivity())
                            .setPlatform(mSHARE_media)
                            .withMedia(umImage)
                            .setCallback(new CustomRewardShareListener(getReferenceActivity()))
                            .share();
                }
            });
        } else if (type == 206) {
            PublicApiUtils.t = "1";
            inviteLayout = View.inflate(getSoftReferenceContext(), R.layout.share_for_show, null);
            inviteLayout.setBackground(new BitmapDrawable(bgBm));
            TextView textView = inviteLayout.findViewById(R.id.invite_code);
            // Picks a value in [20, 50) and keeps one decimal place by rounding down. For example,
            // 37.468 becomes 37.4 and is shown as 37.4元.
            float randomAmount = (float) (Math.random() * 30) + 20;
            BigDecimal decimal = new BigDecimal(randomAmount);
            float amount = decimal.setScale(1, BigDecimal.ROUND_DOWN).floatValue();
            textView.setText(String.valueOf(amount) + "元");
            ((ImageView) inviteLayout.findViewById(R.id.avatar)).setImageBitmap(avatarBm);
            ((ImageView) inviteLayout.findViewById(R.id.code)).setImageBitmap(codeBm);

            ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
            // Renders the filled layout into a 288 by 480 dp bitmap, which becomes the shared
            // image.
            Bitmap bm = ViewsUtils.getDialogBitmapFromView(inviteLayout, DpiUtils.dipTopx(288), DpiUtils.dipTopx(480));
            UMImage umImage = new UMImage(getSoftReferenceContext(), bm);
            umImage.compressStyle = UMImage.CompressStyle.SCALE;
            new ShareAction(getReferenceActivity())
                    .setPlatform(mSHARE_media)
                    .withMedia(umImage)
                    .setCallback(new CustomRewardShareListener(getReferenceActivity()))
                    .share();
        }
        // Both types reset the bitmaps, so the next share waits for freshly loaded images.
        bgBm = null;
        avatarBm = null;
        codeBm = null;
    }

    /**************************************************************************/
    //时钟领取时间
    private long time = 3600000 - 1000;
    /**
     * The tick loop runs while this is true. onDestroyView clears it.
     */
    private boolean isRunning = true;
    /**
     * Guards mThread.start in the 203 handler and is reset in onDestroyView.
     */
    private boolean threadIsRunning = false;

    /**
     * Once a second the loop moves time_stamp forward by 1000, counts time down by 1000 and posts
     * event 208. When time reaches 0 it wraps to 3,599,000. For example, 1000 becomes 0 on one
     * tick and 3,599,000 on the next.
     */
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {

            // The same array is posted on every tick. The 208 handler reads the fields time_stamp
            // and time rather than the array.
            long[] tick = new long[2];
            // A thread left over from an earlier view stops once a newer one has taken its place.
            while (isRunning && mThread == Thread.currentThread()) {
                time_stamp = time_stamp + 1000;
                if (time == 0) {
                    time = 3600000 - 1000;
                } else {
                    time -= 1000;
                }
                tick[0] = time_stamp;
                tick[1] = time;
                EventBus.getDefault().post(new MessageEvent(208, tick));
                try {
                    // Sets the one second pace. An interrupt is printed and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    };
    /**
     * Compared with the current thread in the loop condition. Setting it to null or replacing it
     * ends an older loop.
     */
    private Thread mThread;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the tick loop within one sleep interval. The thread reference is dropped so a later
        // 203 event builds and starts a new one.
        isRunning = false;
        threadIsRunning = false;
        mThread = null;
        // Drops any pending free book message, so the dialog cannot appear once the view is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Unregisters here, pairing with the guarded register in onCreateView, so events still arrive
     * between onDestroyView and onDestroy.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 检测每日红包
     */
    private void checkDailyRedPacket() {
        if (!Constants.isLogin()) {
            return;
        }
        String url = "https://api.welfare-host.example/api/ingots/dayRedpack?uid=" + Constants.UserInfo.getResult().getId();

        String finalUrl = NetParams.getFixedParameter(url);

        LogUtil.i(finalUrl);
        OkHttpUtils.get().url(finalUrl).build()
                .execute(new EntityCallback<CheckDailyRedPacketEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(CheckDailyRedPacketEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            if (response.getResult().getIsre() == 0) {
                                isShowDailyRedPacket = true;
                                // The static setter returns the dialog that is then shown. Its get
                                // callback sends the claim request.
                                DailyRedPacketDialog.setOnGetRedPacket(new DailyRedPacketDialog.OnGetRedPacket() {
                                    @Override
                                    public void get() {
                                        getDailyRedPacket();
                                    }
                                }).show(getReferenceActivity().getFragmentManager());
                            }
                        }
                    }
                });
    }

    /**
     * Posts the NetParams map with uid and token added. When isre is 1, the dialog closes and the
     * detail screen opens with the money as a string extra named number. Otherwise the server
     * message is shown.
     */
    private void getDailyRedPacket() {
        if (!Constants.isLogin()) {
            return;
        }
        String url = "https://api.welfare-host.example/api/ingots/dayRedpackReceive";
        LogUtil.i(url);

        Map<String, String> map =  NetParams.getMap();
                map.put("uid", Constants.UserInfo.getResult().getId());
                map.put("token", Constants.UserInfo.getResult().getToken());
        OkHttpUtils.post()
                .url(url)
                .params(map)
                .build()
                .execute(new EntityCallback<GetDailyRedPacketEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getResources().getString(R.string.network_error));
                    }

                    @Override
                    public void onResponse(GetDailyRedPacketEntity response, int id) {
                        if (response == null) {
                            return;
                        }
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            if (response.getResult().getIsre() == 1) {
                                DailyRedPacketDialog.newInstance().dismiss();
                                MapUtils.clear();
                                MapUtils.getMap().put("number", String.valueOf(response.getResult().getMoney()));
                                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RedPacketDetailActivity.class, MapUtils.getMap());
                                // Called right after the launch, so that activity opens with these
                                // enter and exit animations.
                                getReferenceActivity().overridePendingTransition(R.anim.activity_show_up, R.anim.activity_hide_close);
                            } else {
                                ToastUtils.showToast(response.getMsg());
                            }
                        } else {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }
                });
    }
}
