/*
 * Signs the user in with a user name and password. The screen hides the action bar and pads its
 * root view below the status bar. An eye icon switches the password field between shown and
 * hidden. The login button checks that both fields are non-empty, shows the progress dialog and
 * hands the credentials to PublicApiUtils.loginByAccounts. finish reports RESULT_OK to the caller
 * only if a login has taken place by then.
 */
package com.ixrorix.plamreading.activity.system;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.personal.FindPassWordActivity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.StatusBarCompat;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;

/**
 * 账号登录界面
 */

public class AccountsLoginActivity extends BaseActivity {

    // 密码显示状态
    private ImageView mIsShowPswIv;
    private EditText mUserNameEt;
    private EditText mPswEt;

    @Override
    public void reLoadData() {

    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_accounts_login);
    }

    @Override
    public void doSomethingOnCreate() {

        showRootView();
        isShowActionBar(false);
        setBackView(R.id.back_iv);
        showBaseStatusView(false);

        View rootView = findViewById(R.id.rootView);
        AppUtils.setSkinBackground(rootView, R.drawable.login_bg, R.color.white_night);
        // The top padding equals the status bar height, so the form starts below the status bar
        // instead of under it.
        rootView.setPadding(0, StatusBarCompat.getStatusBarHeight(this), 0, 0);

        // 初始化控件
        mUserNameEt = findViewById(R.id.name_et);
        mPswEt = findViewById(R.id.psw_et);
        mIsShowPswIv = findViewById(R.id.account_login_iv_1);
        TextView loginTv = findViewById(R.id.login_tv);
        TextView forgetPswTv = findViewById(R.id.forget_psw);

        mIsShowPswIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ViewsUtils.setViewNotDoubleClick(v);

                // Any input type other than 0x90, including whatever the layout sets at first,
                // counts as hidden, so the first tap always switches to the shown state.
                if (mPswEt.getInputType() != 0x90) {

                    mPswEt.setInputType(0x90);// 设置输入框里面内容为文本
                    // The input type change can move the cursor, so it is put back at the end of
                    // the typed password; the hide branch below does the same.
                    mPswEt.setSelection(mPswEt.getText().toString().length());

                    mIsShowPswIv.setImageResource(R.drawable.eye);
                } else {

                    mPswEt.setInputType(0x81);// 设置输入框里面内容为密码
                    mPswEt.setSelection(mPswEt.getText().toString().length());
                    mIsShowPswIv.setImageResource(R.drawable.noeye);
                }
            }
        });

        loginTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);

                String userName = mUserNameEt.getText().toString();
                // The user name is checked before the password, so if both are empty only the user
                // name toast appears; neither value is trimmed, so a lone space passes.
                if (TextUtils.isEmpty(userName)) {

                    ToastUtils.showToast("请填写用户名");
                    return;
                }

                String psw = mPswEt.getText().toString();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showToast("请填写密码");
                    return;
                }

                // The dialog is not dismissed here; that is left to the login call or its result.
                progressDialog.show();
                PublicApiUtils.loginByAccounts(AccountsLoginActivity.this, userName, psw);
            }
        });

        forgetPswTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);

                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), FindPassWordActivity.class);
            }
        });

    }

    @Override
    public void doSomethingOnResume() {

    }

    /**
     * Logged in when it closes: callers waiting for a result (e.g. 7766) go on.
     */
    @Override
    public void finish() {
        // If nobody has logged in, no result is set, so the caller gets Activity's default
        // RESULT_CANCELED.
        if (Constants.isLogin()) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
