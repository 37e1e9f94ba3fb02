package com.ixrorix.plamreading.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.jframework.widget.TimerTextView;
import com.ixrorix.plamreading.MyApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.AccountBaseActivity;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.MainActivity;

import util.AppInfoUtils;
import util.Logger;
import util.NetworkUtil;
import util.PhoneNumberUtils;

import net.ErrorMessageUtils;
import net.JsonPostRequest;
import net.RequestManager;

import model.UserInfo;

import security.SignUtil;

import cache.ActivityStack;
import cache.ShareCache;

import api.ApiResponse;

import auth.AuthUtil;
import auth.LoginHelper;

import helper.ToastUtils;

import prefs.UserSettings;
import prefs.UserSettingsEditor;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class FindPassWordActivity extends AccountBaseActivity implements View.OnClickListener {

    //    找回密码
    private EditText phoneEdit, codeEdit;
    private TimerTextView confirmCodeView;
    private Button nextStepButton;
    private Button clearPhoneButton;
    private ImageView backButton;
    private TextView titleView;
    //    绑定手机
    private ImageView voucherImage;
    private LinearLayout passwordLayout;
    private EditText passwordEdit;
    private CheckBox passwordToggle;

    public static final int MODE_RESET_PASSWORD = 0;
    public static final int MODE_BIND_VISITOR = 1;
    public static final int MODE_BIND_ACCOUNT = 2;

    private String phoneNumber;
    private String inputCode;
    private String serverCode;
    private int activityType;
    private String newPassword;
    public Boolean isBound;

    private Stack<BaseActivity> activityStack;
    private UserSettings userInfoHelper;
    private UserSettingsEditor accountStore;

    public static void start2(Activity context, int activityType) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("activity_type", activityType);
        context.startActivityForResult(intent, 20016);
    }

    @Override
    protected boolean useFullScreenLayout(Bundle savedInstanceState) {
        return false;
    }


    @Override
    protected void initLayout() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_find_password);
    }

    @Override
    protected void bindViews() {
        phoneEdit = (EditText) findViewById(R.id.bindPhone_ET);
        codeEdit = (EditText) findViewById(R.id.passWord_ET);
        confirmCodeView = (TimerTextView) findViewById(R.id.getConfirmCodeTT);
        nextStepButton = (Button) findViewById(R.id.nextStep_bt);
        clearPhoneButton = (Button) findViewById(R.id.phoneClear_BT);
        titleView = (TextView) findViewById(R.id.navigation_title);
        backButton = (ImageView) findViewById(R.id.navigation_back);
        voucherImage = (ImageView) findViewById(R.id.iv_bind_mobile_phone_voucher);
        passwordLayout = (LinearLayout) findViewById(R.id.ll_password);
        passwordEdit = (EditText) findViewById(R.id.PassWord_ET);
        passwordToggle = (CheckBox) findViewById(R.id.passWordClear_CK);
        nightMaskView = findViewById(R.id.custom_night_mask);
    }

    @Override
    protected void initData() {
        if (getIntent() == null) {
            finish();
        } else {
            activityType = getIntent().getIntExtra("activity_type", 0);
        }
        if (activityType == MODE_RESET_PASSWORD) {
            titleView.setText("找回密码");
            nextStepButton.setText("下一步");
            passwordLayout.setVisibility(View.INVISIBLE);
            voucherImage.setVisibility(View.INVISIBLE);
        } else if (activityType == MODE_BIND_VISITOR) {
            titleView.setText("绑定手机");
            nextStepButton.setText("确定");
            passwordLayout.setVisibility(View.VISIBLE);
            voucherImage.setVisibility(View.VISIBLE);
//        比第一种方法多一个密码编辑框
        } else if (activityType == MODE_BIND_ACCOUNT) {
            titleView.setText("绑定手机");
            nextStepButton.setText("确定");
            passwordLayout.setVisibility(View.INVISIBLE);
            voucherImage.setVisibility(View.VISIBLE);
        }
        activityStack = ActivityStack.getInstance().getStack();
        userInfoHelper = new UserSettings(this);
        accountStore = new UserSettingsEditor(this);
    }

    @Override
    protected void bindListeners() {
        clearPhoneButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        nextStepButton.setOnClickListener(this);
        confirmCodeView.setOnClickListener(this);
        /**
         * 切换密码的可视化
         */
        passwordToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isVisual) {
                String pwd = passwordEdit.getText().toString().trim();
                if (!isVisual) {
                    passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                } else {
                    passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                passwordEdit.requestFocus();
                passwordEdit.setSelection(pwd.length());
            }
        });

        /**
         * 手机号码编辑框监听
         */
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.equals("") || s.length() == 0) {
                    //如果手机号没有数据那么不显示右边删除按钮
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                } else {
                    //如果手机号有数据显示
                    clearPhoneButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    private void requestVerifyCode() {
        String verify = String.valueOf(AuthUtil.generateVerify());
        String key = SignUtil.sign(verify);
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("phone", phoneNumber);
        if (activityType != MODE_RESET_PASSWORD) {
            params.put("type", "bind");
        }

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/p/member_sms_verify.php", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String result) {
                ApiResponse apiResponse = new ApiResponse(result);
                if (apiResponse.isSuccess()) {
                    JSONObject obj = apiResponse.getJson();
                    serverCode = obj.optString("result");
                } else {
                    showToast(apiResponse.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                showToast(getString(R.string.network_error));
            }
        });

        RequestManager.getInstance(this).add(request);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.navigation_back:
                finish();
                break;

            /**
             * 手机验证码界面
             */
            case R.id.nextStep_bt:
                inputCode = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(inputCode)) {
                    showToast("请输入验证码");
                } else if (!inputCode.equals(serverCode)) {
                    showToast("请输入正确的验证码");
                } else {
                    if (activityType == MODE_RESET_PASSWORD) {
                        Intent intent = new Intent(this, SetNewPassWordActivity.class);
                        intent.putExtra("phone", phoneNumber);
                        startActivityForResult(intent, 20002);
                    } else if (activityType == MODE_BIND_ACCOUNT) {
                        showLoading();
                        submitPhoneBinding(phoneNumber, "");
                    } else if (activityType == MODE_BIND_VISITOR) {
                        newPassword = passwordEdit.getText().toString().trim();
                        if (TextUtils.isEmpty(newPassword)) {
                            showToast("请输入新密码");
                        } else if ((newPassword.length() < 6) || (newPassword.length() > 20)) {
                            showToast("请输入6-16位字母或数字");
                        } else {
                            showLoading();
                            submitPhoneBinding(phoneNumber, newPassword);
                        }
                    }
                }
                break;

            case R.id.phoneClear_BT:
                phoneEdit.setText("");
                break;
            /**
             * 获取验证码
             */
            case R.id.getConfirmCodeTT:
                phoneNumber = phoneEdit.getText().toString().trim();
                if (phoneNumber.length() < 11) {
                    showToast("请输入11位手机号");
                } else if (!PhoneNumberUtils.isValid(phoneNumber)) {
                    showToast("请输入正确的手机号码");
                } else {
                    confirmCodeView.startTimer();
                    requestVerifyCode();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 20002:
                if (resultCode == Activity.RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * 提交手机绑定 或 游客绑定
     *
     * @param phone
     */
    private void submitPhoneBinding(final String phone, final String password) {
        String url = "";
        String verify = String.valueOf(AuthUtil.generateVerify());
        String key = SignUtil.sign(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        params.put("phone", phone);
        params.put("source", "2");
        if (activityType == MODE_BIND_VISITOR) {
            url = "https://api.reader.example/p/member_tourist_phone.php";
            params.put("pass", password);
        }
        if (activityType == MODE_BIND_ACCOUNT) {
            url = "https://api.reader.example/p/member_bind_phone.php";
        }
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, url, params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                ApiResponse apiResponse = new ApiResponse(response);
                dismissLoading();
                Logger.error(logTag, response);
                if (apiResponse.isSuccess()) {
                    JSONObject obj = apiResponse.getJson();
                    if ("ok".equals(obj.optString("result"))) {
                        if (activityType == MODE_BIND_VISITOR) {
//                        绑定成功后我们要进行退出
                            showToastRes(R.string.visitorBindMobilePhoneSucceed);
                            logoutThenLogin(phone, password);
                        }
                        if (activityType == MODE_BIND_ACCOUNT) {
                            accountStore.setLoginType("1");
                            MyApplication.getInstance().setUserInfo(accountStore.createUserInfo(phone).build());
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    ShareCache.getInstance().clear(true, false);
                                    for (int i = 0; i < activityStack.size(); i++) {
                                        BaseActivity activity = activityStack.get(i);
                                        Logger.error(logTag, activity.getLocalClassName());
                                        activity.clearState();
                                    }
                                }
                            }).start();
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    if (apiResponse.getCode() == 1005) {
                        ToastUtils.show(MyApplication.getInstance(), apiResponse.getMessage());
                    } else if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                        ToastUtils.show(MyApplication.getInstance(), apiResponse.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                dismissLoading();
            }
        });

        RequestManager.getInstance(context).add(request);
    }

    /**
     * 退出 重登录
     *
     * @param phone
     * @param password
     */
    private void logoutThenLogin(final String phone, final String password) {
        String verify = String.valueOf(AuthUtil.generateVerify());
        String key = SignUtil.sign(verify);
        String uid = MyApplication.getInstance().getUid();
        String token = MyApplication.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/p/member_login_out.php", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                Logger.info(logTag, response);
                ApiResponse apiResponse = new ApiResponse(response);
                hideProgress();
                if (apiResponse.isSuccess()) {
                    JSONObject obj = apiResponse.getJson();
                    if ("ok".equals(obj.optString("result"))) {
                        ShareCache.getInstance().clear(true, false);
                        accountStore.clear();
                        userInfoHelper.clear();
                        MyApplication.getInstance().setLoginState(userInfoHelper.getUserId(),
                                accountStore.getSessionToken(), false);
                        MyApplication.getInstance().setUserInfo((UserInfo) null);
                        if (activityType == MODE_BIND_VISITOR) {
                            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                                loginWithPassword(phone, password);
                            }
                        }
                    }
                } else if (apiResponse.getCode() == 1006) {
                    LoginHelper.getInstance().reLogin(FindPassWordActivity.this);
                } else {
                    Logger.debug(logTag, apiResponse.getCode() + "");
                    showToast("请求失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError paramVolleyError) {
                hideLoading();
                Logger.error(logTag, ErrorMessageUtils.parse(paramVolleyError));
                showToast(getString(R.string.network_error));
            }
        });
        RequestManager.getInstance(this).add(request);
    }

    private void loginWithPassword(final String account, String password) {
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(AuthUtil.generateVerify());
        String key = SignUtil.sign(verify);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showRes(MyApplication.getInstance(), R.string.login_input_username_hint_error);
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtils.showRes(MyApplication.getInstance(), R.string.footer_type_net_error);
        } else {
            params.put("username", account);
            params.put("password", password);
            params.put("verify", verify);
            params.put("key", key);
            params.put("source", "2");
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            params.put("idfv", tm.getDeviceId());
            params.put("build", String.valueOf(AppInfoUtils.getVersionCode(context)));
            params.put("version", String.valueOf(AppInfoUtils.getVersionName(context)));
            params = AuthUtil.signParams(params);
            JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/p/member_login.php", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(final String response) {
                            Logger.info(logTag, "Http 请求成功");
                            ApiResponse apiResponse = new ApiResponse(response);
                            Logger.info(logTag, "Http 请求成功" + apiResponse.toString());
                            if (apiResponse.isSuccess()) {
                                // 关闭键盘
                                View view = getCurrentFocus();
                                if (view != null) {
                                    hideKeyboard(view.getWindowToken());
                                }
                                JSONObject obj = apiResponse.getData();
                                if (obj != null) {
                                    UserInfo userInfo = UserInfo.fromJson(obj);
                                    Logger.info(logTag, userInfo.toString());
                                    UserSettingsEditor accountStore = new UserSettingsEditor(FindPassWordActivity.this);
                                    accountStore.clear();
                                    userInfoHelper.clear();
                                    accountStore.saveUserInfo(userInfo);
                                    accountStore.saveUid(userInfo.getUid());
                                    accountStore.saveNickname(userInfo.getNickname());
                                    accountStore.saveGender(userInfo.getGender());
                                    userInfoHelper.setToken(userInfo.getToken()).commit();//记录登录获取的token
                                    userInfoHelper.setRemember(true).commit();
                                    MyApplication.getInstance().setUserInfo(accountStore.getUserInfo());
                                    returnToMain();
                                }
                            } else {
                                dismissLoading();
                                ToastUtils.show(MyApplication.getInstance(), apiResponse.getMessage());
                                Logger.error(logTag, apiResponse.getCode() + "");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError paramVolleyError) {
                            dismissLoading();
                            showToast(getString(R.string.network_error));
                            Logger.error(logTag, ErrorMessageUtils.parse(paramVolleyError));
                        }
                    });
            RequestManager.getInstance(this).add(request);
        }
    }

    private void returnToMain() {
        dismissLoading();
        MyApplication.getInstance().setAccountId(userInfoHelper.getUserId());
        Intent mainIntent = new Intent(FindPassWordActivity.this, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }

}
