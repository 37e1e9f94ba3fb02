package com.ixrorix.plamreading.activity.book;

import com.ixrorix.plamreading.activity.BaseActivity;

/**
 * TEMP (issue 4, the reader, writes the real one; take theirs on merge): the book-detail screen
 * the book-city screens open, with the book id (map key book_id, or the extra bid) as title.
 */
public class BookDetailActivity extends BaseActivity {
    @Override
    public void setRootView() {
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(mMap.get("book_id") != null ? String.valueOf(mMap.get("book_id")) : (String) mMap.get("bid"));
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
