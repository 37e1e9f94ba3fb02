/*
 * Lets a logged-in user bind an invite code. A click on the binding view checks that the entered
 * code is non-empty and digits-only, and only then calls binding. binding posts the user's id,
 * token and code, built on top of NetParams' common parameter map. On a success code it leaves the
 * screen and posts a MessageEvent on EventBus; on any other code it shows the server's message.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 绑定邀请码
 */
public class BindingInviteCodeActivity extends BaseActivity {

    private EditText inviteCodeEt;
    private TextView bindingTv;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_binding_invite_code);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        setTitle("绑定邀请码");

        inviteCodeEt = rootView.findViewById(R.id.invite_code_et);
        bindingTv = rootView.findViewById(R.id.binding);
        bindingTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is taken as typed, without trimming, so a leading or trailing space
                // fails the digit check below.
                String inviteCode = inviteCodeEt.getText().toString();
                if (TextUtils.isEmpty(inviteCode)) {
                    ToastUtils.showToast("请填写邀请码");
                    return;
                }
                // The pattern also matches an empty string, which is why emptiness is rejected
                // separately first; "0042" passes, while "12a" and "12 " are rejected.
                Matcher matcher = Pattern.compile("^[0-9]*$").matcher(inviteCode);
                if (!matcher.find()) {
                    ToastUtils.showToast("邀请码有误");
                    return;
                }
                binding(inviteCode);
            }
        });
    }

    @Override
    public void doSomethingOnResume() {

    }

    /**
     * Returns without any message when the user is not logged in or has an empty id or token, so
     * nothing is sent in those cases.
     */
    private void binding(String inviteCode) {
        if (!Constants.isLogin()) {
            return;
        }
        if (TextUtils.isEmpty(Constants.UserInfo.getResult().getId())) {
            return;
        }
        if (TextUtils.isEmpty(Constants.UserInfo.getResult().getToken())) {
            return;
        }

        String functionUrl = "https://api.reader-api.example/api/ingots/invite";

        // Starts from the common parameter map returned by NetParams.getMap and adds uid, token
        // and invite to it.
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("invite", inviteCode);

        PostFormBuilder postFormBuilder = OkHttpUtils.post()
                .url(functionUrl)
                .params(map);

        postFormBuilder
                .build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(BaseEntity baseEntity, int id) {
                        // On success the screen is closed first, and then MessageEvent(222) is
                        // posted so that subscribers elsewhere can react to the binding.
                        if (baseEntity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            onBackPressed();
                            EventBus.getDefault().post(new MessageEvent(222));
                        } else {
                            ToastUtils.showToast(baseEntity.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }
                });
    }

    @Override
    public void reLoadData() {

    }
}
