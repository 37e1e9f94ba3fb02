/*
 * Account settings for a logged-in user: it shows the user id, nickname and bound phone, and lets
 * the user change the nickname, open phone binding or log out. A user who is not logged in is
 * turned away with a toast before any click is wired. A new nickname comes back from
 * ChangeNickNameActivity through onActivityResult and is then posted to the server. Only a success
 * code updates the shared user info and saves it through MainApplication. Logout posts to the
 * server and then clears the local user, whether that request succeeds or fails.
 */
package com.ixrorix.plamreading.activity.personal;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.system.ChangeNickNameActivity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 描述: 账号设置：修改昵称、绑定手机、退出登录
 */
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent as the request code, and onActivityResult acts only when the returned result code
     * equals this same value.
     */
    private static final int NICK_NAME_CODE = 7799;

    @Override
    public void reLoadData() {
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_account_setting);
    }

    @Override
    public void doSomethingOnCreate() {
        // Returns before the click listeners are set, so a logged-out user never reaches the
        // handlers that read UserInfo.
        if (!Constants.isLogin()) {
            ToastUtils.showToast("请先登录");
            finish();
            return;
        }
        showRootView();
        findViewById(R.id.nick_name_layout).setOnClickListener(this);
        findViewById(R.id.phone_layout).setOnClickListener(this);
        findViewById(R.id.logout_tv).setOnClickListener(this);
    }

    @Override
    public void doSomethingOnResume() {
        // Runs on every resume, so the fields refresh after the nickname or phone screens close;
        // the title is set before the login check, so it shows either way.
        setTitle("账号设置");
        if (!Constants.isLogin()) {
            return;
        }
        ((TextView) findViewById(R.id.uid_tv)).setText(Constants.UserInfo.getResult().getId());
        ((TextView) findViewById(R.id.nick_name_tv)).setText(Constants.UserInfo.getResult().getContact());
        // An empty stored phone shows 未绑定 in its place.
        String phone = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.LOGIN_PHONE_NUMBER, "");
        ((TextView) findViewById(R.id.phone_tv)).setText(TextUtils.isEmpty(phone) ? "未绑定" : phone);
    }

    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        switch (v.getId()) {
            case R.id.nick_name_layout:
                Intent intent = new Intent(this, ChangeNickNameActivity.class);
                intent.putExtra("name", Constants.UserInfo.getResult().getContact());
                startActivityForResult(intent, NICK_NAME_CODE);
                break;
            case R.id.phone_layout:
                // FindPassWordActivity.start(this, MODE_BIND_ACCOUNT), by name
                startActivityForResult(new Intent().setClassName(this, "com.ixrorix.plamreading.activity.personal.FindPassWordActivity")
                        .putExtra("activity_type", 2), 20016);
                break;
            case R.id.logout_tv:
                logout();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-null result whose result code is NICK_NAME_CODE is handled; an empty name is
        // refused here, and an unchanged name sends no request.
        if (resultCode == NICK_NAME_CODE && data != null) {
            String name = data.getStringExtra("name");
            if (TextUtils.isEmpty(name)) {
                ToastUtils.showToast("昵称不能为空");
            } else if (!name.equals(Constants.UserInfo.getResult().getContact())) {
                changeNickName(name);
            }
        }
    }

    /**
     * Starts from NetParams.getMap and adds the user id and token; the nickname and logout
     * requests both build on it.
     */
    private Map<String, String> userParams() {
        Map<String, String> map = NetParams.getMap();
        map.put(NetParams.USER_ID, Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        return map;
    }

    private void changeNickName(final String name) {
        Map<String, String> map = userParams();
        // The new name goes to the server first; the local user info changes only after a success
        // reply.
        map.put(NetParams.USER_NAME, name);
        progressDialog.show();
        OkHttpUtils.post().url("https://api.reader.example/p/member_nickname.php")
                .params(map)
                .build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                progressDialog.dismiss();
                ToastUtils.showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                progressDialog.dismiss();
                // A null reply or a closing screen stops here, after the dialog is dismissed, so
                // no view of a finishing activity is touched.
                if (response == null || isFinishing()) {
                    return;
                }
                // On success the shared UserInfo gets the new contact, the whole object is saved
                // through MainApplication and the label is updated; otherwise the server's message
                // is shown.
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    Constants.UserInfo.getResult().setContact(name);
                    MainApplication.getInstance().setUserInfo(Constants.UserInfo);
                    ((TextView) findViewById(R.id.nick_name_tv)).setText(name);
                    ToastUtils.showToast("修改成功");
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    /**
     * The server ends the session; the local user is cleared whatever it answers.
     */
    private void logout() {
        progressDialog.show();
        OkHttpUtils.post().url("https://api.reader.example/p/member_login_out.php")
                .params(userParams())
                .build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both callbacks clear the user, so a network failure still logs out on the
                // device.
                clearUser();
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                clearUser();
            }
        });
    }

    /**
     * Dismisses the dialog, sets the app's user info to null, blanks the stored phone that
     * doSomethingOnResume displays, and closes the screen.
     */
    private void clearUser() {
        progressDialog.dismiss();
        MainApplication.getInstance().setUserInfo(null);
        SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.LOGIN_PHONE_NUMBER, "");
        ToastUtils.showToast("已退出登录");
        finish();
    }
}
