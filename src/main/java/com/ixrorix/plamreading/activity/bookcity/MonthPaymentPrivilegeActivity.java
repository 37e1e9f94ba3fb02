/*
 * Lists what the monthly subscription gives as title and intro rows on the shared list screen; a
 * tap on a row does nothing.
 */
package com.ixrorix.plamreading.activity.bookcity;


/**
 * 包月特权: what the monthly subscription gives.
 */
public class MonthPaymentPrivilegeActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "包月特权";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/monthly_privilege.php";
    }

    @Override
    protected boolean isBookList() {
        return false;
    }
}
