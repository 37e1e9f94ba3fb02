/*
 * Lists the editors' choice as book rows on the shared list screen; it adds no parameters, so the
 * request carries only the base ones that load() sets.
 */
package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.activity.bookcity.BookCityListActivity;

/**
 * 精选: the editors' choice of books.
 */
public class ChoiceActivity extends BookCityListActivity {
    @Override
    protected String getPageTitle() {
        return "精选";
    }

    @Override
    protected String getUrl() {
        return "https://api.example/choice.php";
    }

    @Override
    protected boolean isBookList() {
        return true;
    }
}
