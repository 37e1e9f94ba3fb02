package com.ixrorix.plamreading.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import utils.AppInfoUtils;
import utils.Logger;

import network.JsonPostRequest;
import network.RequestManager;

import security.SignUtil;

import response.ApiResponse;

import auth.AuthUtil;

import settings.UserSettings;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 统计渠道用户
 */
public class SendStatisticsService extends IntentService {

    private static final String TAG = "SendStatisticsService" ;

    private UserSettings userSettings;

    //启动服务
    public static Intent getStartIntent(Context context){
        return new Intent(context,SendStatisticsService.class);
    }

    public SendStatisticsService() {
        super("SendStatisticsService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        userSettings = new UserSettings(this);
        Logger.debug(TAG,"执行服务代码");
        try {
            sendStatistics(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendStatistics(Context mContext) {
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        String url = "https://stats.example/android_channel.php" ;
        String  verify = String.valueOf(AuthUtil.timestamp());
        String key = SignUtil.sign(verify);


        Map<String ,String > params = new HashMap<>();
        params.put("verify",verify);
        params.put("key",key);
        params.put("","Android");
        params.put("", Build.VERSION.RELEASE);
        params.put("",imei);
        params.put("build",String.valueOf(AppInfoUtils.buildNumber(mContext)));
        params.put("version",String.valueOf(AppInfoUtils.versionNumber(mContext)));

        Map<String,String> signParams = AuthUtil.signParams(params);
        Logger.debug(TAG,""+signParams.toString());

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, signParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               Logger.debug(TAG,""+response);

               ApiResponse apiResponse = new ApiResponse(response);
                if(apiResponse.isSuccess()){
                   JSONObject data = apiResponse.getData();
                    String message = data.optString("message");
                    if(message.equals("")){
                        Logger.debug(TAG,"---------------统计数据发送成功--------------------");
                        userSettings.setReporting(false).apply();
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
