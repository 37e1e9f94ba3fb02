/*
 * Sends one daily-activity report. It gathers device and app details, adds a verify/key pair from
 * NetParams, and posts them through the shared Volley queue. On a success response with an empty
 * message, it stores the current day number in shared preferences under UPLOAD_INFO, recording the
 * last day a report went through.
 */
package com.ixrorix.plamreading.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import com.ixrorix.plamreading.publics.StaticKey;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.MainApplication;

import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SendDailyLifeStaticsService extends IntentService {

    private static final String TAG = "SendDailyLifeStaticsService";

    public static Intent getStartIntent(Context context) {
        return new Intent(context, SendDailyLifeStaticsService.class);
    }

    public SendDailyLifeStaticsService() {
        super("SendDailyLifeStaticsService");
    }
    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // Exceptions while building or enqueuing the request are only printed, so a failure just
        // skips this report.
        try {
            sendDailyStatistics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送日活跃统计
     */
    private void sendDailyStatistics(Context mContext) {
        String imei = AppUtils.getIMEI();

        String url = "https://stats.example/android_daily.php" ;
        String  verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);


        Map<String ,String > params = new HashMap<>();
        params.put("verify",verify);
        params.put("key",key);
        params.put("os","Android");
        params.put("os_ver", Build.VERSION.RELEASE);
        // The IMEI from AppUtils is sent under the idfv key.
        params.put("idfv",imei);
        params.put("source","2");
        // bvc and build both carry the same version code.
        params.put("bvc",String.valueOf(AppUtils.getVersionCode(mContext)));
        params.put("build",String.valueOf(AppUtils.getVersionCode(mContext)));
        params.put("version",String.valueOf(AppUtils.getVersionName(mContext)));
        params.put("upush_dev", MainApplication.getInstance().getUpushDeviceId());
        // uid is added only for logged-in users; otherwise the key is left out of the map.
        if(MainApplication.getInstance().isLoggedIn()){
            params.put("uid",MainApplication.getInstance().getUid());
        }

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               LogUtil.log(TAG,""+response);

                ApiResponse apiResponse = new ApiResponse(response);
                if(apiResponse.isSuccess()){
                    JSONObject data = apiResponse.getData();
                    String message = data.optString("message");
                    // optString gives an empty string when message is absent, so a success
                    // response without any message also counts as sent.
                    if(message.equals("")){
                        LogUtil.log(TAG,"---------------日活统计发送成功--------------------");
                        // Dividing epoch milliseconds by 86400000 gives whole days since the
                        // epoch, e.g. 172800000 ms becomes 2. The value is cast to int for
                        // storage.
                        SharedPreferencesUtil.getLocalInstance().putInt(StaticKey.SharedPreferencesPKey.UPLOAD_INFO, (int) (System.currentTimeMillis() / 86400000L));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        RequestManager.get(this).add(request);
    }


}
