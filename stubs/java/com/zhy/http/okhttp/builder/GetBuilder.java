// Stand-in for okhttputils (com.zhy.http.okhttp) GetBuilder: a GET whose params are appended to the query.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        HttpUrl httpUrl = HttpUrl.get(url);
        if (params != null && !params.isEmpty()) {
            HttpUrl.Builder b = httpUrl.newBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                b.addQueryParameter(e.getKey(), e.getValue());
            }
            httpUrl = b.build();
        }
        // Id is always 0 here; okhttputils passes the builder's id and headers.
        return new RequestCall(new Request.Builder().url(httpUrl).tag(tag).get().build(), 0);
    }
}
