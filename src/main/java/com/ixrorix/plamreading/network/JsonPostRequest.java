/*
 * Extends Volley's StringRequest with a form body. The body comes from a private copy of the
 * caller's parameters, filtered by CheckParams.checkNull each time Volley asks for it.
 */
package com.ixrorix.plamreading.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;

import java.util.HashMap;
import java.util.Map;

/**
 * A request whose answer is the body text; for POST the params go as a form (null values left out).
 */
public class JsonPostRequest extends StringRequest {
    private final Map<String, String> mParams;

    public JsonPostRequest(int method, String url, Map<String, String> params, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        // Because the map is copied, later changes to the caller's map do not reach the request. A
        // null map becomes an empty one, so getParams never receives null.
        mParams = params == null ? new HashMap<String, String>() : new HashMap<>(params);
    }

    @Override
    protected Map<String, String> getParams() {
        return CheckParams.checkNull(mParams);
    }
}
