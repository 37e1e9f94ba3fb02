/*
 * Shows a list of featured books split by reader sex, with a header of shortcut entries, a pulsing
 * clock entry, and a free-book dialog that appears when a saved clipboard flag is set.
 * initAllViews wires the tab strip, pull-to-refresh and the ListView around mEntityList, and
 * getSelectBooks fills that list from a POST request while keeping per-sex copies so tab switches
 * can reuse them. Constants.sex is shared global state: the tabs write and persist it, and each
 * request reads it to choose both sex_channel and the cache its reply fills. onVisible runs the
 * first load once and, when the clipboard flag is set, parses Constants.qd_from_clipboard and
 * shows the free-book dialog, whose share path ends in receiveBook through
 * CustomNotRewardShareListener. The fragment registers on the EventBus in onCreateView and
 * unregisters in onDestroy, and event 208 drives the clock text and pulse.
 */
package com.ixrorix.plamreading.fragment;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.lcodecore.tkrefreshlayout.RefreshListenerAdapter;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.activity.bookcity.MonthlyPaymentActivity;
import com.ixrorix.plamreading.activity.book.ReadActivity;
import com.ixrorix.plamreading.activity.search.SearchActivity;
import com.ixrorix.plamreading.activity.personal.DailyCheckinActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.adapter.SelectBooksLvAdapter;
import com.ixrorix.plamreading.custom_views.TabEntity;
import com.ixrorix.plamreading.custom_views.dialog.ChoiceShareWayDialog;
import com.ixrorix.plamreading.custom_views.dialog.GetFreeBookByClipboardDialog;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.SelectBookEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.GetShareBitmap;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.TimeUtils;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

/**
 * Also serves as the click listener for the three header items and the clock entry, all dispatched
 * by view id in onClick.
 */
public class Tab_2_Fragment extends BaseFragment implements View.OnClickListener {

    /**
     * Pull-down refresh only; each request callback calls finishRefreshing, whether it fails or
     * succeeds.
     */
    private TwinklingRefreshLayout mTwinklingRefreshLayout;
    /**
     * The adapter is built on this same list instance, so it must be changed in place with clear
     * and addAll and then followed by notifyDataSetChanged; assigning a new list would leave the
     * adapter showing the old one.
     */
    private List<SelectBookEntity.SelectBookBean> mEntityList = new ArrayList<>();
    private SelectBooksLvAdapter mSelectBooksLvAdapter;

    private CommonTabLayout mSlidingTabLayout;
    /**
     * Per-sex copies of the last successful reply. An empty list means that sex has not loaded
     * yet, and selecting its tab then sends a request instead of copying.
     */
    private List<SelectBookEntity.SelectBookBean> mManEntityList = new ArrayList<>();
    private List<SelectBookEntity.SelectBookBean> mWomanEntityList = new ArrayList<>();

    private TextView timeTv;
    private View clockView;
    private ObjectAnimator mObjectAnimator;

    /**
     * Set in onVisible and later read by the dialog's more callback and by both receiveBook
     * callbacks, which all dereference it.
     */
    private GetFreeBookByClipboardDialog mGetFreeBookByClipboardDialog;
    /**
     * Holds the book id chosen in the dialog's share callback, because the share listener's
     * methods receive only the platform and need this id for receiveBook.
     */
    private String mBid;
    /**
     * Set when the free-book dialog is dismissed; the next onVisible that finds no clipboard flag
     * calls openTimes(0) once and clears it.
     */
    private boolean isShowNewcomerDialog = false;

    public static Tab_2_Fragment newInstance() {
        return new Tab_2_Fragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout id is set before delegating to super.onCreateView, whose return value becomes
        // the fragment's view.
        setContextView(R.layout.fragment_tab_2);

        // onCreateView can run again on the same fragment instance when its view is rebuilt, and
        // EventBus throws if a subscriber registers twice, so registration is skipped when already
        // present.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initAllViews() {
        // Clicking the search icon opens the search screen and records statistic (9, 3).
        final ImageView searchIcon = rootView.findViewById(R.id.jx_icon);
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), SearchActivity.class);
                PublicApiUtils.STATISTICS(9, 3);
            }
        });
        // The drawable is wrapped and mutated before tinting so the tint applies only to this
        // copy, not to other users of the same resource's shared state.
        Drawable drawable = DrawableCompat.wrap(ContextCompat.getDrawable(getSoftReferenceContext(), R.drawable.icon_search));
        drawable.mutate();
        DrawableCompat.setTint(drawable, ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_94));
        searchIcon.setImageDrawable(drawable);

        timeTv = rootView.findViewById(R.id.time_tv);
        clockView = rootView.findViewById(R.id.time_layout);
        clockView.setOnClickListener(this);

        PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.1f, 1.0f);
        PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.1f, 1.0f);
        // The animator is built once against clockView but not started here; onEvent starts it for
        // event 208 and cancels it otherwise.
        mObjectAnimator = ObjectAnimator.ofPropertyValuesHolder(clockView, propertyValuesHolderX, propertyValuesHolderY);
        // The clock pulses 1.0 → 1.1 → 1.0 every 800 ms until
        // cancelled in onEvent.
        mObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mObjectAnimator.setDuration(800);


        mSlidingTabLayout = rootView.findViewById(R.id.jx_book_list_tab);
        mSlidingTabLayout.setTabWidth(60);
        mSlidingTabLayout.setTextSelectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
        mSlidingTabLayout.setTextUnselectColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.md_grey_400));
        mSlidingTabLayout.setIndicatorAnimEnable(false);
        mSlidingTabLayout.setIndicatorGravity(Gravity.CENTER);
        mSlidingTabLayout.setTextsize(14);
        mSlidingTabLayout.setIndicatorCornerRadius(15);
        mSlidingTabLayout.setPadding(0, 0, 0, DpiUtils.dipTopx(2));
        mSlidingTabLayout.setIndicatorColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.colorAccent));
        mSlidingTabLayout.setIndicatorHeight(30);
        // Two tabs: index 0 corresponds to sex "1" and index 1 to sex "2" in the select listener
        // below.
        ArrayList<CustomTabEntity> tabEntities = new ArrayList();
        tabEntities.add(new TabEntity("男生", 0, 0));
        tabEntities.add(new TabEntity("女生", 0, 0));
        mSlidingTabLayout.setTabData(tabEntities);

        // The starting tab follows the stored sex: "1" selects index 0, and any other value,
        // including "2" or "3", selects index 1.
        if (Constants.sex.equals("1")) {
            mSlidingTabLayout.setCurrentTab(0);
        } else {
            mSlidingTabLayout.setCurrentTab(1);
        }

        // A tab selection writes the global sex and persists it before loading, so getSelectBooks
        // and the reply handler read the new value.
        mSlidingTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int viewIndex) {
                if (viewIndex == 0) {
                    Constants.sex = "1";
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "1");
                    if (mManEntityList.isEmpty()) {
                        // Sent with an empty pr, so no pr parameter is added; because sex still
                        // matches when the reply arrives, the reply fills both the visible list
                        // and the man cache.
                        getSelectBooks("");
                    } else {
                        // A cached list is copied in place, so the shared adapter list shows it
                        // without a request.
                        mEntityList.clear();
                        mEntityList.addAll(mManEntityList);
                        mSelectBooksLvAdapter.notifyDataSetChanged();
                    }
                } else {
                    Constants.sex = "2";
                    SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.Sex, "2");
                    if (mWomanEntityList.isEmpty()) {
                        getSelectBooks("");
                    } else {
                        mEntityList.clear();
                        mEntityList.addAll(mWomanEntityList);
                        mSelectBooksLvAdapter.notifyDataSetChanged();
                    }
                }
                // Sex is "1" or "2" at this point, so the statistic's second argument is 1 or 2.
                PublicApiUtils.STATISTICS(9, Integer.parseInt(Constants.sex));
            }

            @Override
            public void onTabReselect(int position) {

            }
        });


        mTwinklingRefreshLayout = rootView.findViewById(R.id.select_refresh);
        ViewsUtils.setRefreshLayoutHead(getContext(), mTwinklingRefreshLayout);
        // Load-more is turned off, leaving only pull-down refresh.
        mTwinklingRefreshLayout.setEnableLoadmore(false);
        mTwinklingRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Passing "1" adds pr=1 to the request; the other callers pass "" and send no pr.
                getSelectBooks("1");
            }
        });


        ListView selectLv = rootView.findViewById(R.id.select_lv);
        // The header takes adapter position 0 and the footer comes after the last book, which the
        // item click handler relies on.
        View headView = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.head_select_item_layout, selectLv, false);
        selectLv.addHeaderView(headView);
        headView.findViewById(R.id.select_head_tv_1).setOnClickListener(this);
        headView.findViewById(R.id.select_head_tv_2).setOnClickListener(this);
        headView.findViewById(R.id.select_head_tv_3).setOnClickListener(this);

        View footView = LayoutInflater.from(getSoftReferenceContext()).inflate(R.layout.jx_foot_layout, selectLv, false);
        ((TextView) footView.findViewById(R.id.more)).setText("去书城逛逛");
        selectLv.addFooterView(footView);

        // The adapter receives mEntityList itself, which is why every update mutates that list.
        mSelectBooksLvAdapter = new SelectBooksLvAdapter(getContext(), 0, mEntityList);
        selectLv.setAdapter(mSelectBooksLvAdapter);
        selectLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // With three books, positions 1 to 3 open books at mEntityList indexes 0 to 2,
            // position 4 is the footer and posts event 35, and position 0 (the header) does
            // nothing here.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 位置 0 是头部，最后一项是底部
                if (position != 0 && position != mEntityList.size() + 1) {
                    PublicApiUtils.STATISTICS(9, 7);
                    // The bid is converted to a String, and -1 is passed as ReadActivity's third
                    // argument.
                    ReadActivity.startActivity(getContext(), String.valueOf(mEntityList.get(position - 1).getBid()), -1);
                } else if (position == mEntityList.size() + 1) {
                    PublicApiUtils.STATISTICS(9, 8);
                    EventBus.getDefault().post(new MessageEvent(35));
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the guarded registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    //懒加载(当该页面对用户可见的时候调用此方法)
    @Override
    protected void onVisible() {
        // Each call reapplies the skin background, then performs the one-time first load, then
        // handles either the clipboard dialog or the pending newcomer step.
        LogUtil.d("onVisible");
        // 这里设置背景,在屏幕可见时候改变背景即可
        mSlidingTabLayout.setBackground(SkinCompatResources.getDrawable(getSoftReferenceContext(), R.drawable.selector_book_city_head_searche));

        // isFirstLoadData is cleared before the request is sent, so if the first load fails it is
        // not retried here; pull-to-refresh and reLoadData still send requests.
        if (isPrepared && isVisible && isFirstLoadData) {
            isFirstLoadData = false;
            getSelectBooks("");
        }

        // When the input fails the check below, the early return leaves the flag set and skips the
        // newcomer branch for this call.
        if (SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.QD_FROM_CLIPBOARD, false)) {
            // Expects Constants.qd_from_clipboard to hold at least four '#'-separated fields, with
            // the last one at least five characters long. Field 1 must equal FreeBook, field 3 is
            // the book name, and the bid is the last field after its first five characters.
            // Shorter input is skipped.
            String[] from = Constants.qd_from_clipboard.split("#");

            if (from.length < 4 || from[from.length - 1].length() < 5 || !from[1].equals(StaticKey.SharedPreferencesPKey.FreeBook)) {
                return;
            }

            String array = from[from.length - 1];
            // Example: splitting x#K#y#Name#abcde123, where K equals FreeBook, gives five fields,
            // so the book name is Name and the bid is 123, the last field minus its first five
            // characters.
            final String bid = array.substring(5);
            String bookName = from[3];

            // The dialog opens as type 1; receiveBook switches it to type 2 after a successful
            // claim.
            mGetFreeBookByClipboardDialog = GetFreeBookByClipboardDialog.newInstance(1, bid, bookName)
                    .setOnClickListener(new GetFreeBookByClipboardDialog.OnClickListener() {
                        @Override
                        public void share(final String bid) {
                            // Saved for the share listener, which cannot receive the id any other
                            // way.
                            mBid = bid;
                            // A share-way dialog of type 5 asks for the platform, and the chosen
                            // platform drives the share below.
                            ChoiceShareWayDialog.newInstance(5).setOnShareWayListener(new ChoiceShareWayDialog.OnShareWayListener() {
                                @Override
                                public void shareWay(final SHARE_MEDIA shareMedia) {
                                    ((BaseActivity) getReferenceActivity()).progressDialog.show();
                                    // Needs a logged-in Constants.UserInfo with a result; the page
                                    // address carries the user id, contact and bid as query
                                    // parameters.
                                    String url = "https://az.bookapp.example/h5/sharebook/book.php?uid=" + Constants.UserInfo.getResult().getId() + "&name=" + Constants.UserInfo.getResult().getContact() + "&bid=" + bid;

                                    // The progress dialog shown above stays up until the share
                                    // listener dismisses it in one of its outcome callbacks.
                                    GetShareBitmap.getBitmap(getReferenceActivity(), url, new GetShareBitmap.OnBitmapListener() {
                                        @Override
                                        public void bitmap(Bitmap bitmap) {
                                            UMImage umImage = new UMImage(getSoftReferenceContext(), bitmap);
                                            // SCALE sets the compression style the share library
                                            // applies to the bitmap before sending.
                                            umImage.compressStyle = UMImage.CompressStyle.SCALE;
                                            // Every finished outcome of this share, success, error
                                            // or cancel, goes to CustomNotRewardShareListener and
                                            // from there to receiveBook.
                                            new ShareAction(getReferenceActivity()).setPlatform(shareMedia).withMedia(umImage).setCallback(new CustomNotRewardShareListener()).share();
                                        }
                                    });

                                }
                            }).show(getReferenceActivity().getFragmentManager());
                        }

                        // Delegates login to the host, which must be a MainActivity for this cast.
                        @Override
                        public void needLogin() {
                            ((MainActivity) getActivity()).doLogin();
                        }

                        @Override
                        public void more() {
                            // When logged in, the share-to-get-book screen opens and the dialog
                            // closes; otherwise a toast is shown, PublicApiUtils.IsOnBackPressed
                            // is called, and the login screen opens with the dialog left open.
                            if (Constants.isLogin()) {
                                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareGetBookActivity.class);
                                mGetFreeBookByClipboardDialog.dismiss();
                            } else {
                                ToastUtils.showCenterToast("请先登录");
                                PublicApiUtils.IsOnBackPressed();
                                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);

                            }
                        }

                        @Override
                        public void getBook(String bookId) {

                        }

                        // Records the dismissal so a later onVisible without the clipboard flag
                        // can call openTimes(0).
                        @Override
                        public void isDismiss() {
                            isShowNewcomerDialog = true;
                        }
                    });
            mGetFreeBookByClipboardDialog.show(getReferenceActivity().getFragmentManager());

            // The flag is cleared only after the dialog is shown, so each time the flag is set
            // yields one dialog.
            SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.QD_FROM_CLIPBOARD, false);
        } else {
            // Reached only when the clipboard flag is off, so openTimes(0) never runs on the same
            // call that shows the free-book dialog.
            if (isShowNewcomerDialog) {
                isShowNewcomerDialog = false;
                ((MainActivity) getReferenceActivity()).openTimes(0);
            }
        }
    }

    //    懒加载（当该页面对用户不可见的时候调用此方法）
    @Override
    protected void onInvisible() {

    }

    /**
     * Resends the featured request for the current sex without pr, keeping the current rows until
     * the reply arrives.
     */
    @Override
    public void reLoadData() {
        // 重新加载数据
        getSelectBooks("");
    }

    /**
     * Builds the form from NetParams.getMap() plus verify, key, source and sex_channel (and pr
     * when requested), posts it, and routes the reply into the visible list and the cache for the
     * sex it was sent for.
     */
    private void getSelectBooks(String pr) {
        // The sex is copied at send time so the reply can tell whether the user switched tabs
        // while the request was in flight.
        final String sex = Constants.sex;
        String time = String.valueOf(NetParams.getProofReadingTime());
        // The key is derived from the same time value that is sent as verify, so the two are
        // computed together.
        String key = NetParams.getKey(time);
        Map<String, String> params = NetParams.getMap();
        params.put("verify", time);
        params.put("key", key);
        params.put("source", "2");
        // Sex "3" is sent as channel "1"; any other value is sent unchanged as the channel.
        if (TextUtils.equals(Constants.sex, "3")) {
            params.put("sex_channel", "1");
        } else {
            params.put("sex_channel", Constants.sex);
        }

        // Only the exact value "1" adds pr; an empty string or any other value leaves it out.
        if (pr.equals("1")) {
            params.put("pr", pr);
        }

        // The map returned by CheckParams.checkNull, not the raw map, is what gets logged and
        // sent.
        Map<String, String> pMap = CheckParams.checkNull(params);
        LogUtil.i(pMap);
        LogUtil.i("https://az.bookapp.example/channel/featured.php");


        PostFormBuilder builder = OkHttpUtils.post().url("https://az.bookapp.example/channel/featured.php").tag(this);
        builder.params(pMap).build().execute(new EntityCallback<SelectBookEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                // A failed request stops the refresh animation and shows the root view, leaving
                // the list and both caches untouched.
                mTwinklingRefreshLayout.finishRefreshing();
                showRootView();
            }

            @Override
            public void onResponse(SelectBookEntity selectBookEntity, int i) {
                // The root view is shown before the reply is checked, so even a failed status
                // replaces the loading state, with showEmptyView added only when there are no
                // rows.
                showRootView();
                mTwinklingRefreshLayout.finishRefreshing();
                // A null result or a status other than success keeps the current rows and shows
                // the empty view only if nothing is displayed yet.
                if (selectBookEntity == null || !selectBookEntity.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE)) {
                    if (mEntityList.isEmpty()) {
                        showEmptyView();
                    }
                    return;
                }
                // The list is replaced only while the sex the request was sent for is still the
                // chosen one; a reply for the other tab only fills that tab's cache.
                if (sex.equals(Constants.sex)) {
                    mEntityList.clear();
                    mEntityList.addAll(selectBookEntity.getResult());
                    mSelectBooksLvAdapter.notifyDataSetChanged();
                }

                // The per-sex cache is chosen by the sex the request was sent for. Every value
                // other than "1", including "3", fills the female cache.
                if (sex.equals("1")) {
                    // Example: a request sent for "2", whose reply arrives after the user picked
                    // tab 0, leaves the visible list as it is and refills only mWomanEntityList.
                    mManEntityList.clear();
                    mManEntityList.addAll(selectBookEntity.getResult());
                } else {
                    mWomanEntityList.clear();
                    mWomanEntityList.addAll(selectBookEntity.getResult());
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            // The first two header items require login; when logged out they open the login
            // screen, show a toast and return before any further step or statistic.
            case R.id.select_head_tv_1:
                if (!Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                    ToastUtils.showToast("请先登录");
                    return;
                }
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), DailyCheckinActivity.class);
                PublicApiUtils.STATISTICS(9, 4);
                break;
            case R.id.select_head_tv_2:
                if (!Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                    ToastUtils.showToast("请先登录");
                    return;
                }

                // This item posts event 205 instead of starting an activity, and records no
                // statistic.
                EventBus.getDefault().post(new MessageEvent(205));
                break;
            case R.id.select_head_tv_3:
                // The third item needs no login and always records statistic (9, 6) before opening
                // its screen.
                PublicApiUtils.STATISTICS(9, 6);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MonthlyPaymentActivity.class);
                break;

            case R.id.time_layout:
                // After posting event 209 the clock is disabled, so taps within the next 2000 ms
                // are ignored; the Handler is created on the thread running onClick, which is
                // where it re-enables the view.
                EventBus.getDefault().post(new MessageEvent(209));
                clockView.setEnabled(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clockView.setEnabled(true);
                    }
                }, 2000);
                break;

        }
    }

    /**
     * Delivered on the main thread because the handler touches views and the animator; only
     * message 208 is acted on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        switch (event.getMessage()) {
            case 208:
                // Event 208 must carry a long[] of at least two values: time stamp first,
                // countdown second.
                long[] array = (long[]) event.getData();
                long timeStamp = array[0];
                long countdown = array[1];
                // Both times become whole hours since the epoch. Example: a timestamp of 7,200,000
                // ms gives hour 2 and a stored 3,600,000 gives hour 1, so the difference is 1 and
                // the claim state shows; with nothing stored the default 0 gives hour 0, so any
                // timestamp of at least 3,600,000 shows it.
                long currentHour = timeStamp / 3600 / 1000;
                long lastClaimHour = SharedPreferencesUtil.getLocalInstance().getLong(StaticKey.SharedPreferencesPKey.Clock_Welfare_Time, 0) / 3600 / 1000;
                // The claim state is shown only while the hour count exceeds the stored one.
                // Otherwise the pulse stops and the countdown text shows the countdown.
                if (currentHour - lastClaimHour > 0) {
                    // The isRunning check keeps repeated 208 events from restarting the pulse from
                    // its first frame.
                    if (!mObjectAnimator.isRunning()) {
                        mObjectAnimator.start();
                    }
                    timeTv.setText("领取");
                } else {
                    mObjectAnimator.cancel();
                    timeTv.setText(TimeUtils.getMSFromMillisecond(countdown));
                }
                break;

        }
    }

    /**
     * Every finished share outcome, success, error or cancel, dismisses the host's progress dialog
     * and claims the book with mBid, so the claim never depends on whether the share went through;
     * onStart does nothing.
     */
    class CustomNotRewardShareListener implements UMShareListener {

        @Override
        public void onResult(SHARE_MEDIA shareMedia) {
            ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
            receiveBook(mBid);
        }

        @Override
        public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
            ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
            receiveBook(mBid);
        }

        @Override
        public void onCancel(SHARE_MEDIA shareMedia) {
            ((BaseActivity) getReferenceActivity()).progressDialog.dismiss();
            receiveBook(mBid);
        }

        @Override
        public void onStart(SHARE_MEDIA shareMedia) {

        }
    }

    /**
     * Posts uid, token, bid and type "3" from the logged-in user to claim the book, then updates
     * or closes the free-book dialog according to the reply.
     */
    private void receiveBook(final String bid) {
        Map<String, String> params = NetParams.getMap();
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("bid", bid);
        params.put("type", "3");

        LogUtil.d("https://api.bookpay.example/api/ingots/receiveFreeBook");
        // 日志中不输出 token
        Map<String, String> logParams = new HashMap<>(params);
        logParams.remove("token");
        LogUtil.d(logParams);
        // The full map, including the token, is what gets sent; only the logged copy leaves the
        // token out.
        OkHttpUtils.post().url("https://api.bookpay.example/api/ingots/receiveFreeBook").params(params).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int i) {
                // Any network failure shows the generic network error and closes the free-book
                // dialog.
                ToastUtils.showToast(getResources().getString(R.string.network_error));
                mGetFreeBookByClipboardDialog.dismiss();
            }

            @Override
            public void onResponse(BaseEntity baseEntity, int i) {
                // A body that gives no entity is handled as a failed request.
                if (baseEntity == null) {
                    // The onError above reads neither its call nor its exception argument, so
                    // passing nulls produces the same toast and dismissal.
                    onError(null, null, i);
                    return;
                }
                // The clipboard is cleared for any non-null reply, before its code is checked, so
                // both success and failure clear it.
                AppUtils.clearClipBoard();

                // On success the book is added to the bookcase and the dialog stays open, switched
                // to type 2; any other code shows the server's message and closes the dialog.
                if (baseEntity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    PublicApiUtils.addBookCase(getReferenceActivity(), bid);

                    mGetFreeBookByClipboardDialog.setType(2);
                } else {
                    ToastUtils.showToast(baseEntity.getMsg());
                    mGetFreeBookByClipboardDialog.dismiss();
                }
            }
        });
    }

}
