/*
 * Fills the shared typed-record list with voucher entries. The parent posts the tab type to this
 * address and calls putRow once for each list entry.
 */
package com.ixrorix.plamreading.fragment;

import org.json.JSONObject;

import java.util.Map;

/**
 * One tab of my vouchers: type "1" usable, "2" used, "3" expired (p/member_vouchers_list.php).
 * Each row shows the amount and where it came from, then its validity.
 */
public class QuanListFragment extends TypedRecordListFragment {

    public static QuanListFragment newInstance(String type) {
        return withType(new QuanListFragment(), type);
    }

    @Override
    protected String getListUrl() {
        return "https://api.reader.example/p/member_vouchers_list.php";
    }

    @Override
    protected void putRow(JSONObject item, Map<String, String> row) {
        // optString gives an empty string for a missing key, so a row never shows the word null.
        row.put("title", item.optString("amount") + "书券  " + item.optString("source"));
        row.put("info", "有效期至 " + item.optString("expire"));
    }
}
