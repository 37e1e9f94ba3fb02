package com.ixrorix.plamreading.api;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A server answer read with org.json: code 200 is success, result is the data.
 */
public class ApiResponse {
    private JSONObject mJson;

    public ApiResponse(String response) {
        try {
            mJson = new JSONObject(response);
        } catch (JSONException | NullPointerException e) {
            mJson = new JSONObject();
        }
    }

    public boolean isSuccess() {
        return mJson.optInt("code") == 200;
    }

    public JSONObject getData() {
        return mJson.optJSONObject("result");
    }
}
