/*
 * Shows welfare tasks in a RecyclerView. Each row has a title, an ingot reward and an action
 * button. The button's label and style come from the task status: 0 means pending, 1 means already
 * claimed and 2 means the reward can be claimed. For pending tasks, the task id also selects the
 * label. Tapping the button does nothing unless AppUtils.isLogin passes. A logged-in tap on a
 * status 2 task claims the reward through PublicApiUtils.ingots_receive. Any other status routes
 * by task id, either posting an EventBus MessageEvent code or opening an activity through
 * SkipActivityUtil. The label switch and the click switch cover the same ids, so a new task id
 * needs a case in each.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;

import com.yuyh.easyadapter.recyclerview.EasyRVAdapter;
import com.yuyh.easyadapter.recyclerview.EasyRVHolder;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.personal.AccountSettingActivity;
import com.ixrorix.plamreading.activity.personal.DailyCheckinActivity;
import com.ixrorix.plamreading.activity.system.H5Activity;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.welfare.BindingInviteCodeActivity;
import com.ixrorix.plamreading.activity.welfare.CarePublicAccountActivity;
import com.ixrorix.plamreading.activity.welfare.GetGoldByShareActivity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.entity.WelfareEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

import skin.support.content.res.SkinCompatResources;

public class WelfareNewComerRvAdapter extends EasyRVAdapter<WelfareEntity .ResultBean.MissionBean.TaskBean> {
    /**
     * Used to resolve colors and to launch activities from the click handler.
     */
    private Context mContext;

    public WelfareNewComerRvAdapter(Context mContext, List<WelfareEntity .ResultBean.MissionBean.TaskBean> mData, @LayoutRes int... ItemLayoutId) {
        super(mContext, mData, ItemLayoutId);
        this.mContext = mContext;
    }

    @Override
    protected void onBindData(EasyRVHolder holder, int position, WelfareEntity.ResultBean.MissionBean.TaskBean item) {
        holder.setText(R.id.task_name, item.getTitle());
        // The ingots value is a string, so "0" is compared as text. A non-zero reward shows as
        // "+N". INVISIBLE keeps the reward's space so titles stay aligned.
        if (!item.getIngots().equals("0")) {
            holder.setVisible(R.id.task_reward, View.VISIBLE);
            holder.setText(R.id.task_reward, "+" + item.getIngots());
        } else {
            holder.setVisible(R.id.task_reward, View.INVISIBLE);
        }
        // This runs after the ingots check, so task 7 always hides its reward whatever the ingots
        // value is.
        if (item.getId()==7){
            holder.setVisible(R.id.task_reward, View.INVISIBLE);
        }
        // The divider is hidden only on the last row. Both branches set visibility explicitly
        // because holders are recycled.
        if (position==getItemCount()-1){
            holder.setVisible(R.id.bottom_line,View.GONE);
        } else {
            holder.setVisible(R.id.bottom_line,View.VISIBLE);
        }
        if (item.getStatusX()==0){
            //任务未完成
            holder.setTextColor(R.id.to_do, ContextCompat.getColor(mContext, R.color.welfare_color));
            holder.setBackgroundColorRes(R.id.to_do,R.drawable.shape_welfare_color_c_20dp);
            // For pending tasks the label is chosen by id: 1 gets "领取", 4 and 5 get "待完成", and the
            // others get a "去…" action verb.
            switch (item.getId()){
                case 1:
                    holder.setText(R.id.to_do,"领取");
                    break;
                case 2://添加至书架
                    holder.setText(R.id.to_do,"去添加");
                    break;
                case 3://搜索文章并阅读
                    holder.setText(R.id.to_do,"去阅读");
                    break;
                case 4:
                    holder.setText(R.id.to_do,"待完成");
                    break;
                case 5:
                    holder.setText(R.id.to_do,"待完成");
                    break;
                case 6://关注公众号
                    holder.setText(R.id.to_do,"去关注");
                    break;
                case 7://现在无奖励
                    holder.setText(R.id.to_do,"去绑定");
                    break;
                case 8://每日签到
                    holder.setText(R.id.to_do,"去签到");
                    break;
                case 9://分享
                    holder.setText(R.id.to_do,"去分享");
                    break;
                case 10://阅读
                    holder.setText(R.id.to_do,"去阅读");
                    break;
                case 11://分享邀请好友
                    holder.setText(R.id.to_do,"去分享");
                    break;
                case 12://充值
                    holder.setText(R.id.to_do,"去充值");
                    break;
                case 13:
                    holder.setText(R.id.to_do,"晒一晒");
                    break;
                default:
                    // Ids outside 1–13 land here. Ids 21 and 22 read "去领取", and every other id
                    // reads "未完成".
                    switch (item.getId()){
                        case 21:
                            holder.setText(R.id.to_do,"去领取");
                            break;
                        case 22:
                            holder.setText(R.id.to_do,"去领取");
                            break;
                        default:
                            holder.setText(R.id.to_do,"未完成");
                            break;
                    }
                    break;
            }

        }else if (item.getStatusX()==1){
            // A claimed task gets a gray label and background.
            holder.setText(R.id.to_do,"已领取");
            holder.setTextColor(R.id.to_do, ContextCompat.getColor(mContext, R.color.md_grey_400));
            holder.setBackgroundColorRes(R.id.to_do,R.drawable.shape_gray_color_c_20dp);
        }else if (item.getStatusX()==2){
            //任务可领取奖励
            holder.setText(R.id.to_do,"可领取");
            // A claimable task gets white text on the filled welfare background.
            holder.setTextColor(R.id.to_do, SkinCompatResources.getColor(mContext, R.color.white));
            holder.setBackgroundColorRes(R.id.to_do,R.drawable.shape_welfare_color_c_20dp_s);
        }
        // The listener is re-attached on every bind and reads the item's status and id at click
        // time.
        holder.setOnClickListener(R.id.to_do, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the tap has no effect at all.
                if (AppUtils.isLogin(mContext)){
                    if (item.getStatusX()==2){
                        //任务可领取奖励 点击即领取
                        PublicApiUtils.ingots_receive(item.getId());
                    }else{
                        // Logs the id of the task being routed.
                        LogUtil.d(item.getId());
                        // Ids 1, 4 and 5 have no action. Ids 2, 3, 9, 10 and 13 post only a
                        // MessageEvent code, and the EventBus subscribers decide what happens. The
                        // remaining ids open screens directly.
                        switch (item.getId()){
                            case 1:
                                break;
                            case 2://添加至书架
                                EventBus.getDefault().post(new MessageEvent(35));
                                break;
                            case 3://搜索文章并阅读
                                EventBus.getDefault().post(new MessageEvent(34));
                                break;
                            case 4:
                                break;
                            case 5:
                                break;
                            case 6://关注公众号
                                // This requires Constants.UserInfo and its result to be loaded.
                                // When wx is 0, the user is told to bind WeChat and sent to
                                // account settings instead of the follow screen.
                                if (Constants.UserInfo.getResult().getWx()==0){
                                    ToastUtils.showCenterToast("请先绑定微信");
                                    SkipActivityUtil.DoSkipToActivityByClass(mContext, AccountSettingActivity.class);
                                }else{
                                    SkipActivityUtil.DoSkipToActivityByClass(mContext, CarePublicAccountActivity.class);
                                }
                                break;
                            case 7://现在无奖励
                                SkipActivityUtil.DoSkipToActivityByClass(mContext, BindingInviteCodeActivity.class);
                                break;
                            case 8://每日签到
                                SkipActivityUtil.DoSkipToActivityByClass(mContext, DailyCheckinActivity.class);
                                break;
                            case 9://分享
                                EventBus.getDefault().post(new MessageEvent(205));
                                break;
                            case 10://阅读
                                EventBus.getDefault().post(new MessageEvent(34));
                                break;
                            case 11://分享邀请好友
                                SkipActivityUtil.DoSkipToActivityByClass(mContext, GetGoldByShareActivity.class);
                                break;
                            case 12://充值
                                // Recharge goes through the shared pay-screen helper and not a
                                // direct class launch.
                                SkipActivityUtil.skipToPayActivity(mContext);
                                break;
                            case 13:
                                EventBus.getDefault().post(new MessageEvent(206));
                                break;
                            default:
                                switch (item.getId()){
                                    case 21:
                                        // Task 21 opens its url in H5Activity. An empty url makes
                                        // the tap do nothing.
                                        if (!TextUtils.isEmpty(item.getUrl())){
                                            // The shared MapUtils map is cleared so that only the
                                            // url is passed along.
                                            MapUtils.clear();
                                            MapUtils.getMap().put("url",item.getUrl());
                                            SkipActivityUtil.DoSkipToActivityByClass(mContext, H5Activity.class,MapUtils.getMap());
                                        }
                                        break;
                                    case 22:
                                        // Task 22 checks login again through Constants. If that
                                        // fails, it shows a toast, calls IsOnBackPressed and then
                                        // opens the login screen.
                                        if (Constants.isLogin()){
                                            SkipActivityUtil.DoSkipToActivityByClass(mContext, ShareGetBookActivity.class);
                                        }else{
                                            ToastUtils.showCenterToast("请先登录");
                                            PublicApiUtils.IsOnBackPressed();
                                            SkipActivityUtil.DoSkipToActivityByClass(mContext, AccountsLoginActivity.class);
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                        }
                    }

                }
            }
        });
    }
}
