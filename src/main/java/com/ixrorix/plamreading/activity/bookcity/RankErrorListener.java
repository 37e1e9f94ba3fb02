/*
 * Handles a failed Volley request for RankLfActivity: it closes the progress dialog, makes the
 * empty view visible and passes 1 to showEmptyState, where the success listener passes 0.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * The 龙凤 board's request failed: shows the network state with its retry button.
 */
class RankErrorListener implements Response.ErrorListener {
    private final RankLfActivity activity;

    RankErrorListener(RankLfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.progressDialog.dismiss();
        activity.emptyView.setVisibility(View.VISIBLE);
        activity.showEmptyState(1);
    }
}
