/*
 * Book-city page for the recommend list; getType always returns the fixed type "recommend" for
 * BookCityListFragment's request.
 */
package com.ixrorix.plamreading.fragment;

/**
 * 书城 · 精选: its books from the server.
 */
public class BookCityRecommendFragment extends BookCityListFragment {

    public static BookCityRecommendFragment newInstance() {
        return new BookCityRecommendFragment();
    }

    @Override
    protected String getType() {
        return "recommend";
    }
}
