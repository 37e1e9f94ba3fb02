/*
 * Book-city page for the publish list; getType always returns the fixed type "publish" for
 * BookCityListFragment's request.
 */
package com.ixrorix.plamreading.fragment;

/**
 * 书城 · 出版: its books from the server.
 */
public class BookCityPublishFragment extends BookCityListFragment {

    public static BookCityPublishFragment newInstance() {
        return new BookCityPublishFragment();
    }

    @Override
    protected String getType() {
        return "publish";
    }
}
