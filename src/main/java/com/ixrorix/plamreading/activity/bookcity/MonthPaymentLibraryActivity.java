/*
 * Lists the monthly zone's books on the shared list screen; a tap opens the book's detail page,
 * and no extra parameters are sent.
 */
package com.ixrorix.plamreading.activity.bookcity;


/**
 * 包月书库: every book of the monthly zone.
 */
public class MonthPaymentLibraryActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "包月书库";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/monthly_library.php";
    }

    @Override
    protected boolean isBookList() {
        return true;
    }
}
