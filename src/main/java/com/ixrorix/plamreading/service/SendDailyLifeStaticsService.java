package com.ixrorix.plamreading.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.MyApplication;

import utils.AppInfoUtils;
import utils.Logger;

import network.JsonPostRequest;
import network.RequestManager;

import security.SignUtil;

import response.ApiResponse;

import auth.AuthUtil;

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
        TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();

        String url = "" ;
        String  verify = String.valueOf(AuthUtil.timestamp());
        String key = SignUtil.sign(verify);


        Map<String ,String > params = new HashMap<>();
        params.put("verify",verify);
        params.put("key",key);
        params.put("","Android");
        params.put("", Build.VERSION.RELEASE);
        params.put("",imei);
        params.put("source","2");
        params.put("",String.valueOf(AppInfoUtils.buildNumber(mContext)));
        params.put("build",String.valueOf(AppInfoUtils.buildNumber(mContext)));
        params.put("version",String.valueOf(AppInfoUtils.versionNumber(mContext)));
        params.put("upush_dev", MyApplication.getInstance().getUpushDeviceId());
        if(MyApplication.getInstance().isLoggedIn()){
            params.put("uid",MyApplication.getInstance().getUid());
        }

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               Logger.debug(TAG,""+response);

                ApiResponse apiResponse = new ApiResponse(response);
                if(apiResponse.isSuccess()){
                    JSONObject data = apiResponse.getData();
                    String message = data.optString("message");
                    if(message.equals("")){
                        Logger.debug(TAG,"---------------日活统计发送成功--------------------");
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
