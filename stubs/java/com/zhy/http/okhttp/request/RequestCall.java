// Stand-in for okhttputils (com.zhy.http.okhttp) RequestCall: runs the request on okhttp3 asynchronously
// and delivers the result to the Callback on the main looper.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class RequestCall {
    private final Request request;
    private final int id;

    public RequestCall(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    /**
     * Unlike okhttputils, nothing goes to onBefore, onAfter or inProgress, and a null callback is
     * skipped rather than replaced by the library's default callback.
     */
    public void execute(final Callback callback) {
        final OkHttpUtils utils = OkHttpUtils.getInstance();
        utils.getOkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                sendFail(utils, c, e, callback);
            }

            @Override
            public void onResponse(Call c, Response response) {
                try {
                    if (c.isCanceled()) {
                        sendFail(utils, c, new IOException("Canceled!"), callback);
                        return;
                    }
                    // This checks isSuccessful directly, while in okhttputils the callback's
                    // validateReponse decides, so a subclass there can accept other status codes.
                    if (!response.isSuccessful()) {
                        sendFail(utils, c, new IOException("request failed , reponse's code is : " + response.code()), callback);
                        return;
                    }
                    final Object result = callback == null ? null : callback.parseNetworkResponse(response, id);
                    utils.getDelivery().post(new Runnable() {
                        @SuppressWarnings("unchecked")
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(result, id);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendFail(utils, c, e, callback);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void sendFail(OkHttpUtils utils, final Call c, final Exception e, final Callback callback) {
        if (callback == null) {
            return;
        }
        utils.getDelivery().post(new Runnable() {
            @Override
            public void run() {
                callback.onError(c, e, id);
            }
        });
    }
}
