/*
 * Shows the user's balance and lets them withdraw it either as reading vouchers or as cash to
 * WeChat. The balance arrives through mMap in setRootView. getData then loads the page data and
 * the voucher rate from the server and keeps them for the radio group, which swaps between the two
 * sets of amount chips and notes. withdrawMode and exchangeNum decide what the submit button does.
 * Voucher mode confirms through an ExchangeDialog, while cash mode first gets a WeChat openid
 * through Umeng authorisation and a WithDrawDialog. Both paths end in exchange(), which posts the
 * amount and on success returns to MainActivity.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.adapter.WithDrawDepositRvAdapter;
import com.ixrorix.plamreading.custom_views.dialog.ExchangeDialog;
import com.ixrorix.plamreading.custom_views.dialog.GoldIngotDialog;
import com.ixrorix.plamreading.custom_views.dialog.WithDrawDialog;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.WithdrawDepositEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.ixrorix.plamreading.utils.recycleUtils.GridRecycleItemDecoration;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

public class WithdrawDepositDetailActivity extends BaseActivity {

    /**
     * Amounts shown as chips in the grid; the adapter holds this same list object, so it is
     * refilled in place with clear and addAll and never replaced.
     */
    private List<Integer> mIntegerList = new ArrayList<>();
    private RecyclerView mRecyclerView;
    private WithDrawDepositRvAdapter mWithDrawDepositRvAdapter;
    private TextView attentionTv;
    private TextView mBalance;
    private TextView postExchange;
    private ExchangeDialog mDialog;
    /**
     * Balance passed in by the caller; it gates the submit button and is sent whole in voucher
     * mode when no chip has been picked.
     */
    private float cash;
    /**
     * Amount of the chip last selected; 0 means no chip has been picked since the page opened.
     */
    private int exchangeNum;
    private int withdrawMode = 1;           //提现模式: 1-代金券 , 2-现金
    private UMShareAPI mUMShareAPI;
    /**
     * WeChat openid filled by authListener before a cash withdrawal; in voucher mode it stays
     * empty but exchange still posts it.
     */
    private String openId = "";

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_withdraw_deposit_detail);
        // The caller must put a Float under "cash" in the map; a missing key or another boxed type
        // makes this cast throw.
        cash= (float) mMap.get("cash");
    }

    @Override
    public void doSomethingOnCreate() {
        showLoadView();
        isShowRightTv(true);
        mActionRightTv.setText("提现记录");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shared map is cleared first so keys from an earlier navigation aren't
                // carried along; type 2 selects the withdrawal records in WithdrawHistoryActivity.
                MapUtils.clear();
                MapUtils.getMap().put("type", 2);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), WithdrawHistoryActivity.class,MapUtils.getMap());
            }
        });

        mUMShareAPI = UMShareAPI.get(getSoftReferenceContext());

        mBalance = rootView.findViewById(R.id.balance);
        mBalance.setText(AppUtils.keepTwoFloat(cash));
        postExchange = rootView.findViewById(R.id.post_exchange);
        // A zero balance disables submit up front; picking a chip or changing mode repeats this
        // check against the chosen amount.
        if (cash == 0){
            postExchange.setEnabled(false);
            postExchange.setText("余额不足");
        }else {
            postExchange.setEnabled(true);
            postExchange.setText("立即提现");
        }
        postExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cash == 0){
                    GoldIngotDialog.newInstance("余额不足", false).show(getFragmentManager(), "");
                }else {
                    // Cash mode needs the user's WeChat identity first; each authListener outcome
                    // closes the spinner shown here, and money is only posted after the
                    // WithDrawDialog is confirmed.
                    if (withdrawMode == 2){
                        progressDialog.show();
                        mUMShareAPI.getPlatformInfo(getSoftReferenceActivity(), SHARE_MEDIA.WEIXIN, authListener);
                    }else {
                        mDialog = ExchangeDialog.newInstance();
                        float amount;
                        // With no chip picked, the whole balance is offered for conversion.
                        if (exchangeNum == 0){
                            amount = cash;
                        }else {
                            amount= exchangeNum;
                        }

                        // Worked example with rate 0.2: amount 5 gives 100*5*1.2 = 600 vouchers,
                        // and amount 0.37 gives 44.4, which is then rounded up to 45.
                        float ticket = 100*amount*(rate+1);
                        // The float noise is rounded off first, then RoundingMode.UP lifts any
                        // fraction to the next whole voucher. This
                        // matches the "不足一书券按1书券" note in voucherRuleTxt.
                        int vouchers = (int) new BigDecimal(ticket).setScale(3, RoundingMode.HALF_UP).setScale(0, RoundingMode.UP).floatValue();

                        mDialog.setTitle(amount+ "元=" +  vouchers + "书券");
                        // voucherRuleTxt is built in getData from the server rate.
                        mDialog.setContext(voucherRuleTxt);
                        mDialog.setOnActionListener(new ExchangeDialog.OnActionListener() {
                            @Override
                            public void cancel() {
                                mDialog.dismiss();
                            }

                            @Override
                            public void sure() {
                                mDialog.dismiss();
                                // Only confirming the dialog submits; cancel just closes it.
                                exchange();
                            }
                        });
                        mDialog.show(getFragmentManager(), "");
                    }
                }
            }
        });
        attentionTv = rootView.findViewById(R.id.attention);
        mRecyclerView = rootView.findViewById(R.id.recycle_view);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridRecycleItemDecoration(DpiUtils.dipTopx(15F)));
        mWithDrawDepositRvAdapter = new WithDrawDepositRvAdapter(getSoftReferenceContext(), mIntegerList, R.layout.withdraw_deposit_item_layout);
        mRecyclerView.setAdapter(mWithDrawDepositRvAdapter);
        mWithDrawDepositRvAdapter.setOnItemClickListener(new EasyRVAdapter.OnItemClickListener<Integer>() {
            @Override
            public void onItemClick(View view, int position, Integer entity) {
                // The adapter remembers the selected position, and the full refresh redraws both
                // the old and the new highlight.
                mWithDrawDepositRvAdapter.setCheckedItem(position);
                mWithDrawDepositRvAdapter.notifyDataSetChanged();
                exchangeNum = entity;
                // Submit is enabled only when the balance covers the chip; for example, a balance
                // of 3.5 disables a 5 chip and enables a 2 chip.
                if (cash >= entity && cash != 0){
                    postExchange.setText("立即提现");
                    postExchange.setEnabled(true);
                }else {
                    postExchange.setText("余额不足");
                    postExchange.setEnabled(false);
                }
            }
        });

        RadioButton cashButton = rootView.findViewById(R.id.cash);
        RadioButton quanButton = rootView.findViewById(R.id.quan);

        ViewsUtils.RadioButtonNullDrawable(cashButton);
        ViewsUtils.RadioButtonNullDrawable(quanButton);

        RadioGroup group = rootView.findViewById(R.id.mode_layout);
        // Voucher mode is checked before the listener is attached, so no change callback fires
        // here, and withdrawMode's default of 1 already matches it.
        group.check(R.id.quan);
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.cash){
                    withdrawMode = 2;
                    // Swaps chips and note to the cash set that getData stored in
                    // mWithdrawDepositEntity.
                    mIntegerList.clear();
                    mIntegerList.addAll(mWithdrawDepositEntity.getResult().getToWechat().getAmt());
                    mWithDrawDepositRvAdapter.notifyDataSetChanged();
                    // A line break is added after every Chinese full stop so each rule in the note
                    // starts on its own line.
                    attentionTv.setText(mWithdrawDepositEntity.getResult().getToWechat().getNote().replace("。","。\n"));
                }else if (checkedId == R.id.quan){
                    withdrawMode = 1;
                    mIntegerList.clear();
                    mIntegerList.addAll(mWithdrawDepositEntity.getResult().getToVouchers().getAmt());
                    mWithDrawDepositRvAdapter.notifyDataSetChanged();
                    attentionTv.setText(mWithdrawDepositEntity.getResult().getToVouchers().getNote().replace("。","。\n"));
                }
                // The adapter's checked position survives the list swap, so exchangeNum becomes
                // the new list's amount at that same position and the balance check is repeated
                // for it.
                exchangeNum = mIntegerList.get(mWithDrawDepositRvAdapter.getCheckedItem());
                if (cash >= exchangeNum && cash != 0){
                    postExchange.setText("立即提现");
                    postExchange.setEnabled(true);
                }else {
                    postExchange.setText("余额不足");
                    postExchange.setEnabled(false);
                }
            }
        });


        RelativeLayout image = rootView.findViewById(R.id.image);
        // Pulses the image from scale 1 to 1.1 and back every 800 ms, until onDestroy cancels it.
        animator = ObjectAnimator.ofPropertyValuesHolder(image, PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f),PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f));
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setDuration(800);
        animator.start();

        // The loading view stays up until getData answers.
        getData();
    }

    /**
     * Posts the withdrawal to the voucher endpoint or the WeChat endpoint, depending on the mode,
     * with the logged-in user's uid and token, the openid and the amount.
     */
    private void exchange() {
        String url;
        if (withdrawMode == 1){
            url = "https://api.reader.example/api/ingots/cashToVouchers";
        }else {
            url = "https://api.reader.example/api/ingots/cashToWechat";
        }
        Map<String, String> params = NetParams.getMap();
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        params.put("openid", openId);
        // Only voucher mode falls back to the full balance when no chip is chosen; cash mode
        // always sends the chip amount.
        if (withdrawMode == 1 && exchangeNum == 0){
            params.put("cash", String.valueOf(cash));
        }else {
            params.put("cash", String.valueOf(exchangeNum));
        }
        CheckParams.checkNull(params);
        LogUtil.i(url);
        OkHttpUtils.post().url(url).params(params).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showCustomToast(R.drawable.failure_white, "提现失败");
            }

            @Override
            public void onResponse(BaseEntity entity, int id) {
                if (entity == null){
                    return;
                }
                if (entity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT){
                    ToastUtils.showCustomToast(R.drawable.gou_white, "提现成功");
                    // On success it posts event 222 on EventBus, asks for a fresh balance and
                    // jumps back to MainActivity.
                    EventBus.getDefault().post(new MessageEvent(222));
                    PublicApiUtils.refreshMoney(getSoftReferenceActivity());
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MainActivity.class);
                }else {
                    // A server rejection shows the server's own message, while a transport error
                    // shows the fixed failure toast in onError.
                    ToastUtils.showCustomToast(R.drawable.failure_white, entity.getMsg());
                }
            }
        });

    }

    /**
     * Loads the withdrawal page data; uid is sent empty when no user is logged in.
     */
    private void getData() {
        Map<String, String> params = NetParams.getMap();
        params.put("uid", Constants.isLogin() ? Constants.UserInfo.getResult().getId() : "");
        String url = "https://api.reader.example/api/ingots/withdrawPage";
        LogUtil.i(url);
        OkHttpUtils.post().url(url).params(params).build().execute(new EntityCallback<WithdrawDepositEntity>(new JsonGenericsSerializable()) {

            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(WithdrawDepositEntity entity, int id) {
                if (entity == null){
                    return;
                }
                if (entity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    showRootView();
                    // Stored so the mode switch can read both chip sets later; the page opens on
                    // the voucher set to match the radio button checked in doSomethingOnCreate.
                    mWithdrawDepositEntity = entity;
                    mIntegerList.clear();
                    mIntegerList.addAll(entity.getResult().getToVouchers().getAmt());
                    mWithDrawDepositRvAdapter.notifyDataSetChanged();

                    attentionTv.setText(entity.getResult().getToVouchers().getNote().replace("。","。\n"));
                    TextView rate_tv = rootView.findViewById(R.id.rate_tv);
                    // The server gives rate as a percent string. For example, "20" shows "多20%",
                    // stores rate 0.2, and puts "*120%" in voucherRuleTxt.
                    rate_tv.setText("多"+entity.getResult().getRate()+"%");
                    rate = Float.parseFloat(entity.getResult().getRate())/100f;

                    // Integer.valueOf parses the same rate string as a whole number to build the
                    // percentage shown in the voucher dialog.
                    voucherRuleTxt = "书券=零钱*100*" + (Integer.valueOf(entity.getResult().getRate()) + 100) + "%，不足一书券的按1书券计算。";

                } else {
                    showReDoView();
                    ToastUtils.showToast(entity.getMsg());
                }
            }
        });

    }

    /**
     * Both are set only by a successful getData; until then voucherRuleTxt is null and rate is 0,
     * so the voucher count gets no bonus.
     */
    private String voucherRuleTxt;
    float rate;

    @Override
    public void doSomethingOnResume() {
        setTitle("零钱提现");
    }

    @Override
    public void reLoadData() {
        // Retrying from the redo view runs the page load again.
        getData();
    }

    private WithdrawDepositEntity mWithdrawDepositEntity;
    private WithDrawDialog mWithDrawDialog;
    private ObjectAnimator animator;

    @Override
    protected void onDestroy() {
        // The animator repeats forever, so it is cancelled here before the activity is torn down.
        animator.cancel();
        super.onDestroy();
    }

    /**
     * Handles the Umeng WeChat authorisation started in cash mode; each end state closes the
     * progress dialog shown by the submit click.
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA share_media) {
            LogUtil.d("授权开始的回调");
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            progressDialog.dismiss();

            // The openid is kept for exchange; name and avatar only fill the confirm dialog.
            openId = data.get("openid");

            String username = data.get("screen_name");
            String avatar = data.get("profile_image_url");
            mWithDrawDialog = WithDrawDialog.newInstance();
            mWithDrawDialog.setAvatar(avatar);
            mWithDrawDialog.setName(username);
            mWithDrawDialog.show(getFragmentManager(), "exchange");
            mWithDrawDialog.setOnSureListener(new WithDrawDialog.OnSureListener() {
                @Override
                public void sure() {
                    mWithDrawDialog.dismiss();
                    // The cash withdrawal is posted only after the user confirms the account
                    // shown.
                    exchange();
                }
            });
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // On failure or cancel the spinner closes and nothing is submitted.
            progressDialog.dismiss();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            progressDialog.dismiss();
        }
    };
}
