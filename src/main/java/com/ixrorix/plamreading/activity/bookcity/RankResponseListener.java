/*
 * Handles a successful reply for RankLfActivity: it closes the progress dialog, parses the reply's
 * data array into RankBook items, gives them to the adapter and shows the empty view only when
 * none came back.
 */
package com.ixrorix.plamreading.activity.bookcity;

import android.view.View;

import com.android.volley.Response;
import com.ixrorix.plamreading.api.ApiResponse;
import com.ixrorix.plamreading.entity.RankBook;

import java.util.List;

/**
 * The 龙凤 board's reply: fills the list, or shows the no-content state.
 */
class RankResponseListener implements Response.Listener<String> {
    private final RankLfActivity activity;

    RankResponseListener(RankLfActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        activity.progressDialog.dismiss();
        ApiResponse apiResponse = new ApiResponse(response);
        List<RankBook> books = RankBook.parseList(apiResponse.getDataArray());
        activity.adapter.setData(books);
        activity.emptyView.setVisibility(books.isEmpty() ? View.VISIBLE : View.GONE);
        // 0 is passed even when the list is empty; RankErrorListener passes 1.
        activity.showEmptyState(0);
    }
}
