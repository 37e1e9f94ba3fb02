/*
 * Lists the monthly subscription help entries as title and intro rows on the shared list screen; a
 * tap does nothing, since onRowClick keeps its default.
 */
package com.ixrorix.plamreading.activity.bookcity;


/**
 * 包月帮助: questions and answers about the monthly subscription.
 */
public class MonthPaymentHelpActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "包月帮助";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/monthly_help.php";
    }

    @Override
    protected boolean isBookList() {
        return false;
    }
}
