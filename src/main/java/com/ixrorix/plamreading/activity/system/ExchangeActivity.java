/*
 * Redeems a voucher code. The redeem button is enabled only while the trimmed input is exactly
 * eight characters. A tap sends the code to the exchange API if the user is logged in, and opens
 * the account login screen otherwise. The server reply then shows a re-login dialog, a success
 * dialog followed by a balance refresh, or the server's message.
 */
package com.ixrorix.plamreading.activity.system;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.custom_views.dialog.ReLoginDialog;
import com.ixrorix.plamreading.custom_views.dialog.TaskSuccessDialog;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AllCapTransformationMethod;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * 描述: 兑换券
 */

public class ExchangeActivity extends BaseActivity {

    EditText mEditText;
    TextView mTextView;

    @Override
    public void reLoadData() {

    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_exchange);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        mEditText = findViewById(R.id.exchange_code);
        mTextView = findViewById(R.id.exchange);
        // The transformation changes only how the text is displayed; getText still returns the
        // characters as typed, so the code is sent in its original case.
        mEditText.setTransformationMethod(new AllCapTransformationMethod(true));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString().trim();
                // Example: "ab12cd34 " trims to eight characters and enables the button, while
                // seven or nine characters disable it. The state before any typing comes from the
                // layout.
                if (code.length() == 8) {
                    mTextView.setEnabled(true);
                } else {
                    mTextView.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Constants.isLogin()) {
                    exchange();
                } else {
                    // The user is not logged in, so IsOnBackPressed is called and then the account
                    // login screen opens; nothing is redeemed until the user taps again.
                    PublicApiUtils.IsOnBackPressed();
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), AccountsLoginActivity.class);
                }


            }
        });

    }

    private void exchange() {
        // The request carries the user id and token from the stored login, the trimmed code, the
        // app version code and a fixed source value of "2".
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("code", mEditText.getText().toString().trim());
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(getSoftReferenceContext())));
        map.put("source", "2");
        LogUtil.d("https://api.reading.example/api/vouchers/exchange");
        OkHttpUtils.post().url("https://api.reading.example/api/vouchers/exchange")
                .params(map)
                .build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures only show a toast; the button stays enabled, so the user can
                // retry.
                ToastUtils.showToast(getString(R.string.network_error));
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // A null reply or a destroyed activity ends the callback silently, so no dialog is
                // shown on a closed screen.
                if (response == null) {
                    return;
                }
                if (getSoftReferenceActivity().isDestroyed()) {
                    return;
                }
                // The three branches cover re-login, success and everything else, and only the
                // last one shows the server's msg text.
                if (response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    if (!ReLoginDialog.newInstance().isAdded()) {
                        ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                    }
                } else if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    TaskSuccessDialog.newInstance("500", 3).show(getFragmentManager(), "'");
                    // After a successful redeem the user's balance is fetched again, so other
                    // screens show the new amount.
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                } else {
                    ToastUtils.showToast(response.getMsg());
                }
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

        setTitle("兑换书券");

    }
}
