/*
 * Builds the personal page from the saved login state. refreshUser writes the name, id, coin and
 * voucher counts and avatar, or the logged-out placeholders. It runs again when the page becomes
 * visible (which also asks the server for fresh balances), on resume while visible, and on events
 * 101, 11001 and 41004. PublicApiUtils posts those events after a balance refresh, a login and a
 * third-party login. Row clicks open other screens, most of them only when AppUtils.isLogin
 * allows. EventBus registration lasts from onCreateView to onDestroy.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.activity.personal.AccountSettingActivity;
import com.ixrorix.plamreading.activity.personal.DailyCheckinActivity;
import com.ixrorix.plamreading.activity.personal.MassageActivity;
import com.ixrorix.plamreading.activity.personal.MyQuanActivity;
import com.ixrorix.plamreading.activity.system.AboutUsActivity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的: the user (or a login entry), coins and vouchers, the messages with their unread dot, and
 * the rows to recharge, vouchers, check-in, account settings and about.
 */
public class Tab_5_Fragment extends BaseFragment implements View.OnClickListener {
    /**
     * initAllViews makes this fragment the click listener of every id listed here. A row added to
     * the layout must be listed here and handled in onClick.
     */
    private static final int[] ROWS = {R.id.mine_user, R.id.mine_message, R.id.mine_recharge, R.id.mine_quan,
            R.id.mine_checkin, R.id.mine_account, R.id.mine_about};

    public static Tab_5_Fragment newInstance() {
        return new Tab_5_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_tab_5);
        // Same guard as on the shelf page: a second onCreateView on this instance must not
        // register again, because EventBus would refuse it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initAllViews() {
        showRootView();
        for (int id : ROWS) {
            rootView.findViewById(id).setOnClickListener(this);
        }
        refreshUser();
    }

    /** Back from another screen (a logout there), the shown page shows the user as it is now. */
    @Override
    public void onResume() {
        super.onResume();
        // Redraws only while the isVisible flag is set. Otherwise the refreshUser in onVisible
        // covers it once the page is shown.
        if (isVisible) {
            refreshUser();
        }
    }

    @Override
    protected void onVisible() {
        refreshUser();
        // The balance refresh replies later with event 101, which onEvent turns into a second
        // refreshUser that shows the new numbers.
        PublicApiUtils.refreshMoney(getReferenceActivity());
    }

    private void refreshUser() {
        TextView name = rootView.findViewById(R.id.mine_name);
        TextView id = rootView.findViewById(R.id.mine_id);
        TextView bi = rootView.findViewById(R.id.mine_bi);
        TextView vouchers = rootView.findViewById(R.id.mine_vouchers);
        ImageView avatar = rootView.findViewById(R.id.mine_avatar);
        if (Constants.isLogin()) {
            // Constants.isLogin returning true is taken to mean that UserInfo and its result are
            // present.
            UserInfoEntity.ResultBean user = Constants.UserInfo.getResult();
            name.setText(user.getContact());
            id.setText("ID：" + user.getId());
            bi.setText("书币 " + user.getBi());
            vouchers.setText("书券 " + user.getVouchers());
            ImageByGlide.setCircleImage(getSoftReferenceContext(), user.getPic(), avatar, R.drawable.shell_avatar);
        } else {
            name.setText("点击登录");
            id.setText("登录后同步书架，领取福利");
            bi.setText("书币 --");
            vouchers.setText("书券 --");
            avatar.setImageResource(R.drawable.shell_avatar);
            // The unread dot is hidden on logout. When logged in, refreshUser leaves the dot
            // alone; only onEvent and the message click change it.
            rootView.findViewById(R.id.mine_message_dot).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_user:
                // The user row does nothing once logged in. Otherwise it first makes a successful
                // login return to this page, then opens the login screen.
                if (!Constants.isLogin()) {
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                }
                break;
            case R.id.mine_message:
                // AppUtils.isLogin gates the message, recharge, voucher, check-in and account
                // rows, while the user row checks Constants.isLogin.
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    // Seen: the system message's id is kept, so MainActivity's dot stays off until a newer one.
                    if (Constants.systemNotifyEntity != null && Constants.systemNotifyEntity.getResult().getSystemmessage() != null) {
                        SharedPreferencesUtil.getLocalInstance().putString("local_system_massage_id", Constants.systemNotifyEntity.getResult().getSystemmessage().getId());
                    }
                    rootView.findViewById(R.id.mine_message_dot).setVisibility(View.GONE);
                    // The host's marker is cleared only when the host is MainActivity, so the
                    // fragment still works inside another activity.
                    if (getReferenceActivity() instanceof MainActivity) {
                        ((MainActivity) getReferenceActivity()).hideMsg(4);
                    }
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MassageActivity.class);
                }
                break;
            case R.id.mine_recharge:
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.skipToPayActivity(getSoftReferenceContext());
                }
                break;
            case R.id.mine_quan:
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MyQuanActivity.class);
                }
                break;
            case R.id.mine_checkin:
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), DailyCheckinActivity.class);
                }
                break;
            case R.id.mine_account:
                if (AppUtils.isLogin(getSoftReferenceContext())) {
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountSettingActivity.class);
                }
                break;
            case R.id.mine_about:
                // About is the only row that opens without a login check.
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AboutUsActivity.class);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Events may arrive before initAllViews has set rootView; without this check findViewById
        // would fail on null.
        if (rootView == null) {
            return;
        }
        switch (event.getMessage()) {
            case 51002:
                // Event 51002 only turns the dot on. It goes off again through the message click
                // or a logged-out redraw.
                rootView.findViewById(R.id.mine_message_dot).setVisibility(View.VISIBLE);
                break;
            case 101:
            case 11001:
            case 41004:
                refreshUser();
                break;
        }
    }
}
