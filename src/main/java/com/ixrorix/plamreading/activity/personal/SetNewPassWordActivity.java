/*
 * Second step of password recovery: takes the new password twice for the phone passed in mMap and
 * posts it. The click handler checks the input in order (empty, then length, then match) and only
 * then calls setNewPassWord. setNewPassWord shows the progress dialog until a reply arrives. On
 * success it reports RESULT_OK and closes; otherwise it shows the server's message or a
 * network-error toast.
 */
package com.ixrorix.plamreading.activity.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 描述: 找回密码第二步，为验证过的手机号设置新密码
 */
public class SetNewPassWordActivity extends BaseActivity {

    private EditText mNewPswEt;
    private EditText mNewPswAgainEt;
    /**
     * Read from mMap under "phone" in setRootView. The previous step must supply it, because it is
     * the only account identifier this request sends.
     */
    private String mPhone;

    @Override
    public void reLoadData() {
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_set_new_password);
        mPhone = (String) mMap.get("phone");
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mNewPswEt = findViewById(R.id.new_psw_et);
        mNewPswAgainEt = findViewById(R.id.new_psw_again_et);
        findViewById(R.id.sure_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards against one tap being handled twice and sending two requests.
                ViewsUtils.setViewNotDoubleClick(v);
                String psw = mNewPswEt.getText().toString().trim();
                if (TextUtils.isEmpty(psw)) {
                    ToastUtils.showToast("请输入新密码");
                } else if (psw.length() < 6 || psw.length() > 16) {
                    ToastUtils.showToast("请输入6-16位字母或数字");
                } else if (!psw.equals(mNewPswAgainEt.getText().toString().trim())) {
                    ToastUtils.showToast("两次输入的密码不一致");
                } else {
                    setNewPassWord(psw);
                }
            }
        });
    }

    private void setNewPassWord(String psw) {
        Map<String, String> map = NetParams.getMap();
        map.put(NetParams.PHONE, mPhone);
        map.put(NetParams.SET_NEW_PASSWORD, psw);
        // Shown before the request and dismissed in both the error and the response callbacks, so
        // it is not left up after either outcome.
        progressDialog.show();
        OkHttpUtils.post().url("https://api.reader.example/p/member_set_pass.php")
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
                // A null body only dismisses the dialog; the user gets no message.
                if (response == null) {
                    return;
                }
                // Success is judged here by the integer code. setResult(RESULT_OK) tells the
                // screen that started this one that the reset worked, and finish then returns to
                // it.
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    ToastUtils.showToast("密码设置成功，请重新登录");
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("设置新密码");
    }
}
