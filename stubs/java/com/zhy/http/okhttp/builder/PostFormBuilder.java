// Stand-in for okhttputils (com.zhy.http.okhttp) PostFormBuilder: a POST with a url-encoded form body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
    @Override
    public RequestCall build() {
        FormBody.Builder body = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    body.add(e.getKey(), e.getValue());
                }
            }
        }
        // Every request gets id 0 and carries no headers or files, unlike okhttputils, where the
        // id, headers and files come from the builder.
        return new RequestCall(new Request.Builder().url(url).tag(tag).post(body.build()).build(), 0);
    }
}
