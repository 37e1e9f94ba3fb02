/*
 * Lists the monthly plans as title and intro rows on the shared list screen and, on a tap, posts
 * an order for that plan. The order request carries verify and key, the user id and token from
 * MainApplication, and the row's id as plan. Whatever the server answers, the screen only shows a
 * toast: the reply's message, or the network error text on failure. The list is not reloaded after
 * an order.
 */
package com.ixrorix.plamreading.activity.bookcity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.network.JsonPostRequest;
import com.ixrorix.plamreading.network.RequestManager;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.utils.ToastUtils;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 开通包月: the monthly plans. A tap orders the plan; the order waits for a payment that this
 * screen never reports, so the subscription stays as it was (billing stays in force).
 */
public class MonthPaymentOpenActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "开通包月";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/monthly_plans.php";
    }

    @Override
    protected boolean isBookList() {
        return false;
    }

    @Override
    protected void onRowClick(JSONObject row) {
        // A fresh verify is taken for each tap and key is derived from it, as load does for the
        // list.
        String verify = NetParams.getProofReadingTime();
        Map<String, String> params = new HashMap<>();
        params.put("verify", verify);
        params.put("key", NetParams.getKey(verify));
        params.put("uid", MainApplication.getInstance().getUid());
        params.put("token", MainApplication.getInstance().getToken());
        params.put("plan", row.optString("id"));
        // Method 1 is Volley's POST code, the same value as the Request.Method.POST that load
        // uses.
        RequestManager.getInstance(this).add(new JsonPostRequest(1, "https://api.example/monthly_open.php", params, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                ToastUtils.show(MonthPaymentOpenActivity.this, new ApiResponse(response).getMessage());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showRes(MonthPaymentOpenActivity.this, R.string.network_error);
            }
        }));
    }
}
