/*
 * Fills the shared typed-record list with invite-revenue entries. The parent posts the tab type to
 * this address and builds one two-line row per entry through putRow.
 */
package com.ixrorix.plamreading.fragment;

import org.json.JSONObject;

import java.util.Map;

/**
 * One tab of my invite revenue: type "1" from invitations, "2" from the friends' recharges
 * (p/member_invite_revenue.php). Each row shows the friend and the vouchers earned, then the time.
 */
public class RevenueFragment extends TypedRecordListFragment {

    public static RevenueFragment newInstance(String type) {
        return withType(new RevenueFragment(), type);
    }

    @Override
    protected String getListUrl() {
        return "https://api.reader.example/p/member_invite_revenue.php";
    }

    @Override
    protected void putRow(JSONObject item, Map<String, String> row) {
        // For example, nickname A and amount 5 become "A  +5" followed by the voucher word.
        row.put("title", item.optString("nickname") + "  +" + item.optString("amount") + "书券");
        row.put("info", item.optString("time"));
    }
}
