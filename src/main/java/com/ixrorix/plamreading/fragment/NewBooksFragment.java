/*
 * Supplies the "new" list type to the shared book-city list, which does the loading and showing.
 */
package com.ixrorix.plamreading.fragment;

/**
 * 书城 · 新书: its books from the server.
 */
public class NewBooksFragment extends BookCityListFragment {

    public static NewBooksFragment newInstance() {
        return new NewBooksFragment();
    }

    @Override
    protected String getType() {
        return "new";
    }
}
