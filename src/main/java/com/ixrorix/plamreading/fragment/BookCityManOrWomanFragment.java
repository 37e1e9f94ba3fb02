/*
 * Book-city page whose list type is the sex argument, "1" or "2", passed straight through by
 * getType. Build it with newInstance, because getType reads getArguments() and a bare constructor
 * leaves them null.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;

/**
 * 书城 · 男频 ("1") or 女频 ("2"): the books of that channel from the server.
 */
public class BookCityManOrWomanFragment extends BookCityListFragment {

    public static BookCityManOrWomanFragment newInstance(String sex) {
        BookCityManOrWomanFragment fragment = new BookCityManOrWomanFragment();
        Bundle bundle = new Bundle();
        bundle.putString("sex", sex);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String getType() {
        return getArguments().getString("sex");
    }
}
