/*
 * Lists the red packets the logged-in user has opened, together with the sum of their amounts. It
 * shows a loading view, fills the header from the stored user info, then posts the user's uid and
 * token to the server. A successful reply builds a new adapter over the returned list and totals
 * the amounts into cash_number, while any failure shows the retry view. reLoadData repeats the
 * same request.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.adapter.RedPacketListRvAdapter;
import com.ixrorix.plamreading.entity.OpenRedPacketRecordEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

public class RedPacketHistoryActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    /**
     * Header total; it starts at "0.00" and is overwritten only when the reply's list has entries.
     */
    private TextView cash_number;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_red_packet_history);
    }

    @Override
    public void doSomethingOnCreate() {
        // The loading view stays until the reply arrives; success switches to the root view and
        // failure to the retry view.
        showLoadView();
        isShowActionBar(false);
        showBaseStatusView(false);
        AppUtils.setStatusBarHeight(rootView.findViewById(R.id.status_view));
        TextView title = rootView.findViewById(R.id.title);
        TextView close = rootView.findViewById(R.id.close);
        title.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_gold_color));
        close.setTextColor(ContextCompat.getColor(getSoftReferenceContext(), R.color.welfare_gold_color));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mRecyclerView = rootView.findViewById(R.id.red_packet_list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // With nested scrolling off, the list sends no nested scroll events to a scrolling parent.
        mRecyclerView.setNestedScrollingEnabled(false);

        ImageView imageView = rootView.findViewById(R.id.user_avatar);
        TextView user_name = rootView.findViewById(R.id.user_name);
        cash_number = rootView.findViewById(R.id.cash_number);
        // Requires Constants.UserInfo and its result to be set, which means a logged-in user;
        // otherwise these calls throw.
        ImageByGlide.setImage(getSoftReferenceContext(), Constants.UserInfo.getResult().getPic(), imageView, 0);
        user_name.setText(Constants.UserInfo.getResult().getContact() + " 共收到");
        // This default stays for an empty or missing list, and until a successful reply arrives.
        cash_number.setText("0.00");
        getRedpackRecord();

    }

    @Override
    public void reLoadData() {
        getRedpackRecord();
    }

    @Override
    public void doSomethingOnResume() {

    }

    private void getRedpackRecord() {
        String url = "https://api.reading.example/api/ingots/openRedpackRecord";
        // The shared base parameters are extended with the user's uid and token and passed through
        // checkNull before posting.
        Map<String, String> map = NetParams.getMap();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        CheckParams.checkNull(map);
        LogUtil.i(url);
        OkHttpUtils.post().url(url).params(map).build().execute(new EntityCallback<OpenRedPacketRecordEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                showReDoView();
            }

            @Override
            public void onResponse(OpenRedPacketRecordEntity response, int id) {
                // A null body and a non-success code both lead to the retry view.
                if (response != null && response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                    showRootView();
                    // Each reply gets a new adapter, so a reload replaces the whole list instead
                    // of appending to it.
                    RedPacketListRvAdapter redPacketListRvAdapter = new RedPacketListRvAdapter(getSoftReferenceContext(), response.getResult().getList(), R.layout.red_packet_list_item_layout);
                    mRecyclerView.setAdapter(redPacketListRvAdapter);
                    // For an empty or null list the adapter is still set, and the header keeps
                    // "0.00".
                    if (response.getResult().getList() != null && !response.getResult().getList().isEmpty()) {
                        float cash = 0;
                        for (OpenRedPacketRecordEntity.ResultBean.ListBean bean : response.getResult().getList()) {
                            // Each step rounds to float; the total is shown with two decimals, so
                            // amounts 1.2 and 0.3 show "1.50".
                            cash = (float) (cash + bean.getDam());
                        }
                        cash_number.setText(AppUtils.keepTwoFloat(cash));
                    }
                } else {
                    showReDoView();
                }
            }
        });
    }

    @Override
    public void finish() {
        // As on the detail screen, the exit animation is applied right after super.finish so that
        // it takes effect for this screen.
        super.finish();
        overridePendingTransition(R.anim.activity_hide_close, R.anim.activity_hide_down);
    }
}
