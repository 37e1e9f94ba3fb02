/*
 * Parses the answer text once in the constructor. Every getter then reads from that one JSONObject
 * with opt methods, so none of them throws.
 */
package com.ixrorix.plamreading.api;

import com.ixrorix.plamreading.publics.StaticKey;

import org.json.JSONArray;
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
        return mJson.optInt("code") == StaticKey.ResultCode.SUCCESS_CODE_INT;
    }

    public JSONObject getData() {
        return mJson.optJSONObject("result");
    }

    public int getCode() {
        return mJson.optInt("code");
    }

    public String getMessage() {
        return mJson.optString("msg");
    }

    public JSONObject getDataObject() {
        return getData();
    }

    /**
     * result can be an object or an array; each getter returns null when it holds the other kind.
     */
    public JSONArray getDataArray() {
        return mJson.optJSONArray("result");
    }

    /** The whole answer. */
    public JSONObject getJson() {
        return mJson;
    }
}
