/*
 * Static helpers that each build a form with params(), post it through OkHttp, and hand the
 * outcome to the UI as a toast, an EventBus event, a callback or a stored value. Logins save the
 * user through saveLogin, which also posts the events that the shelf and welfare screens listen
 * for. refresh reads member info; on the relogin code it clears the user and may log in again with
 * the saved account. Two static flags carry state between calls: where a successful login leaves
 * the user, and whether the next successful balance refresh posts event 71003.
 */
package com.ixrorix.plamreading.publics;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.ShareLinkEntity;
import com.ixrorix.plamreading.entity.UpdateEntity;
import com.ixrorix.plamreading.entity.UserInfoEntity;
import com.ixrorix.plamreading.utils.SharedPreferencesUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

import okhttp3.Call;

/**
 * 公共接口：登录、余额、福利领取、统计等。结果经 EventBus 或回调交给界面。
 */
public class PublicApiUtils {
    private static final String LOGIN_URL = "https://api.reader.example/p/member_login.php";
    private static final String LOGIN_QQ_URL = "https://api.example/p/member_login_qq.php";
    private static final String LOGIN_WB_URL = "https://api.example/p/member_login_wb.php";
    private static final String LOGIN_WX_URL = "https://api.example/p/member_login_wx.php";
    private static final String MEMBER_INFO_URL = "https://api.reader.example/p/member_info.php";
    private static final String NEWCOMER_CHECK_URL = "https://api.welfare-host.example/api/ingots/newcomerCheck";
    private static final String NEWCOMER_RECEIVE_URL = "https://api.welfare-host.example/api/ingots/newcomerReceive";
    private static final String VERSION_URL = "https://api.reader.example/version.php";
    private static final String STATISTICS_URL = "https://api.reader.example/statistics.php";
    private static final String NOTIFY_READ_URL = "https://api.reader.example/p/member_notify_read.php";
    private static final String ADD_BOOK_CASE_URL = "https://api.reader.example/p/member_bookcase_add.php";
    public static final String TIME_URL = "https://api.reader.example/time.php";
    private static final String CLOCK_URL = "https://api.welfare-host.example/api/ingots/clock";
    private static final String READ_TIME_URL = "https://api.welfare-host.example/api/ingots/readTime";
    private static final String SHARE_VOUCHERS_URL = "https://api.reader.example/p/member_share_vouchers.php";
    public static final String SHARE_LINK_URL = "https://api.reader.example/share_link.php";
    private static final String INGOTS_RECEIVE_URL = "https://api.welfare-host.example/api/ingots/receive";
    private static final String LIKE_URL = "https://api.reader.example/p/member_comment_laud.php";
    /**
     * Fallback text for a failed call and for a reply that has no message of its own.
     */
    private static final String NET_ERROR = "网络异常，请稍后重试";

    /**
     * 分享类型：0 邀请，1 炫耀，随分享奖励一起发送
     */
    public static String t = "0";
    // 登录成功后：true 返回上一页，false 回到首页
    private static boolean sIsOnBackPressed = true;
    // 刷新余额后是否提示新人福利（第二次启动）
    private static boolean sIsFc;

    /**
     * 验证 key 与 verify 取自同一时间；已登录时带上 uid、token
     */
    private static Map<String, String> params() {
        String time = NetParams.getProofReadingTime();
        Map<String, String> map = NetParams.getMap();
        map.put(NetParams.VERIFY, time);
        map.put(NetParams.KEY, NetParams.getKey(time));
        // When logged out, no uid or token is sent, so an endpoint receives only the verify pair
        // and its own fields.
        if (Constants.isLogin()) {
            map.put(NetParams.USER_ID, Constants.UserInfo.getResult().getId());
            map.put(NetParams.TOKEN, Constants.UserInfo.getResult().getToken());
        }
        return map;
    }

    private static void post(String url, Map<String, String> map, Callback<?> callback) {
        // Every form passes through CheckParams.checkNull. Callers such as STATISTICS, when given
        // no book id, put null values into the map, and fire-and-forget calls pass a null
        // callback.
        OkHttpUtils.post().url(url).params(CheckParams.checkNull(map)).build().execute(callback);
    }

    private static boolean isOk(BaseEntity entity) {
        // Success means a non-null entity whose code equals the integer success code; a null
        // entity always counts as failure.
        return entity != null && entity.getCode() == StaticKey.ResultCode.SUCCESS_CODE_INT;
    }

    private static String msg(BaseEntity entity) {
        // For example, a reply with an empty msg, or no reply at all, gives the generic network
        // text.
        return entity == null || TextUtils.isEmpty(entity.getMsg()) ? NET_ERROR : entity.getMsg();
    }

    private static void dismiss(Activity activity) {
        // Only a BaseActivity's progress dialog is dismissed. A null activity or any other kind is
        // skipped, which the silent login relies on.
        if (activity instanceof BaseActivity && ((BaseActivity) activity).progressDialog != null) {
            ((BaseActivity) activity).progressDialog.dismiss();
        }
    }

    private static void post(int message, String text, boolean ok) {
        // The event data is a two-element array: index 0 holds the text, index 1 the boolean
        // outcome.
        EventBus.getDefault().post(new MessageEvent(message, new Object[]{text, ok}));
    }

    /**
     * 福利接口的回调：result 不为空时交给 onResult；否则提示网络异常或服务器消息，
     * message 为 0 时以 toast 提示，否则以事件 message {提示, false} 发出
     */
    private static EntityCallback<ResultEntity> resultCallback(final int message, final OnResult onResult) {
        return new EntityCallback<ResultEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                fail(message, NET_ERROR);
            }

            @Override
            public void onResponse(ResultEntity response, int id) {
                // A success code without a result object still counts as failure, so onResult
                // never receives null.
                if (isOk(response) && response.result != null) {
                    onResult.onResult(response.result);
                } else {
                    fail(message, msg(response));
                }
            }
        };
    }

    private static void fail(int message, String text) {
        // Message 0 selects a toast, as the newcomer and share calls use. Any other number becomes
        // a failed event with that number.
        if (message == 0) {
            ToastUtils.showToast(text);
        } else {
            post(message, text, false);
        }
    }

    private interface OnResult {
        void onResult(ResultEntity.Result result);
    }

    /**
     * 保存登录用户（重启后仍在），并通知书架、消息、福利页刷新
     */
    private static void saveLogin(UserInfoEntity entity) {
        // The user is stored before the events are posted. Event 11001 with the login action makes
        // the shelf page fetch the server shelf.
        MainApplication.getInstance().setUserInfo(entity);
        EventBus.getDefault().post(new MessageEvent(11001, MessageEvent.ACTION_BOOK_CASE_LOGIN));
        EventBus.getDefault().post(new MessageEvent(21009));
        EventBus.getDefault().post(new MessageEvent(222));
    }

    /**
     * 启动时用保存的登录校验 token；失效时用保存的账号重新登录
     */
    public static void autoLogin(Activity activity) {
        // Only a saved login is checked. refresh(true) allows the silent re-login, which
        // refreshMoney does not.
        if (Constants.isLogin()) {
            refresh(true);
        }
    }

    public static void setIsFc(boolean isFc) {
        // The next successful refresh reads and clears this flag, so each setting posts event
        // 71003 at most once.
        sIsFc = isFc;
    }

    /**
     * 刷新余额等用户信息
     */
    public static void refreshMoney(Activity activity) {
        // When logged out, nothing is requested and no event follows.
        if (Constants.isLogin()) {
            refresh(false);
        }
    }

    private static void refresh(final boolean relogin) {
        post(MEMBER_INFO_URL, params(), new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(UserInfoEntity response, int id) {
                // Success replaces the stored user and posts event 101 with the coin balance,
                // which the personal page uses to redraw.
                if (isOk(response) && response.getResult() != null) {
                    MainApplication.getInstance().setUserInfo(response);
                    EventBus.getDefault().post(new MessageEvent(101, response.getResult().getBi()));
                    // The flag is cleared before posting, so a later successful refresh does not
                    // post 71003 again.
                    if (sIsFc) {
                        sIsFc = false;
                        EventBus.getDefault().post(new MessageEvent(71003));
                    }
                } else if (response != null && response.getCode() == StaticKey.ResultCode.Relogin_CODE_INT) {
                    String user = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS, "");
                    String psw = SharedPreferencesUtil.getLocalInstance().getString(StaticKey.SharedPreferencesPKey.USER_PSW, "");
                    MainApplication.getInstance().setUserInfo(null);
                    if (relogin && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(psw)) {
                        loginByAccounts(null, user, psw);
                    } else {
                        ToastUtils.showToast("登录已过期，请重新登录");
                    }
                }
            }
        });
    }

    /**
     * 查询新人红包：事件 201，0 可领取，2 已领取
     */
    public static void CheckNewComerPacket() {
        // Message 0 turns failures into a toast instead of an event, so event 201 is posted only
        // on success.
        post(NEWCOMER_CHECK_URL, params(), resultCallback(0, new OnResult() {
            @Override
            public void onResult(ResultEntity.Result result) {
                EventBus.getDefault().post(new MessageEvent(201, result.form));
            }
        }));
    }

    /**
     * 领取新人红包：事件 204，金额
     */
    public static void GetNewComerPacket() {
        post(NEWCOMER_RECEIVE_URL, params(), resultCallback(0, new OnResult() {
            @Override
            public void onResult(ResultEntity.Result result) {
                EventBus.getDefault().post(new MessageEvent(204, result.money));
            }
        }));
    }

    /**
     * 第三方登录，cid：1 QQ，2 微博，3 微信
     *
     * @param isFinish     登录成功后关闭 activity
     * @param isPostResult 以事件 41004 通知结果
     */
    public static void loginByThirdParty(final Activity activity, int cid, String openId, String uid, String name,
                                         String iconUrl, String gender, final boolean isFinish, final boolean isPostResult) {
        Map<String, String> map = params();
        // For cid 2 the uid argument is sent as the open id and the union id is null. For any
        // other cid, openId and uid are sent as given.
        map.put(NetParams.OPEN_ID, cid == 2 ? uid : openId);
        map.put(NetParams.UNION_ID, cid == 2 ? null : uid);
        map.put(NetParams.USER_NAME, name);
        map.put(NetParams.USER_IMG_URL, iconUrl);
        // Any gender text other than 女 maps to 1, so an empty or unknown gender is sent as 1.
        map.put(NetParams.USER_SEX, "女".equals(gender) ? "2" : "1");
        map.put(NetParams.SEX_CHANNEL, Constants.getSex());
        map.put(NetParams.UMENG_DEVICE_TOKEN, MainApplication.getInstance().getDeviceToken());
        // Any cid other than 1 or 2, such as 3 or 0, goes to the third login address.
        post(cid == 1 ? LOGIN_QQ_URL : cid == 2 ? LOGIN_WB_URL : LOGIN_WX_URL, map,
                new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // The dialog is closed and, when requested, event 41004 is still posted,
                        // so a waiting screen learns that the call ended even on failure.
                        dismiss(activity);
                        ToastUtils.showToast(NET_ERROR);
                        if (isPostResult) {
                            EventBus.getDefault().post(new MessageEvent(41004));
                        }
                    }

                    @Override
                    public void onResponse(UserInfoEntity response, int id) {
                        dismiss(activity);
                        if (isOk(response) && response.getResult() != null) {
                            saveLogin(response);
                            if (isFinish) {
                                // activity must not be null when isFinish is true, because finish
                                // is called on it directly.
                                activity.finish();
                            }
                        } else {
                            ToastUtils.showToast(msg(response));
                        }
                        if (isPostResult) {
                            EventBus.getDefault().post(new MessageEvent(41004));
                        }
                    }
                });
    }

    /**
     * 账号密码登录；activity 为 null 时静默登录
     */
    public static void loginByAccounts(final Activity activity, final String userName, final String psw) {
        Map<String, String> map = params();
        map.put(NetParams.LOGIN_USER_NAME, userName);
        map.put(NetParams.LOGIN_USER_PASSWORD, psw);
        post(LOGIN_URL, map, new EntityCallback<UserInfoEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                dismiss(activity);
                // With no activity, as in the silent re-login from refresh, failures show no
                // toast.
                if (activity != null) {
                    ToastUtils.showToast(NET_ERROR);
                }
            }

            @Override
            public void onResponse(UserInfoEntity response, int id) {
                dismiss(activity);
                if (!isOk(response) || response.getResult() == null) {
                    if (activity != null) {
                        ToastUtils.showToast(msg(response));
                    }
                    return;
                }
                // The account is saved only after a successful login; refresh reads it later to
                // log in again.
                SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.USER_ACCOUNTS, userName);
                SharedPreferencesUtil.getLocalInstance().putString(StaticKey.SharedPreferencesPKey.USER_PSW, psw);
                saveLogin(response);
                // A silent login stops after saving: no toast, no navigation and no finish.
                if (activity == null) {
                    return;
                }
                ToastUtils.showToast("登录成功");
                // After IsSkipToMainActivity, the main screen is started with CLEAR_TOP so the
                // screens above it close; in both cases this activity finishes. The flag is not
                // reset here, so it stays until IsOnBackPressed is called.
                if (!sIsOnBackPressed) {
                    activity.startActivity(new Intent().setClassName(activity, "com.ixrorix.plamreading.activity.MainActivity")
                            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                }
                activity.finish();
            }
        });
    }

    /**
     * 检查新版本
     */
    public static void checkVersion(final VersionResult result) {
        post(VERSION_URL, params(), new EntityCallback<UpdateEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(UpdateEntity response, int id) {
                // Only a success reply reaches the callback; failures and errors are silent.
                if (isOk(response)) {
                    result.newVersion(response);
                }
            }
        });
    }

    /**
     * 点击统计
     */
    public static void STATISTICS(int ptype, int posi) {
        // The two-argument form sends a null book id.
        STATISTICS(ptype, posi, null);
    }

    public static void STATISTICS(int ptype, int posi, String bid) {
        Map<String, String> map = params();
        map.put("ptype", String.valueOf(ptype));
        map.put("posi", String.valueOf(posi));
        map.put(NetParams.BOOK_ID, bid);
        // No callback is passed, so the result is neither awaited nor shown.
        post(STATISTICS_URL, map, null);
    }

    /**
     * 消息设为已读
     */
    public static void updateMassageStatus(String type, String rid) {
        Map<String, String> map = params();
        map.put(NetParams.TYPE, type);
        map.put("rid", rid);
        // Fire-and-forget like STATISTICS, with no callback.
        post(NOTIFY_READ_URL, map, null);
    }

    /**
     * 登录成功后返回上一页
     */
    public static void IsOnBackPressed() {
        sIsOnBackPressed = true;
    }

    /**
     * 登录成功后回到首页
     */
    public static void IsSkipToMainActivity() {
        sIsOnBackPressed = false;
    }

    /**
     * 加入书架
     */
    public static void addBookCase(Activity activity, String bid) {
        Map<String, String> map = params();
        map.put(NetParams.BOOK_ID, bid);
        post(ADD_BOOK_CASE_URL, map, new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(NET_ERROR);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                if (isOk(response)) {
                    ToastUtils.showToast("加入书架成功");
                    // Event 21001 carries true. Event 11001 with the refresh action makes the
                    // shelf page copy the local shelf again and fetch the server shelf.
                    EventBus.getDefault().post(new MessageEvent(21001, true));
                    EventBus.getDefault().post(new MessageEvent(11001, MessageEvent.ACTION_BOOK_CASE_REFRESH));
                } else {
                    ToastUtils.showToast(msg(response));
                }
            }
        });
    }

    /**
     * 服务器（北京）时间：事件 203，毫秒
     */
    public static void getBeiJinTime() {
        post(TIME_URL, params(), new EntityCallback<TimeEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(TimeEntity response, int id) {
                if (isOk(response)) {
                    // Seconds become milliseconds as text; for example, 1234 seconds becomes
                    // "1234000". The long multiplication keeps large values exact.
                    EventBus.getDefault().post(new MessageEvent(203, String.valueOf(response.result * 1000)));
                }
            }
        });
    }

    /**
     * 领取整点元宝：事件 202 {提示, 是否成功}，成功时记下领取时间
     */
    public static void getClockWelfare(Activity activity, final long timeStamp) {
        post(CLOCK_URL, params(), resultCallback(202, new OnResult() {
            @Override
            public void onResult(ResultEntity.Result result) {
                // The timeStamp the caller gives, not the server time, is saved as the claim time,
                // and only on success.
                SharedPreferencesUtil.getLocalInstance().putLong(StaticKey.SharedPreferencesPKey.Clock_Welfare_Time, timeStamp);
                // For example, result.ingots 10 posts {"+10元宝", true} as event 202, and event 222
                // follows.
                post(202, "+" + result.ingots + "元宝", true);
                EventBus.getDefault().post(new MessageEvent(222));
            }
        }));
    }

    /**
     * 领取阅读时长奖励（第 stage 阶段）：事件 207 {提示, 是否成功}
     */
    public static void getVoucherFromReadTime(Activity activity, int stage) {
        Map<String, String> map = params();
        map.put("stage", String.valueOf(stage));
        post(READ_TIME_URL, map, resultCallback(207, new OnResult() {
            @Override
            public void onResult(ResultEntity.Result result) {
                // Success posts event 207 with the voucher count, for example {"+5书券", true}.
                post(207, "+" + result.vouchers + "书券", true);
                EventBus.getDefault().post(new MessageEvent(222));
            }
        }));
    }

    /**
     * 分享奖励书券，平台：1 朋友圈，2 微信，3 QQ，4 微博，5 QQ空间
     */
    public static void httpShareForCounpon(Activity activity, String platformCode) {
        Map<String, String> map = params();
        map.put(NetParams.TYPE, platformCode);
        // t is the static share kind and is sent as it stands at the moment of the call.
        map.put("t", t);
        post(SHARE_VOUCHERS_URL, map, resultCallback(0, new OnResult() {
            @Override
            public void onResult(ResultEntity.Result result) {
                // The reward shown comes from the bam field; for example, bam 3 shows "分享成功 +3书券".
                ToastUtils.showToast("分享成功 +" + result.bam + "书券");
                EventBus.getDefault().post(new MessageEvent(222));
            }
        }));
    }

    /**
     * 取分享链接，存入 Constants.sShareLinkEntity
     */
    public static void httpGetShareLink(Activity activity) {
        post(SHARE_LINK_URL, params(), new EntityCallback<ShareLinkEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(ShareLinkEntity response, int id) {
                if (isOk(response) && response.getResult() != null) {
                    // The link is kept only on success with a result; otherwise the earlier link
                    // stays.
                    Constants.sShareLinkEntity = response;
                }
            }
        });
    }

    /**
     * 领取任务奖励：事件 207 {提示, 是否成功}
     */
    public static void ingots_receive(int taskId) {
        Map<String, String> map = params();
        map.put(NetParams.ID, String.valueOf(taskId));
        post(INGOTS_RECEIVE_URL, map, resultCallback(207, new OnResult() {
            @Override
            public void onResult(ResultEntity.Result result) {
                // Uses event 207 like the read-time reward, here with the ingots count.
                post(207, "+" + result.ingots + "元宝", true);
                EventBus.getDefault().post(new MessageEvent(222));
            }
        }));
    }

    /**
     * 评论点赞
     */
    public static void postLike(String id) {
        // The one-argument form sends type 2; passing true sends type 1.
        postLike(id, false);
    }

    public static void postLike(String id, boolean isBookComment) {
        Map<String, String> map = params();
        map.put(NetParams.COMMENT_ID, id);
        map.put(NetParams.TYPE, isBookComment ? "1" : "2");
        post(LIKE_URL, map, new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtils.showToast(NET_ERROR);
            }

            @Override
            public void onResponse(BaseEntity response, int id) {
                // Every reply gives a toast: the success text, the server's message, or the
                // network text as a fallback.
                ToastUtils.showToast(isOk(response) ? "点赞成功" : msg(response));
            }
        });
    }

    /**
     * 福利接口的结果：form 新人红包状态，money 红包金额，ingots 元宝，vouchers/bam 书券
     */
    public static class ResultEntity extends BaseEntity {
        /**
         * Each call reads one field of Result: form, money, ingots, vouchers or bam.
         */
        Result result;

        static class Result {
            int form;
            float money;
            int ingots;
            int vouchers;
            int bam;
        }
    }

    /**
     * 服务器时间（秒）
     */
    public static class TimeEntity extends BaseEntity {
        /**
         * Seconds; getBeiJinTime multiplies the value by 1000.
         */
        long result;
    }
}
