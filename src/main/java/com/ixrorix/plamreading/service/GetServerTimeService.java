/*
 * Runs three independent startup requests through the app's shared Volley queue. One measures the
 * gap between server and device clocks, one fetches an sdk flag, and one fetches a share link.
 * Each stores its result on the MainApplication instance. onHandleIntent only enqueues them, so
 * they finish asynchronously after it returns and in no fixed order.
 */
package com.ixrorix.plamreading.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.ixrorix.plamreading.MainApplication;

import com.ixrorix.plamreading.utils.LogUtil;

import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;

import com.ixrorix.plamreading.api.ApiResponse;

import com.ixrorix.plamreading.publics.NetParams;

import com.ixrorix.plamreading.publics.PublicApiUtils;

import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GetServerTimeService extends IntentService {

    private static final String TAG = "GetServerTimeService" ;

    /**
     * Builds the explicit intent callers pass when starting the service. It carries no extras,
     * since onHandleIntent reads none.
     */
    public static Intent getStartIntent(Context context) {
        return new Intent(context, GetServerTimeService.class);
    }
    public GetServerTimeService() {
        super("GetServerTimeService");

    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        LogUtil.log(TAG,"和服务器校对时间");
        // Each request is wrapped separately, so an exception while building one still lets the
        // other two be enqueued.
        try{
            requestServerTime();
        }catch (Exception e){
            LogUtil.log(TAG,"和服务器校对时间抛出异常");
            e.printStackTrace();
        }
        try{
            syncSdkFlag();
        }catch (Exception e){
            LogUtil.log(TAG,"");
            e.printStackTrace();
        }
        try{
            syncShareLink();
        }catch (Exception e){
            LogUtil.log(TAG,"");
            e.printStackTrace();
        }


    }

    private void requestServerTime(){
        String url = PublicApiUtils.TIME_URL;
        Map<String,String> params = new HashMap<>();
        JsonPostRequest request = new JsonPostRequest(Request.Method.GET, url, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
               LogUtil.log(TAG,""+response);
                if(new ApiResponse(response).isSuccess()){
                    //返回成功
                    try{
                        JSONObject  resultObj  = new JSONObject(response);
                        long serverTime= resultObj.optLong("result");  //服务器返回的时间
                        LogUtil.log(TAG,"获取到的服务器时间:"+String.valueOf(serverTime));
                        LogUtil.log(TAG,"获取服务器时间时的本地时间:"+String.valueOf(System.currentTimeMillis()/1000));

                        // The offset is in seconds, server minus local. A server time of 1000
                        // against a local 990 stores +10, which MainApplication keeps for later
                        // use.
                        long offset = serverTime - System.currentTimeMillis()/1000 ;
                        MainApplication.getInstance().setTimeOffset(offset);
                        LogUtil.log(TAG,"json 解析时间成功"+response);
                        LogUtil.log(TAG,"json 解析时间成功"+serverTime);
                        LogUtil.log(TAG,""+MainApplication.getInstance().getTimeOffset());
                    }catch(JSONException e){
                        e.printStackTrace();
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }){
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                try {
                    //请求头通过该字段返回
                    String dateString = response.headers.get("Date");
                    String networkResponse = new String(response.data, "UTF-8");

                 // A US locale makes the English day and month names in the header match whatever
                 // the device locale is.
                 SimpleDateFormat   sf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);
                    try {
                        LogUtil.log(TAG,"请求头里面的时间  :"+String.valueOf(sf.parse(dateString).getTime()/1000));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // parseCacheHeaders lets Volley apply the response's cache headers to this
                    // request.
                    return Response.success(networkResponse, HttpHeaderParser.parseCacheHeaders(response));
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };

        RequestManager.get(this).add(request);
    }

    /**
     * 获取ＳＤＫ状态
     */
    private void syncSdkFlag(){
        // verify is the time from NetParams as a string, and key is derived from it by
        // NetParams.getKey. Both are sent together as the request's verify and key parameters.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);

        Map<String, String > params = new HashMap<>();
        params.put("key",key);
        params.put("verify", verify);

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,"", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ApiResponse apiResponse = new ApiResponse(response);
                LogUtil.log(TAG,response);
                if(apiResponse.isSuccess()){
                    JSONObject data = apiResponse.getData();
                    String sdk = data.optString("sdk");
                    LogUtil.log(TAG,sdk);
                    // Only "0" and "1" are accepted. Any other value, including an absent sdk
                    // field read as an empty string, leaves the stored flag unchanged.
                    if(TextUtils.equals(sdk, "0") ||  TextUtils.equals(sdk,"1")){
                        MainApplication.getInstance().setSdkFlag(sdk);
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


    /**
     * 同步服务 – 获取分享链接
     */
    private void syncShareLink(){
        // Builds the same verify/key pair as syncSdkFlag, then adds the session token from
        // MainApplication and a source value of "2".
        final String verify = String.valueOf(NetParams.getProofReadingTime());
        String key = NetParams.getKey(verify);
        String token = MainApplication.getInstance().getToken();
        String source = "2";
        Map<String ,String> params = new HashMap<>();
        params.put("verify",verify);
        params.put("key",key);
        params.put("token",token);
        params.put("source",source);

        JsonPostRequest request = new JsonPostRequest(Request.Method.POST,PublicApiUtils.SHARE_LINK_URL, params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogUtil.log(TAG,response);
                ApiResponse apiResponse = new ApiResponse(response);
                if(apiResponse.isSuccess()){
                    JSONObject data = apiResponse.getData();
                    // optString yields an empty string when share_link is absent, and that empty
                    // value still overwrites the stored link.
                    String url = data.optString("share_link");
                    MainApplication.getInstance().setShareLink(url);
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
