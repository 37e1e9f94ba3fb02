/*
 * Shows the user's gold ingot balance and lets them convert all of it into book vouchers or cash,
 * and switch a server-side auto-exchange setting. setRootView reads the balance and cash rate from
 * the launch map and wires the confirm dialog. doSomethingOnCreate wires the click handlers and
 * then calls getData, which loads the voucher bonus rate, the rule text and the current
 * auto-exchange choice. A conversion click records mode and opens the dialog with a computed
 * preview. Confirming calls exchange, which posts the whole balance to the endpoint picked by
 * mode.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.activity.MainActivity;
import com.ixrorix.plamreading.custom_views.dialog.ExchangeDialog;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.PlanEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Map;

import okhttp3.Call;

import org.greenrobot.eventbus.EventBus;

/**
 * 元宝兑换
 */

public class WithdrawDepositActivity extends BaseActivity {

    private static final String CASH_RULE_TXT = "零钱=元宝数*汇率/1000，汇率受每日平台运营收益影响上下浮动。";
    /**
     * Written by the two conversion click handlers just before the dialog opens, and read later by
     * exchange() when the user confirms, so the dialog's button always acts on the option last
     * clicked.
     */
    private int mode = 1;//1兑换书券 2兑换现金
    private ExchangeDialog mDialog;
    /**
     * Holds a placeholder until getData succeeds and rebuilds it with the real percentage, so a
     * voucher preview opened before the load shows this text.
     */
    private String voucherRuleTxt = "书券=元宝数/10*%，不足一书券的按1书券计算。汇率受每日平台运营收益影响上下浮动。";
    private float cash_num;
    private int gold_num;
    private TextView mGoldTv;
    private TextView mCheckBoxQuan, mCheckBoxCash;
    Drawable mUncheckedDrawable;
    Drawable mCheckedDrawable;
    private float exchange_rate;
    private TextView biTv;
    /**
     * Voucher multiplier. It stays 1 (no bonus) until getData replaces it with percentage/100 + 1.
     */
    private float rate = 1;
    /**
     * Mirrors the server's auto-exchange choice: 0 off, 1 vouchers, 2 cash. It is only changed
     * after the server confirms, so the click toggles below compare against the saved state.
     */
    private int autoExchange = 0;
    private String ruleTxt;
    private boolean autoExchangeSaved = false;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_withdraw_deposit);
        // Unboxing casts: the launcher must put a Float under cash_num and exchange_rate and an
        // Integer under gold_num. A missing key makes the unboxing throw NullPointerException.
        cash_num = (float) mMap.get("cash_num");
        gold_num = (int) mMap.get("gold_num");
        exchange_rate = (float) mMap.get("exchange_rate");
        mDialog = ExchangeDialog.newInstance();
        mDialog.setOnActionListener(new ExchangeDialog.OnActionListener() {
            @Override
            public void cancel() {
                mDialog.dismiss();
            }

            @Override
            public void sure() {
                // Dismiss first, then call exchange(). The request reads mode, which the click
                // that opened this dialog already set.
                mDialog.dismiss();
                exchange();
            }
        });
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();
        isShowRightTv(true);
        mActionRightTv.setText("兑换记录");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The map is cleared before filling it, so keys left over from an earlier
                // navigation are not passed to the next screen.
                MapUtils.clear();
                MapUtils.getMap().put("type", 1);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), WithdrawHistoryActivity.class, MapUtils.getMap());
            }
        });
        //使用现金
        rootView.findViewById(R.id.cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //余额不足
                if (gold_num == 0) {
                    ToastUtils.showCustomToast(R.drawable.failure_white, "余额不足");
                    return;
                }

                // Set before show() so that sure() later sends the request to the cash endpoint.
                mode = 2;
                DecimalFormat df = new DecimalFormat("0.00");
                // Example: 2500 ingots at exchange_rate 0.8 gives 2500*0.8/1000 = 2.0, shown as
                // "2.00".
                String cash = df.format(gold_num * exchange_rate / 1000);
                mDialog.setTitle(gold_num + "元宝=" + cash + "元");
                mDialog.setContext(CASH_RULE_TXT);
                mDialog.show(getFragmentManager(), "cash");
            }
        });
        //使用书券
        biTv = rootView.findViewById(R.id.quan);
        biTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gold_num == 0) {
                    ToastUtils.showCustomToast(R.drawable.failure_white, "余额不足");
                    return;
                }
                mode = 1;

                LogUtil.d(rate);
                LogUtil.d(gold_num);

                // Example: the server rate "20" makes rate 1.2, so 95 ingots give 95*1.2/10 = 11.4
                // vouchers before rounding.
                float vouchers = gold_num * rate / 10;
                LogUtil.d(vouchers);
                BigDecimal result = new BigDecimal(vouchers);
                // First HALF_UP to 3 decimals, which removes float noise such as 12.0000004
                // becoming 12.000, then UP to a whole number so that any part of a voucher counts
                // as one. For example, 11.4 becomes 11.400 and then 12.
                BigDecimal rounded = result.setScale(3, RoundingMode.HALF_UP).setScale(0, RoundingMode.UP);
                int voucherCount = (int) rounded.floatValue();
                LogUtil.d(voucherCount);

                mDialog.setTitle(gold_num + "元宝=" + voucherCount + "书券");
                mDialog.setContext(voucherRuleTxt);
                mDialog.show(getFragmentManager(), "quan");
            }
        });
        mGoldTv = rootView.findViewById(R.id.gold_number_tv);
        mGoldTv.setText(String.valueOf(gold_num));
        //兑换规则
        rootView.findViewById(R.id.look_rule).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtils.clear();
                MapUtils.getMap().put("rule", ruleTxt);
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceActivity(), WithdrawRuleActivity.class, MapUtils.getMap());
            }
        });
        //自动兑换
        mCheckBoxQuan = rootView.findViewById(R.id.auto_quan);
        mCheckBoxCash = rootView.findViewById(R.id.auto_cash);
        //设置checkbox的icon
        mUncheckedDrawable = ContextCompat.getDrawable(this, R.drawable.book_download_unselected);
        mCheckedDrawable = ContextCompat.getDrawable(this, R.drawable.book_download_selected);
        mUncheckedDrawable.setBounds(0, 0, mUncheckedDrawable.getIntrinsicWidth(), mUncheckedDrawable.getIntrinsicHeight());
        mCheckedDrawable.setBounds(0, 0, mCheckedDrawable.getIntrinsicWidth(), mCheckedDrawable.getIntrinsicHeight());

        mCheckBoxQuan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the option that is already active sends 0, which turns auto-exchange
                // off. Any other state selects vouchers.
                if (autoExchange != 1)
                    autoExchange(1);
                else
                    autoExchange(0);
            }
        });
        mCheckBoxCash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same toggle for cash: if 2 is active, the click turns it off, otherwise it
                // selects 2.
                if (autoExchange != 2)
                    autoExchange(2);
                else
                    autoExchange(0);
            }
        });

        // Runs last, after the checkbox views and drawables are assigned, because its response
        // callback writes to them.
        getData();
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("元宝兑换");

    }

    @Override
    public void reLoadData() {
        // Retry entry for the reload view that getData shows on failure.
        getData();
    }

    /**
     * 兑换
     */
    private void exchange() {
        String url;
        if (mode == 1) {
            url = "https://api.reader.example/api/ingots/ingotsToVouchers";
        } else {
            url = "https://api.reader.example/api/ingots/ingotsToCash";
        }
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        // The whole current balance is exchanged. The user cannot pick a partial amount.
        map.put("ingots", String.valueOf(gold_num));
        OkHttpUtils.post().url(url).params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showCustomToast(R.drawable.failure_white, "兑换失败");
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    ToastUtils.showCustomToast(R.drawable.gou_white, "兑换成功");
                    // Tells EventBus subscribers with event code 222, then returns to
                    // MainActivity, so this screen never shows the updated balance itself.
                    EventBus.getDefault().post(new MessageEvent(222));
                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), MainActivity.class);
                } else {
                    ToastUtils.showCustomToast(R.drawable.failure_white, response.getMsg());
                }
            }
        });
    }

    /**
     * 获取书券兑换比率、规则和自动兑换设置
     */
    private void getData() {
        String url = "https://api.reader.example/api/ingots/moneyRaiders" + "?type=3&uid=" + Constants.UserInfo.getResult().getId();
        // NetParams adds its common parameters to the query before the request is sent.
        url = NetParams.getFixedParameter(url);
        LogUtil.i(url);
        OkHttpUtils.get().url(url).build().execute(new EntityCallback<PlanEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                // Both a network error and a non-success code swap the page for the retry view,
                // and reLoadData then refetches.
                showReDoView();
            }

            @Override
            public void onResponse(PlanEntity response, int id) {
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    LogUtil.i(response.getResult().getDes());
                    LogUtil.i(response.getResult().getRate());

                    biTv.setText("兑换成书券（+" + response.getResult().getRate() + "%）");

                    // The server sends the bonus as a percentage string. For "20" this gives
                    // 20/100 + 1 = 1.2.
                    rate = Float.valueOf(response.getResult().getRate()) / 100 + 1;
                    // Same percentage shown as a total: "20" becomes 120% in the rule text.
                    voucherRuleTxt = "书券=元宝数/10*" + (Integer.valueOf(response.getResult().getRate()) + 100) + "%，不足一书券的按1书券计算。";

                    // Stays null until this response arrives, so opening the rule page earlier
                    // passes a null rule.
                    ruleTxt = response.getResult().getDes();

                    //auto_exchange 为0表示关闭，为1表示自动兑换为书券，为2表示自动兑换为现金，其他的为关闭
                    autoExchange = response.getResult().getAuto_exchange();
                    // Any value other than 1 or 2 is drawn as both options unchecked, matching
                    // "off".
                    if (autoExchange == 1) {
                        mCheckBoxQuan.setCompoundDrawables(mCheckedDrawable, null, null, null);
                        mCheckBoxCash.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                    } else if (autoExchange == 2) {
                        mCheckBoxQuan.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                        mCheckBoxCash.setCompoundDrawables(mCheckedDrawable, null, null, null);
                    } else {
                        mCheckBoxQuan.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                        mCheckBoxCash.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                    }
                } else {
                    showReDoView();
                }
            }
        });
    }

    /**
     * 自动兑换设置
     *
     * @param i 0关闭，1自动兑换为书券，2自动兑换为现金
     */
    private void autoExchange(final int i) {
        Map<String, String> map = NetParams.getMap();
        // type carries the requested state: 0 off, 1 vouchers, 2 cash.
        map.put("type", String.valueOf(i));
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("uid", Constants.UserInfo.getResult().getId());
        LogUtil.d("https://api.reader.example/api/ingots/autoExchange");
        OkHttpUtils.post().url("https://api.reader.example/api/ingots/autoExchange").params(map).build().execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast("设置失败");
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    // The checkbox icons and autoExchange change only inside this success branch.
                    // On error the UI keeps the previous state and shows a toast.
                    autoExchangeSaved = true;
                    if (i == 1) {
                        mCheckBoxQuan.setCompoundDrawables(mCheckedDrawable, null, null, null);
                        mCheckBoxCash.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                    } else if (i == 2) {
                        mCheckBoxQuan.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                        mCheckBoxCash.setCompoundDrawables(mCheckedDrawable, null, null, null);
                    } else {
                        mCheckBoxQuan.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                        mCheckBoxCash.setCompoundDrawables(mUncheckedDrawable, null, null, null);
                    }
                    // Written after the icons, so the next click compares against the choice the
                    // server just accepted.
                    autoExchange = i;
                } else {
                    ToastUtils.showToast("设置失败");
                }
            }
        });
    }

}
