/*
 * Reports channel-user statistics once per start. It collects the OS version, IMEI and app version
 * code and name, adds a verify/key pair from NetParams, and posts them through the shared Volley
 * queue. A success response with an empty message sets the HAD_POST_PHONE_INFO preference to true.
 * Error responses and failures leave that preference as it was.
 */
package com.ixrorix.plamreading.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.utils.SharedPreferencesUtil;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.publics.StaticKey;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计渠道用户
 */
public class SendStatisticsService extends IntentService {

    private static final String TAG = "SendStatisticsService" ;

    //启动服务
    public static Intent getStartIntent(Context context){
        return new Intent(context,SendStatisticsService.class);
    }

    public SendStatisticsService() {
        super("SendStatisticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        LogUtil.log(TAG,"执行服务代码");
        // Exceptions while building or enqueuing are printed and dropped, and the service then
        // finishes with nothing sent.
        try {
            sendStatistics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendStatistics(Context mContext) {
        String imei = AppUtils.getIMEI();

        String url = "https://stats.example/android_channel.php" ;
        String  verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);


        Map<String ,String > params = new HashMap<>();
        params.put("verify",verify);
        params.put("key",key);
        params.put("os","Android");
        params.put("os_ver", Build.VERSION.RELEASE);
        // The IMEI goes under idfv. Unlike the daily report, this one sends no source, uid or push
        // device id.
        params.put("idfv",imei);
        params.put("build",String.valueOf(AppUtils.getVersionCode(mContext)));
        params.put("version",String.valueOf(AppUtils.getVersionName(mContext)));

        // Logs the whole parameter map, including the key and the IMEI.
        LogUtil.log(TAG,""+params.toString());

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               LogUtil.log(TAG,""+response);

               ApiResponse apiResponse = new ApiResponse(response);
                if(apiResponse.isSuccess()){
                   JSONObject data = apiResponse.getData();
                    String message = data.optString("message");
                    // An absent message also reads as empty through optString, so it counts as
                    // success.
                    if(message.equals("")){
                        LogUtil.log(TAG,"---------------统计数据发送成功--------------------");
                        // Only this path writes the flag; any other response or an error leaves
                        // its previous value.
                        SharedPreferencesUtil.getLocalInstance().putBoolean(StaticKey.SharedPreferencesPKey.HAD_POST_PHONE_INFO, true);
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
