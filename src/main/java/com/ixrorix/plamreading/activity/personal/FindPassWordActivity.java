/*
 * Drives a phone verification screen in three modes chosen by the activity_type extra: recovering
 * a password, binding a phone to a visitor account, and binding a phone to a regular account.
 * Tapping the code view checks the number, starts the countdown and asks the server for an SMS
 * code, whose reply is kept in serverCode. The next-step button compares the typed code against
 * serverCode and then branches by mode. Reset hands off to SetNewPassWordActivity, and account
 * binding posts once and returns RESULT_OK. Visitor binding posts with a new password, logs out,
 * logs in again with that phone and password, and restarts MainActivity in a fresh task.
 */
package com.ixrorix.plamreading.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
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
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;

import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.NetworkUtils;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.entity.UserInfoEntity;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.custom_views.dialog.ReLoginDialog;

import com.ixrorix.plamreading.utils.ToastUtils;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Handles clicks for the clear, back, next-step and get-code views itself; the password toggle and
 * the phone watcher use anonymous listeners instead.
 */
public class FindPassWordActivity extends BaseActivity implements View.OnClickListener {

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

    /**
     * Mode values carried in the activity_type extra; 0 is also what initData falls back to when
     * the extra is missing, so a launch without it behaves as password reset.
     */
    public static final int MODE_RESET_PASSWORD = 0;
    public static final int MODE_BIND_VISITOR = 1;
    public static final int MODE_BIND_ACCOUNT = 2;

    /**
     * Set only when a get-code tap passes validation, so every later submission uses the number
     * captured at that moment, not whatever the phone field holds afterwards.
     */
    private String phoneNumber;
    private String inputCode;
    /**
     * Holds the result returned by the verify request and stays null until one succeeds, so before
     * that every non-empty code is rejected as wrong.
     */
    private String serverCode;
    private int activityType;
    private String newPassword;
    public Boolean isBound;

    private Context context = this;
    private String logTag = "FindPassWordActivity";

    /**
     * Starts the screen for a result under request code 20016; in account-binding mode the screen
     * sets RESULT_OK before finishing, and the caller receives it under that code.
     */
    public static void start(Activity context, int activityType) {
        Intent intent = new Intent(context, FindPassWordActivity.class);
        intent.putExtra("activity_type", activityType);
        context.startActivityForResult(intent, 20016);
    }

    @Override
    public void setRootView() {
        // The full-screen flag is applied before initRootView inflates the layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initRootView(R.layout.activity_find_password);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowActionBar(false);
        bindViews();
        initData();
        bindListeners();
    }

    @Override
    public void doSomethingOnResume() {
    }

    private void showToast(String text) {
        ToastUtils.showToast(text);
    }

    private void showToastRes(int textRes) {
        ToastUtils.showToast(getString(textRes));
    }

    private void showLoading() {
        progressDialog.show();
    }

    private void dismissLoading() {
        progressDialog.dismiss();
    }

    private void hideLoading() {
        progressDialog.dismiss();
    }

    private void hideProgress() {
        progressDialog.dismiss();
    }

    /**
     * Used on login success to close the soft keyboard for whichever view currently has focus.
     */
    private void hideKeyboard(IBinder token) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(token, 0);
    }

    protected void bindViews() {
        phoneEdit = findViewById(R.id.bindPhone_ET);
        codeEdit = findViewById(R.id.passWord_ET);
        confirmCodeView = findViewById(R.id.getConfirmCodeTT);
        nextStepButton = findViewById(R.id.nextStep_bt);
        clearPhoneButton = findViewById(R.id.phoneClear_BT);
        titleView = findViewById(R.id.navigation_title);
        backButton = findViewById(R.id.navigation_back);
        voucherImage = findViewById(R.id.iv_bind_mobile_phone_voucher);
        passwordLayout = findViewById(R.id.ll_password);
        passwordEdit = findViewById(R.id.PassWord_ET);
        passwordToggle = findViewById(R.id.passWordClear_CK);
    }

    /**
     * Each mode sets its own title and button label and toggles two views: only visitor binding
     * shows the password row, and both bind modes show the voucher image. INVISIBLE keeps the
     * hidden views' space in the layout.
     */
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
    }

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
                // Shows the clear button only while the phone field has text; because
                // phoneClear_BT empties the field through setText, this watcher also hides that
                // button again.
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
    public void reLoadData() {

    }

    /**
     * Each request signs itself the same way: verify is a time value from NetParams and key is
     * derived from it, so both are rebuilt per call. Both bind modes add type=bind and reset mode
     * omits it. A success stores the returned result as serverCode; any other reply only shows its
     * message and leaves serverCode as it was.
     */
    private void requestVerifyCode() {
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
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
                    JSONObject json = apiResponse.getJson();
                    serverCode = json.optString("result");
                } else {
                    showToast(apiResponse.getMessage());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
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
                // The code is checked before the mode branch, so every mode needs a matching code.
                // Reset then passes the captured phone on, account binding submits an empty
                // password, and visitor binding first checks the new password.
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
                        } else if ((newPassword.length() < 6) || (newPassword.length() > 16)) {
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
                // An entry shorter than 11 characters gets the length message. Anything longer
                // must match a 1 followed by exactly ten digits across the whole string, so
                // "12345678901" passes, while a 12-digit entry or one starting with 2 gets the
                // format message.
                phoneNumber = phoneEdit.getText().toString().trim();
                if (phoneNumber.length() < 11) {
                    showToast("请输入11位手机号");
                } else if (!phoneNumber.matches("1[0-9]{10}")) {
                    showToast("请输入正确的手机号码");
                } else {
                    // The countdown starts before the request is sent, so it keeps running even
                    // when the request later fails.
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
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MainApplication.getInstance().getUid();
        String token = MainApplication.getInstance().getToken();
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
                LogUtil.log(logTag, response);
                if (apiResponse.isSuccess()) {
                    JSONObject json = apiResponse.getJson();
                    // A successful reply still needs result equal to ok; any other result ends
                    // here with no message. Visitor binding goes on to log out and log in again.
                    // Account binding saves login mode 1 and the phone as the last login, calls
                    // PublicApiUtils.refreshMoney, returns RESULT_OK and finishes.
                    if ("ok".equals(json.optString("result"))) {
                        if (activityType == MODE_BIND_VISITOR) {
//                        绑定成功后我们要进行退出
                            showToastRes(R.string.visitorBindMobilePhoneSucceed);
                            logoutThenLogin(phone, password);
                        }
                        if (activityType == MODE_BIND_ACCOUNT) {
                            SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.LAST_LOGIN_MODE, "1");
                            SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.LOGIN_PHONE_NUMBER, phone);
                            PublicApiUtils.refreshMoney(FindPassWordActivity.this);
                            setResult(RESULT_OK);
                            finish();
                        }
                    }
                } else {
                    // Code 1005 shows the server message even when it is empty; other failures
                    // show it only when it has text.
                    if (apiResponse.getCode() == 1005) {
                        ToastUtils.show(MainApplication.getInstance(), apiResponse.getMessage());
                    } else if (!TextUtils.isEmpty(apiResponse.getMessage())) {
                        ToastUtils.show(MainApplication.getInstance(), apiResponse.getMessage());
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoading();
                showToast(getString(R.string.network_error));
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
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String uid = MainApplication.getInstance().getUid();
        String token = MainApplication.getInstance().getToken();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", key);
        params.put("uid", uid);
        params.put("token", token);
        JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/p/member_login_out.php", params, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                LogUtil.log(logTag, response);
                ApiResponse apiResponse = new ApiResponse(response);
                hideProgress();
                if (apiResponse.isSuccess()) {
                    JSONObject json = apiResponse.getJson();
                    if ("ok".equals(json.optString("result"))) {
                        MainApplication.getInstance().setUserInfo(null);
                        if (activityType == MODE_BIND_VISITOR) {
                            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)) {
                                loginWithPassword(phone, password);
                            }
                        }
                    }
                } else if (apiResponse.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    ReLoginDialog.newInstance().show(getFragmentManager(), "re_login");
                } else {
                    LogUtil.log(logTag, apiResponse.getCode() + "");
                    showToast("请求失败，请稍后再试");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoading();
                LogUtil.log(logTag, String.valueOf(error));
                showToast(getString(R.string.network_error));
            }
        });
        RequestManager.getInstance(this).add(request);
    }

    /**
     * Rejects empty credentials, and then an offline device, with a toast before sending anything.
     * NetParams.getMap() is merged last, so any of its keys that repeat the ones set here replace
     * their values.
     */
    private void loginWithPassword(final String account, String password) {
        Map<String, String> params = new HashMap<>();
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
            ToastUtils.showRes(MainApplication.getInstance(), R.string.login_input_username_hint_error);
            return;
        }
        if (!NetworkUtils.isConnected(this)) {
            ToastUtils.showRes(MainApplication.getInstance(), R.string.footer_type_net_error);
        } else {
            params.put("username", account);
            params.put("password", password);
            params.put("verify", verify);
            params.put("key", key);
            params.put("source", "2");
            params.put("idfv", AppUtils.getIMEI());
            params.put("build", String.valueOf(AppUtils.getVersionCode(context)));
            params.put("version", String.valueOf(AppUtils.getVersionName(context)));
            params.putAll(NetParams.getMap());
            JsonPostRequest request = new JsonPostRequest(Request.Method.POST, "https://api.reader.example/p/member_login.php", params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(final String response) {
                            LogUtil.log(logTag, "Http 请求成功");
                            ApiResponse apiResponse = new ApiResponse(response);
                            LogUtil.log(logTag, "Http 请求成功" + apiResponse.toString());
                            // On success the keyboard is closed first. When the reply carries
                            // data, the whole response body, not just data, is parsed by Gson into
                            // UserInfoEntity. That entity is stored in MainApplication before the
                            // app returns to the main screen.
                            if (apiResponse.isSuccess()) {
                                // 关闭键盘
                                View view = getCurrentFocus();
                                if (view != null) {
                                    hideKeyboard(view.getWindowToken());
                                }
                                JSONObject data = apiResponse.getData();
                                if (data != null) {
                                    UserInfoEntity userInfo = new Gson().fromJson(response, UserInfoEntity.class);
                                    MainApplication.getInstance().setUserInfo(userInfo);
                                    returnToMain();
                                }
                            } else {
                                dismissLoading();
                                ToastUtils.show(MainApplication.getInstance(), apiResponse.getMessage());
                                LogUtil.log(logTag, apiResponse.getCode() + "");
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            dismissLoading();
                            showToast(getString(R.string.network_error));
                            LogUtil.log(logTag, String.valueOf(error));
                        }
                    });
            RequestManager.getInstance(this).add(request);
        }
    }

    /**
     * NEW_TASK together with CLEAR_TASK starts MainActivity as the root of a fresh task,
     * discarding this screen and everything beneath it. The target is resolved by its class name
     * string.
     */
    private void returnToMain() {
        dismissLoading();
        Intent mainIntent = new Intent().setClassName(FindPassWordActivity.this, "com.ixrorix.plamreading.activity.MainActivity");
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mainIntent);
        finish();
    }

}
