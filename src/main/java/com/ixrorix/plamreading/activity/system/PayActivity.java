/*
 * Recharge screen: loads the amounts on offer, lists them, and on a tap lets a logged-in user
 * choose a pay way before WebPayActivity opens. getPayInfo stores the response in the shared
 * Constants.sPayInfoEntity, which the row click and the pay-way code both read later. Rows exist
 * only after a successful load. The balance line is redrawn in doSomethingOnResume, so returning
 * from payment shows the stored user figures again.
 */
package com.ixrorix.plamreading.activity.system;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.custom_views.dialog.ChoicePayWayDialog;
import com.ixrorix.plamreading.entity.PayInfoEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 描述: 充值：选金额，选支付方式，到支付页（WebPayActivity）。到账只看服务器余额。
 */
public class PayActivity extends BaseActivity {

    private ListView mListView;
    /**
     * Display strings, kept in the same order as the stored list in sPayInfoEntity, so a row
     * position maps straight to its amount.
     */
    private final List<String> mItems = new ArrayList<>();

    @Override
    public void reLoadData() {
        getPayInfo();
    }

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_pay);
    }

    @Override
    public void doSomethingOnCreate() {
        mListView = findViewById(R.id.pay_amount_lv);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mItems));
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the stored list, which mItems was built from in order.
                choicePayWay(Constants.sPayInfoEntity.getResult().getList().get(position).getMoney());
            }
        });
        getPayInfo();
    }

    private void getPayInfo() {
        OkHttpUtils.post().url("https://api.reader.example/p/member_pay_info.php")
                .params(NetParams.getMap())
                .build().execute(new EntityCallback<PayInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(PayInfoEntity response, int id) {
                // A null body or any code other than success leaves the old rows in place and
                // shows the redo view. reLoadData calls getPayInfo to retry.
                if (response == null || response.getCode() != StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    showReDoView();
                    return;
                }
                // Stored globally before the rows are built, because the later click and pay-way
                // code read it from there rather than from this response.
                Constants.sPayInfoEntity = response;
                mItems.clear();
                // Each row shows money, coins and an optional bonus. For example, money 30, bi
                // 3000 and give 500 give "30元 = 3000书币  送500书券"; a give of 0 drops the bonus part.
                for (PayInfoEntity.AmountBean amount : response.getResult().getList()) {
                    mItems.add(amount.getMoney() + "元 = " + amount.getBi() + "书币"
                            + (amount.getGive() > 0 ? "  送" + amount.getGive() + "书券" : ""));
                }
                ((ArrayAdapter) mListView.getAdapter()).notifyDataSetChanged();
                showRootView();
            }
        });
    }

    private void choicePayWay(final String money) {
        // Choosing a pay way needs a logged-in user; otherwise only a toast shows.
        if (!Constants.isLogin()) {
            ToastUtils.showToast("请先登录");
            return;
        }
        ChoicePayWayDialog.newInstance().setPayWayListener(new ChoicePayWayDialog.OnPayWayListener() {
            @Override
            public void type(int payType) {
                // The shared map is cleared, so only money, pay_type and pay_url are passed to
                // WebPayActivity.
                MapUtils.clear();
                MapUtils.getMap().put("money", money);
                MapUtils.getMap().put("pay_type", String.valueOf(payType));
                // payType 7 picks wxpay_url from the stored pay info; every other value picks
                // alipay_url.
                MapUtils.getMap().put("pay_url", payType == 7 ? Constants.sPayInfoEntity.getResult().getWxpay_url() : Constants.sPayInfoEntity.getResult().getAlipay_url());
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), WebPayActivity.class, MapUtils.getMap());
            }
        });
        ChoicePayWayDialog.newInstance().show(getFragmentManager(), "choice_pay_way");
    }

    @Override
    public void doSomethingOnResume() {
        setTitle("充值");
        TextView balance = findViewById(R.id.balance_tv);
        // Coins and vouchers come from Constants.UserInfo as it stands; this screen makes no
        // request for them.
        if (Constants.isLogin()) {
            balance.setText("书币余额：" + Constants.UserInfo.getResult().getBi() + "    书券：" + Constants.UserInfo.getResult().getVouchers());
        } else {
            balance.setText("登录后充值");
        }
    }
}
