/*
 * Hosts a five-tab home screen: a pager of five fragments driven by a bottom tab bar, plus the
 * launch work around it, namely routing a push payload to a detail screen, counting app openings
 * to decide on a newcomer red-packet dialog, a delayed version check, and QQ or WeChat login
 * through the UMeng API. The BaseActivity hooks run as setRootView, then doSomethingOnCreate, then
 * doSomethingOnResume on each resume. Dialogs that come due while the activity is not resumed are
 * parked in needShow flags and shown on the next resume. Other screens steer it through EventBus
 * MessageEvent codes handled in onEvent, and state is shared through Constants and
 * SharedPreferences counters.
 */
package com.ixrorix.plamreading.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.activity.book.BookListDetailActivity;
import com.ixrorix.plamreading.activity.book.ReadActivity;
import com.ixrorix.plamreading.activity.book.TopicDetailActivity;
import com.ixrorix.plamreading.activity.system.H5Activity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.adapter.ViewPagerFragmentAdapter;
import com.ixrorix.plamreading.custom_views.CustomScrollViewPager;
import com.ixrorix.plamreading.custom_views.TabEntity;
import com.ixrorix.plamreading.custom_views.dialog.BookCaseMassageDialog;
import com.ixrorix.plamreading.custom_views.dialog.LoginInDialog;
import com.ixrorix.plamreading.custom_views.dialog.NewUserWelfareDialog;
import com.ixrorix.plamreading.custom_views.dialog.NewcomerCashPacketDialog;
import com.ixrorix.plamreading.custom_views.dialog.UpdateDialog;
import com.ixrorix.plamreading.entity.SystemNotifyEntity;
import com.ixrorix.plamreading.entity.UpdateEntity;
import com.ixrorix.plamreading.fragment.New_Tab_4_Fragment;
import com.ixrorix.plamreading.fragment.Tab_1_Fragment;
import com.ixrorix.plamreading.fragment.Tab_2_Fragment;
import com.ixrorix.plamreading.fragment.Tab_3_Fragment;
import com.ixrorix.plamreading.fragment.Tab_5_Fragment;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.publics.VersionResult;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import skin.support.content.res.SkinCompatResources;

public class MainActivity extends BaseActivity
{
    /**
     * Set only when the bookshelf message popup is shown; while it is visible, tab taps are
     * ignored.
     */
    private BookCaseMassageDialog bookCaseMassageDialog;
    private ViewPagerFragmentAdapter lViewPagerFragmentAdapter;
    private CommonTabLayout mCommonTabLayout;
    private CustomScrollViewPager mViewPager;
    /**
     * Remembers which login button was tapped (1 for QQ, 3 for WeChat) so authListener can pass it
     * to loginByThirdParty once authorization returns.
     */
    private int                  cid;
    /**
     * Limits the bookshelf message popup to one showing per activity instance, and keeps
     * getBookCaseMassage from re-adding the tab 0 dot after it has been shown.
     */
    private boolean haveShowSystemMassage = false;
    /**
     * Time of the last back press that only showed the exit toast. Starting at 0, the first press
     * is always far outside the 2000 ms window.
     */
    private long    clickTime;
    /**
     * -1 means openTimes has not run yet. After it runs, it holds this launch's count, which
     * onEvent code 71003 also reads. If openTimes is skipped, it stays -1.
     */
    private int     openTime              = -1;
    /**
     * Set when a newer version arrives while the activity is not resumed; doSomethingOnResume then
     * shows mUpdateDialog and clears it.
     */
    private boolean needShowUpdateDialog  = false;
    /**
     * Set when the newcomer dialog's delay ends while paused, so the next resume shows it again
     * with no delay.
     */
    private boolean needShowNewcomerDialog = false;

    private UpdateDialog          mUpdateDialog;
    private NewcomerCashPacketDialog mNewcomerCashPacketDialog;
    private NewcomerCashPacketDialog mNewcomerSuccessDialog;
    private LoginInDialog mLoginInDialog;


    @Override
    public void setRootView()
    {


        // Registering here pairs with the unregister in onDestroy. Events such as 12, which
        // onBackPressed posts, reach onEvent only while registered.
        initRootView(R.layout.activity_main);
        EventBus.getDefault().register(this);
    }

    @Override
    public void doSomethingOnCreate()
    {

        Constants.isExit = false;
        // Resets the process-wide exit flag on each creation, then starts the automatic login.
        PublicApiUtils.autoLogin(this);


        // A push payload arrives as a serializable String-to-String map under the extra "intent".
        // A book_id with no type opens the book detail screen; otherwise type chooses the target,
        // and unknown types open nothing.
        if(getIntent().getSerializableExtra("intent")!=null)
        {
            // Unchecked cast: the extra must really be a Map of strings, or a later get throws
            // ClassCastException.
            Map<String,String>jpush_data= (Map<String, String>) getIntent().getSerializableExtra("intent");

            String book_id = jpush_data.get("book_id");
            String type    = jpush_data.get("type");



            if(!TextUtils.isEmpty(book_id)&&TextUtils.isEmpty(type))
            {
                //跳转到书籍详情页
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookDetailActivity.class, jpush_data);
            }
            else if(!TextUtils.isEmpty(type))
            {

                switch (type)
                {
                    case "bl":
                        //跳转到书籍列表详情页
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), BookListDetailActivity.class, jpush_data);
                        break;
                    case "zt":
                        //跳转到书籍专题详情页
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), TopicDetailActivity.class, jpush_data);
                        break;
                    case "read":
                        //跳转到阅读页
                        ReadActivity.startActivity(this,jpush_data.get("id"), -1);
                        break;
                    case "pay":
                        SkipActivityUtil.skipToPayActivity(this);
                        break;
                   case "hd":
                        //跳转到活动页
                        SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareGetBookActivity.class);
                        break;
                    case "mission":
                        //跳转到webview
                        SkipActivityUtil.DoSkipToActivityByClass(this,H5Activity.class,jpush_data);
                        break;
                }
            }
        }




        // By De Morgan, openTimes is skipped only when the QD_FROM_CLIPBOARD flag is true and
        // Constants.qd_from_clipboard contains FreeBook. Any other combination counts this launch
        // and may schedule the newcomer dialog 2000 ms later.
        if(!SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.QD_FROM_CLIPBOARD, false) || !Constants.qd_from_clipboard.contains(StaticKey.SharedPreferencesPKey.FreeBook))
        {
            openTimes(2000);
        }
        // Order matters: initViewPage must create mViewPager before initTabLayout wires tab taps
        // to it, and the page listener's use of mCommonTabLayout needs initTabLayout to assign it
        // before it selects position 1.
        initViewPage();
        initTabLayout();
        showRootView();
        isShowActionBar(false);
    }


    /**
     * Counts app launches in OPEN_TIME (default 1) and stores the next value right away, so the
     * first launch reads 1 and saves 2. The -1 guard makes it run at most once per activity
     * instance. Launch 1 records the login state and shows the dialog; launch 2 shows it only for
     * guests; later launches always try it.
     */
    public void openTimes(int delay)
    {
        if (openTime==-1)
        {
            openTime=SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.OPEN_TIME,   1);
            SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.OPEN_TIME,openTime+1);
            if(openTime==1)
            {
                if(!Constants.isLogin())
                {
                    // 1 marks a first launch as a guest and 2 as logged in. initTabLayout reads
                    // this key.
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.IS_SKIP_TO_BOOKCITY,1);
                }
                else
                {
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.IS_SKIP_TO_BOOKCITY,2);
                }

                showNerComerDialog(delay);
            }
            else if(openTime==2)
            {
                if(!Constants.isLogin())
                {
                    showNerComerDialog(delay);
                }
                else
                {
                    // A logged-in user on the second launch gets the money refresh instead of the
                    // red-packet dialog.
                    PublicApiUtils.setIsFc(true);
                    //新人福利
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                }
            }
            else
            {
                showNerComerDialog(delay);
            }
        }
    }

    /**
     * Newcomer_Red_Packet (default 1) counts showings and is bumped only after a real show, so the
     * dialog can appear at most three times: counts 1, 2 and 3 pass the check and 4 stops it. The
     * Handler is created on the calling thread, so run executes there after delay ms.
     */
    private void showNerComerDialog(int delay)
    {

        if(SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Newcomer_Red_Packet,1)<4)
        {
            new Handler().postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    // A new dialog instance per attempt; its listener dismisses it and checks the
                    // packet on open, or opens the login dialog when login is needed.
                    mNewcomerCashPacketDialog = NewcomerCashPacketDialog.newInstance();
                    mNewcomerCashPacketDialog.setOnOpenListener(new NewcomerCashPacketDialog.OnOpenListener()
                    {
                        @Override
                        public void opened()
                        {
                            mNewcomerCashPacketDialog.dismiss();
                            PublicApiUtils.CheckNewComerPacket();
                        }

                        @Override
                        public void needLogin()
                        {
                                    //去登录
                                    doLogin();
                        }
                    });
                    if(isDestroyed()||mNewcomerCashPacketDialog.isAdded())
                    {
                        return;
                    }
                    // Paused: defer instead of showing, and leave the counter unchanged so this
                    // attempt is not counted.
                    if(!isResume)
                    {
                        needShowNewcomerDialog=true;
                        return;
                    }
                    mNewcomerCashPacketDialog.show(getFragmentManager(), "newcomer_packet");
                    int red_packet = SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.Newcomer_Red_Packet, 1);
                    SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.Newcomer_Red_Packet,++red_packet);
                }
            },delay);
        }
    }

    /**
     * Shows the login dialog. Only control ids 1 (QQ) and 3 (WeChat) start platform authorization;
     * any other id does nothing. The progress dialog shown here is dismissed by authListener on
     * error or cancel.
     */
    public void doLogin()
    {
        mLoginInDialog = LoginInDialog.newInstance();
        mLoginInDialog.setOnLoginListener(new LoginInDialog.OnLoginListener()
        {
            @Override
            public void login(int controlId)
            {
                switch (controlId)
                {
                    case 1:
                        cid = 1;
                        if(!isDestroyed())
                        {
                            progressDialog.show();
                        }
                        mUMShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, authListener);
                        break;
                    case 3:
                        cid = 3;
                        if(!isDestroyed())
                        {
                            progressDialog.show();
                        }
                        mUMShareAPI.getPlatformInfo(MainActivity.this, SHARE_MEDIA.WEIXIN, authListener);
                        break;
                }

            }
        });
        mLoginInDialog.show(getFragmentManager(),"login_in_dialog");
    }


    @Override
    public void doSomethingOnResume()
    {
        // Constants.isCheckVersioned is process-wide, so the version check is scheduled once per
        // process. The flag is set as soon as the check is scheduled, before any result.
        if (!Constants.isCheckVersioned)
        {
            checkVersion(this);
            Constants.isCheckVersioned = true;
        }
        if (needShowUpdateDialog && mUpdateDialog != null)
        {
            mUpdateDialog.show(getFragmentManager(), "version dialog");
            needShowUpdateDialog = false;
        }
        // Shows the newcomer packet whose delay ended while the activity was paused.
        if (needShowNewcomerDialog)
        {
            needShowNewcomerDialog = false;
            showNerComerDialog(0);
        }
        AppUtils.setStatusColor(this);
    }

    /**
     * Asks the server for the latest version 3000 ms later. The result is dropped when the entity,
     * its result or vcode_last is empty, or the activity is gone. vcode_last must be a decimal
     * integer string for parseInt. Example: server 42 against installed 41 builds the dialog; 41
     * against 41 does nothing.
     */
    private void checkVersion(final Activity pActivity)
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                PublicApiUtils.checkVersion(new VersionResult()
                {
                    @Override
                    public void newVersion(UpdateEntity entity)
                    {

                        if (entity == null) return;
                        if (entity.getResult() == null) return;
                        if (pActivity.isDestroyed()) return;
                        String vcode_last = entity.getResult().getVcode_last();
                        if (TextUtils.isEmpty(vcode_last)) return;
                        int vCode = Integer.parseInt(vcode_last);
                        if (vCode > AppUtils.getVersionCode(pActivity))
                        {
                            mUpdateDialog = UpdateDialog.newInstance(entity.getResult());
                            // Showing a dialog fragment while paused is avoided; the flag hands it
                            // to the next doSomethingOnResume.
                            if (isResume)
                            {
                                mUpdateDialog.show(getFragmentManager(), "version dialog");
                            }
                            else
                            {
                                needShowUpdateDialog = true;
                            }
                        }

                    }
                });
            }
        }, 3000);
    }


    @Override
    protected void onStart()
    {
        super.onStart();
    }

    /**
     * Builds the five pages. The order here must match the tab entries in initTabLayout, because
     * tab positions and page positions are used interchangeably.
     */
    private void initViewPage()
    {
        Tab_1_Fragment     lTab_1_fragment     = Tab_1_Fragment.newInstance();
        Tab_2_Fragment     lTab_2_fragment     = Tab_2_Fragment.newInstance();
        Tab_3_Fragment     lTab_3_fragment     = Tab_3_Fragment.newInstance();
        New_Tab_4_Fragment lTab4Fragment       = New_Tab_4_Fragment.newInstance();
        Tab_5_Fragment     lTab_5_fragment_new = Tab_5_Fragment.newInstance();

        mViewPager = findViewById(R.id.viewpager);
        mViewPager.setScroll(false);
        lViewPagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager());
        lViewPagerFragmentAdapter.addFragment(lTab_1_fragment);
        lViewPagerFragmentAdapter.addFragment(lTab_2_fragment);
        lViewPagerFragmentAdapter.addFragment(lTab_3_fragment);
        lViewPagerFragmentAdapter.addFragment(lTab4Fragment);
        lViewPagerFragmentAdapter.addFragment(lTab_5_fragment_new);
        mViewPager.setAdapter(lViewPagerFragmentAdapter);
        // A limit of 4 with five pages keeps every other page within range of any position, so all
        // five fragments stay alive while switching.
        mViewPager.setOffscreenPageLimit(4);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageSelected(int position)
            {
                mCommonTabLayout.setCurrentTab(position);
                // Page 3 is the tab whose "NEW" badge initTabLayout sets up. Opening it clears
                // New_Welfare so the badge is not shown on later starts; with five tabs,
                // getTabCount()-2 is 3.
                if (position==3)
                {
                    SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.New_Welfare, false);
                    mCommonTabLayout.hideMsg(mCommonTabLayout.getTabCount()-2);
                    showBaseStatusView(false);
                }
                else
                {
                    showBaseStatusView(true);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {

            }

            @Override
            public void onPageScrollStateChanged(int state)
            {

            }
        });
    }


    private void initTabLayout()
    {
        mCommonTabLayout = findViewById(R.id.home_tab_layout);
        mCommonTabLayout.setBackgroundColor(SkinCompatResources.getColor(getSoftReferenceContext(), R.color.white));
        mCommonTabLayout.setIndicatorHeight(0);
        ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

        // Entry order sets tab positions 0 to 4 and must match the pager's fragment order.
        tabEntities.add(new TabEntity("书架", R.drawable.tabbar_bookshelf_sele, R.drawable.tabbar_bookshelf));
        tabEntities.add(new TabEntity("精选", R.drawable.tabbar_recommend_sele, R.drawable.tabbar_recommend));
        tabEntities.add(new TabEntity("书城", R.drawable.tabbar_jx_sele, R.drawable.tabbar_jx));
        tabEntities.add(new TabEntity("赚钱", R.drawable.welfare_tab, R.drawable.welfare_tab_unselector));
        tabEntities.add(new TabEntity("我的", R.drawable.tabbar_mine_sele, R.drawable.tabbar_mine));
        mCommonTabLayout.setTextSelectColor(ContextCompat.getColor(this, R.color.colorAccent));
        mCommonTabLayout.setTextUnselectColor(ContextCompat.getColor(this, R.color.gray));
        mCommonTabLayout.setIconHeight(25f);
        mCommonTabLayout.setIconWidth(25f);
        mCommonTabLayout.setTextsize(10f);
        mCommonTabLayout.setTabData(tabEntities);

        // New_Welfare defaults to true, so the badge shows until page 3 is first selected.
        if (SharedPreferencesUtil.getLocalInstance().getBoolean(StaticKey.SharedPreferencesPKey.New_Welfare, true))
        {
            mCommonTabLayout.showMsg(3, 0);
        }


        // The badge view at getTabCount()-2, which is 3 with five tabs, is restyled from the
        // library's default into a small right-aligned "NEW" label.
        MsgView msgView=mCommonTabLayout.getMsgView(mCommonTabLayout.getTabCount()-2);
        if(msgView!=null)
        {
            RelativeLayout.LayoutParams params= (RelativeLayout.LayoutParams) msgView.getLayoutParams();
            params.width=ViewGroup.LayoutParams.WRAP_CONTENT;
            params.height=ViewGroup.LayoutParams.WRAP_CONTENT;
            params.rightMargin=DpiUtils.dipTopx(5);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            msgView.setLayoutParams(params);
            msgView.setPadding(5,2,5,2);
            msgView.setBackground(ContextCompat.getDrawable(getSoftReferenceContext(),R.drawable.msg_bg));
            msgView.setTextSize(6);
            msgView.setGravity(Gravity.CENTER);
            msgView.setText("NEW");
        }

        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener()
        {
            @Override
            public void onTabSelect(int position)
            {

                // While the bookshelf message popup is showing, a tap does not change the page.
                if(bookCaseMassageDialog!=null&&bookCaseMassageDialog.isVisible())
                {
                    return;
                }

                mViewPager.setCurrentItem(position,false);
                // Maps the tab to a statistics id: position 1 sends 5 and position 0 sends 1,
                // while 2, 3 and 4 pass through unchanged.
                PublicApiUtils.STATISTICS(1,position==1?5:position==0?1:position);

                // On the first bookshelf tap with a pending bookshelf notice (rd == 1), the notice
                // is marked with status "2" when it has an id, the dot is cleared, and its picture
                // is shown once.
                if(position==0&&Constants.systemNotifyEntity!=null&&Constants.systemNotifyEntity.getResult().getBookshelf()!=null&&Constants.systemNotifyEntity.getResult().getBookshelf().getRd()==1)
                {
                    if(!haveShowSystemMassage)
                    {
                        if(!TextUtils.isEmpty(Constants.systemNotifyEntity.getResult().getBookshelf().getRid()))
                        {
                            PublicApiUtils.updateMassageStatus("2",Constants.systemNotifyEntity.getResult().getBookshelf().getRid());
                        }
                        hideMsg(0);
                        haveShowSystemMassage=true;
                        bookCaseMassageDialog=BookCaseMassageDialog.newInstance(Constants.systemNotifyEntity.getResult().getBookshelf().getPic());
                        bookCaseMassageDialog.show(getFragmentManager(),"book_case_massage");
                    }

                }


                if(position==mCommonTabLayout.getTabCount()-2)
                {
                    hideMsg(mCommonTabLayout.getTabCount()-2);
                }

            }

            @Override
            public void onTabReselect(int position)
            {

            }
        });

        // Both outcomes open on position 1, with pager and tab bar set together so the highlighted
        // tab matches the page.
        if(SharedPreferencesUtil.getLocalInstance().getInt(StaticKey.SharedPreferencesPKey.IS_SKIP_TO_BOOKCITY,0)==1)
        {
            mViewPager.setCurrentItem(1);
            mCommonTabLayout.setCurrentTab(1); //跳转到精选栏目
        }
        else
        {
            mViewPager.setCurrentItem(1);//跳转到精选栏目
            mCommonTabLayout.setCurrentTab(1);//跳转到精选栏目
        }

    }
    /**
     * Vertical tracking for dispatchTouchEvent: downY is where the current drag direction began,
     * nextY is the previous move's y.
     */
    private float downY,nextY;
    /**
     * Drag direction: 1 moving down the screen, -1 moving up, 0 before the first move.
     */
    private int isUpOrDown=0;
    /**
     * Watches every touch before child views see it and always passes it on. On page 2 it posts
     * 21007 while a downward drag has gone more than 50 px past its turning point, and 21008 for
     * an upward drag, on every further move. Example: press at y=800, move to 810 (direction
     * becomes 1, downY=810), then to 870; 870-810=60 > 50, so 21007 is posted.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                nextY=downY=ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                float moveY=ev.getRawY();
                // Touches starting within 50 px of the bottom edge drag the start point along
                // until the finger leaves that band, so a gesture from the tab bar area does not
                // count until then.
                if(downY>DpiUtils.getHeight()-50)
                {
                    downY=moveY;
                    break;
                }
                if(mViewPager.getCurrentItem()==2)
                {
                    if(moveY>nextY)
                    {
                        // A direction change resets the start point, so each direction measures
                        // its distance from where it turned.
                        if(isUpOrDown!=1)
                        {
                            downY=moveY;
                        }

                        isUpOrDown=1;
                    }
                    else if(moveY <nextY)
                    {
                        if(isUpOrDown!=-1)
                        {
                            downY=moveY;
                        }
                        isUpOrDown=-1;
                    }



                    nextY=moveY;
                    if(isUpOrDown==1)
                    {
                        if(moveY-downY>50)
                        {
                            EventBus.getDefault().post(new MessageEvent(21007));

                        }

                    }
                    else if (isUpOrDown==-1)
                    {
                        if(moveY-downY<-50)
                        {
                            EventBus.getDefault().post(new MessageEvent(21008));
                        }
                    }




                }
                break;

        }



        return super.dispatchTouchEvent(ev);
    }






    /**
     * Receives the platform authorization result for doLogin. On success it extracts the account
     * fields for the platform and forwards them together with cid.
     */
    UMAuthListener authListener = new UMAuthListener()
    {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform)
        {
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data)
        {


            // Fields stay empty for platforms the switch does not handle; a key missing from data
            // gives null.
            String openID= "", uid= "",screen_name= "",profile_image_url= "",gender= "";
            LogUtil.d("data="+data);
            switch (platform)
            {
                case WEIXIN:
                    openID = data.get("openid");
                    // For WeChat the unionid, not the openid, is sent as uid.
                    uid = data.get("unionid");
                    screen_name = data.get("screen_name");
                    profile_image_url = data.get("profile_image_url");
                    gender= data.get("gender");
                    break;

                case QQ:
                    uid = data.get("uid");
                    openID= data.get("openid");
                    screen_name= data.get("screen_name");
                    profile_image_url= data.get("profile_image_url");
                    gender= data.get("gender");
                    break;

                case SINA:
                    uid= data.get("uid");
                    screen_name= data.get("screen_name");
                    profile_image_url= data.get("profile_image_url");
                    // For this platform openID is the fixed text "openId", not a value from data.
                    openID= "openId";
                    gender= data.get("gender");
                    break;
            }

            //第三方登录
            PublicApiUtils.loginByThirdParty(MainActivity.this,cid,openID,uid,screen_name,profile_image_url,gender,false,true);
        }


        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t)
        {
            // Error and cancel only close the progress dialog shown in doLogin; the login dialog
            // is left as it is.
            progressDialog.dismiss();
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号，开发者用不上
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action)
        {
            progressDialog.dismiss();
        }
    };

    /**
     * True while event 11 has hidden the tab bar; back then posts 12 to restore it instead of
     * counting toward exit.
     */
    boolean isSettingMode=false;

    @Override
    public void onBackPressed()
    {
        if(!isSettingMode)
        {
            long now = System.currentTimeMillis();
            // Two back presses within 2000 ms exit. Example: a press at t=0 stores it and shows
            // the toast; a press at t=1500 exits; a press at t=2500 instead becomes the new first
            // press.
            if (now - clickTime < 2000)
            {
                // Constants is reset before leaving; Constants.needKillProcess chooses between
                // ending the whole process and just finishing this activity.
                Constants.init();
                if (Constants.needKillProcess)
                {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
                else
                {
                    finish();
                }
            }
            else
            {
                clickTime = now;
                ToastUtils.showToast("再次点击退出");
            }
        }
        else
        {
            EventBus.getDefault().post(new MessageEvent(12));
        }
    }



    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Unregistering stops events from reaching onEvent, whose handlers use mViewPager and
        // mCommonTabLayout. The adapter and its fragments are then released.
        EventBus.getDefault().unregister(this);
        mViewPager.setAdapter(null);
        mViewPager=null;
        lViewPagerFragmentAdapter.removeAllFragment();
        lViewPagerFragmentAdapter=null;

    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent pMsg)
    {

        // Codes: 11 and 12 hide or show the tab bar and bottom line and toggle settings mode; 34,
        // 35 and 36 switch to pages 0, 2 and 3 (with five tabs, count-3 is 2 and count-2 is 3);
        // 201, 204 and 71003 drive the newcomer packet flow; 301 recolors for night mode; 21009
        // refetches notifications.
        switch (pMsg.getMessage())
        {
            case 11:
                mCommonTabLayout.setVisibility(View.GONE);
                findViewById(R.id.bottom_line).setVisibility(View.GONE);
                isSettingMode=true;
                break;
            case 12:
                mCommonTabLayout.setVisibility(View.VISIBLE);
                findViewById(R.id.bottom_line).setVisibility(View.VISIBLE);
                isSettingMode=false;
                break;

            case 34:
                mViewPager.setCurrentItem(0);
                break;

            case 35:
                mViewPager.setCurrentItem(mCommonTabLayout.getTabCount()-3);
                break;
            case 36:
                mViewPager.setCurrentItem(mCommonTabLayout.getTabCount()-2);
                break;
            case 201:
                // The payload must be an Integer: 0 requests the packet, 2 means it was already
                // claimed, and other values do nothing.
                int form = (int) pMsg.getData();
                if(form==0)
                {
                    //新用户福利
                    PublicApiUtils.GetNewComerPacket();
                }
                else if(form==2)
                {
                            ToastUtils.showToast("不能重复领取");
                            if(mNewcomerCashPacketDialog!=null)
                            {
                                mNewcomerCashPacketDialog.dismiss();
                            }
                }
                break;
            case 204:
                // The payload must be a Float amount. A second dialog instance shows the success
                // state, and 222 then tells other subscribers the packet was claimed.
                float number= (float) pMsg.getData();

                mNewcomerSuccessDialog=NewcomerCashPacketDialog.newInstance();
                mNewcomerSuccessDialog.setNumber(number);
                mNewcomerSuccessDialog.showSuccess(true);
                mNewcomerSuccessDialog.show(getFragmentManager(),"");
                //领取新人
                EventBus.getDefault().post(new MessageEvent(222));
                break;

            case 301:
                nightMode(Constants.isNightTheme);
                break;

            case 21009:
                if(Constants.isLogin())
                {
                    getBookCaseMassage();
                }

                break;

            case 71003:
                // Only a launch counted as the second (see openTimes) gets the welfare dialog.
                // Otherwise, including when openTimes was skipped and openTime is still -1, the
                // red-packet dialog is retried after 2000 ms.
                if(openTime==2)
                {
                    NewUserWelfareDialog lNewUserWelfareDialog = NewUserWelfareDialog.newInstance();
                    lNewUserWelfareDialog.show(getFragmentManager(),"new_user_welfare");
                }
                else
                {
                    showNerComerDialog(2000);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwarding the result lets the UMeng API finish a QQ or WeChat authorization started in
        // doLogin.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
        boolean haveInstallPermission;
        //兼容8.0
        if (Build.VERSION.SDK_INT >= 26)
        {
            // From API 26 on, installing an APK needs the user's "install unknown apps"
            // permission; below that it is treated as granted.
            haveInstallPermission = getPackageManager().canRequestPackageInstalls();
        }
        else
        {
            haveInstallPermission = true;
        }
        if (requestCode == AppUtils.INSTALL_PACKAGES_REQUEST_CODE && haveInstallPermission)
        {
            AppUtils.installAPKAction(this);
        }
        // Request code 7766 leads to the share-for-book screen, and only for a logged-in user.
        if (requestCode == 7766 && Constants.isLogin())
        {
            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), ShareGetBookActivity.class);
        }

    }


    /**
     * Fetches the member notifications with a signed request, where verify holds the proofreading
     * time and key is derived from it, adding uid and token when logged in. A successful reply is
     * stored in Constants.systemNotifyEntity, which the bookshelf tab tap reads. Failures are
     * dropped, so the badges keep their previous state.
     */
    private void getBookCaseMassage()
    {
        String proofReadingTime = String.valueOf(NetParams.getProofReadingTime());
        String key              = NetParams.getKey(proofReadingTime);
        Map<String, String> map = NetParams.getMap();
        map.put("verify", proofReadingTime);
        map.put("key", key);
        if (Constants.isLogin())
        {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
        }
        map = CheckParams.checkNull(map);
        LogUtil.d("https://api.reader.example/p/member_notify.php");
        OkHttpUtils.post().url("https://api.reader.example/p/member_notify.php").params(map).build().execute(new EntityCallback<SystemNotifyEntity>(new JsonGenericsSerializable())
        {
            @Override
            public void onError(Call call, Exception e, int id)
            {

            }

            @Override
            public void onResponse(SystemNotifyEntity response, int id)
            {

                if (response == null || response.getResult() == null) return;
                // Status is read only after the null checks above.
                if (response.getStatus().equals(StaticKey.ResultCode.SUCCESS_CODE))
                {
                    Constants.systemNotifyEntity=response;
                    // A stored id of "0" (the default when nothing is stored) against the server's
                    // system message id decides the badge on the last tab: equal (or no system
                    // message) hides it, different shows a dot and posts 51002.
                    String local_message_id = SharedPreferencesUtil.getLocalInstance().getString("local_system_massage_id", "0");
                    if(response.getResult().getSystemmessage()==null||local_message_id.equals(response.getResult().getSystemmessage().getId()))
                    {
                        mCommonTabLayout.hideMsg(mCommonTabLayout.getTabCount()-1);
                    }
                    else
                    {
                        mCommonTabLayout.showDot(mCommonTabLayout.getTabCount()-1);
                        EventBus.getDefault().post(new MessageEvent(51002));
                    }

                    // The bookshelf tab gets a dot only while its notice is unread (rd == 1) and
                    // the popup has not been shown in this activity.
                    if(response.getResult().getBookshelf()!=null&&response.getResult().getBookshelf().getRd()==1&&!haveShowSystemMassage)
                    {
                        mCommonTabLayout.showDot(0);
                    }
                    else
                    {
                        mCommonTabLayout.hideMsg(0);
                    }

                }
            }
        });
    }

    /**
     * 消除消息
     */
    public void hideMsg(int pPostion)
    {
        mCommonTabLayout.hideMsg(pPostion);
    }

    /**
     * Recolors the tab bar 100 ms later on the calling thread's Handler. The flag chooses the
     * night or the day white color resource.
     */
    public void nightMode(final boolean pIsNightMode)
    {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pIsNightMode)
                {
                    mCommonTabLayout.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white_night));
                }
                else
                {
                    mCommonTabLayout.setBackgroundColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.white));
                }
            }
        },100);

    }


    @Override
    public void reLoadData()
    {

    }
}
