/*
 * Runs the screen where a logged-in user opens a red packet. On creation it wires the title-bar
 * link to the packet history, plays a one-off pop-in animation on the packet and fetches the rule
 * text. Tapping the open icon disables it, spins it around the Y axis and posts the user's id and
 * token. The response callbacks use the shared mOpenAnim field to stop the spin, whose end
 * listener re-enables the icon. A success passes the cash amount to the detail screen; any other
 * code offers the invite screen.
 */
package com.ixrorix.plamreading.activity.welfare;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.custom_views.dialog.GoInviteDialog;
import com.ixrorix.plamreading.entity.OpenRedPacketEntity;
import com.ixrorix.plamreading.entity.PlanEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.Map;

import okhttp3.Call;

public class GetRedPacketActivity extends BaseActivity {

    private ImageView openIv;
    private ObjectAnimator mOpenAnim;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_get_red_packet);
    }

    @Override
    public void doSomethingOnCreate() {
        showRootView();

        setTitle("领取红包");
        isShowRightTv(true);
        mActionRightTv.setText("红包记录");
        mActionRightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RedPacketHistoryActivity.class);
                getSoftReferenceActivity().overridePendingTransition(R.anim.activity_show_up, R.anim.activity_hide_close);
            }
        });

        openIv = rootView.findViewById(R.id.open);
        openIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Without a login nothing happens: the icon stays enabled and no request is sent.
                if (!Constants.isLogin()) return;
                // Blocks repeat taps while a request is in flight; only the animator's end
                // listener enables it again.
                v.setEnabled(false);
                // A new animator is built on every tap and stored in the field, so the network
                // callbacks in openRedPacket stop whichever spin was started last.
                mOpenAnim = ObjectAnimator.ofFloat(v, "rotationY", 0f, 360f);
                mOpenAnim.setDuration(1000);
                // Repeats forever so the icon keeps turning until a response or error lowers the
                // repeat count.
                mOpenAnim.setRepeatCount(ObjectAnimator.INFINITE);
                mOpenAnim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        openIv.setEnabled(true);
                    }
                });
                mOpenAnim.start();
                openRedPacket();
            }
        });

        //初始化动画
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(rootView.findViewById(R.id.hb_view),
                PropertyValuesHolder.ofFloat("scaleX", 0.8f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 0.8f, 1.2f, 1f),
                PropertyValuesHolder.ofFloat("alpha", 0f, 1f, 1f));
        // Pop-in effect: scale goes 0.8 → 1.2 → 1 and alpha goes 0 → 1 → 1, so the view is fully
        // visible by the midpoint and then settles from the overshoot back to normal size over 1.5
        // s.
        animator.setDuration(1500);
        // Makes the motion dip backwards briefly at the start and overshoot before settling.
        animator.setInterpolator(new AnticipateOvershootInterpolator());
        animator.start();

        //请求规则说明
        getData();
    }

    /**
     * Loads the rule description for the rule_tv text; failures and non-success codes are ignored,
     * so the layout's own text stays.
     */
    private void getData() {
        // getFixedParameter adds the shared request parameters to this query URL, which already
        // carries type=2.
        String url = NetParams.getFixedParameter("https://api.readapp.example/api/ingots/moneyRaiders?type=2");

        LogUtil.i(url);

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new EntityCallback<PlanEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(PlanEntity response, int id) {
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {
                            TextView rule_tv = rootView.findViewById(R.id.rule_tv);
                            rule_tv.setText(response.getResult().getDes());
                        }
                    }
                });
    }

    /**
     * Returns early with no request when there is no login or no user id or token.
     */
    private void openRedPacket() {
        // Any exception from missing user info, such as a null result, is caught and treated like
        // a failed check.
        try {
            if(!Constants.isLogin()) return;

            if(TextUtils.isEmpty(Constants.UserInfo.getResult().getId())) return;

            if(TextUtils.isEmpty(Constants.UserInfo.getResult().getToken())) return;
        }catch (Exception e){
            return;
        }

        Map<String, String> params = NetParams.getMap();
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());

        CheckParams.checkNull(params);

        LogUtil.i("https://api.readapp.example/api/ingots/openRedpack");

        PostFormBuilder builder = OkHttpUtils.post().url("https://api.readapp.example/api/ingots/openRedpack");

        builder.params(params).build()
                .execute(new EntityCallback<OpenRedPacketEntity>(new JsonGenericsSerializable()) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Lowering the repeat count from infinite lets the spin run out and reach
                        // onAnimationEnd, which enables the icon again.
                        mOpenAnim.setRepeatCount(1);
                        ToastUtils.showToast("网络超时");
                    }

                    @Override
                    public void onResponse(OpenRedPacketEntity response, int id) {
                        mOpenAnim.setRepeatCount(1);
                        if (response.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT) {

                            // MapUtils holds one shared map, so it is cleared first to keep keys
                            // from earlier screens out of the extras passed to the detail screen.
                            MapUtils.clear();
                            // The cash value is sent as a string under "number", e.g. a cash of 5
                            // arrives as "5".
                            MapUtils.getMap().put("number", String.valueOf(response.getResult().getCash()));
                            SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), RedPacketDetailActivity.class, MapUtils.getMap());
                            overridePendingTransition(R.anim.activity_show_up, R.anim.activity_hide_close);
                        } else {
                            // Every non-success code lands here and shows the not-enough-invites
                            // dialog, whatever the cause.
                            final GoInviteDialog dialog = GoInviteDialog.newInstance();
                            dialog.setTitle("邀请人数不足");
                            dialog.setContext("每邀请5人即可开启一次，最高88元。多邀多得无上限。");
                            dialog.show(getFragmentManager(), "");
                            dialog.setOnActionListener(new GoInviteDialog.OnActionListener() {
                                @Override
                                public void invite() {
                                    SkipActivityUtil.DoSkipToActivityByClass(getSoftReferenceContext(), GetRedPacketByInviteActivity.class);
                                }

                                @Override
                                public void cancel() {
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Nothing is refreshed on resume; the rule text loads once during creation.
     */
    @Override
    public void doSomethingOnResume() {

    }

    @Override
    public void reLoadData() {

    }
}
