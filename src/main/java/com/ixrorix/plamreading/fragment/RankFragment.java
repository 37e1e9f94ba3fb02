/*
 * Shows the books of one board period that its host passes in through setBooks or setItems; it
 * does not request them itself. The click listener reads the books field, which each setBooks call
 * replaces, so a tapped position always indexes the list shown last.
 */
package com.ixrorix.plamreading.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;

import com.ixrorix.plamreading.activity.book.BookDetailActivity;
import com.ixrorix.plamreading.adapter.RankBookAdapter;
import com.ixrorix.plamreading.entity.RankBook;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One period of a board (RankActivity fills it); a tap opens the book.
 */
public class RankFragment extends BookListPageFragment {
    private ArrayList<RankBook> books = new ArrayList<>();

    public static RankFragment newInstance(String type, String rankClass, String feat, String sfea) {
        RankFragment fragment = new RankFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("class", rankClass);
        args.putString("feat", feat);
        args.putString("sfea", sfea);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The shared map is cleared first so that no key left by an earlier navigation
                // travels to the detail screen along with book_id.
                MapUtils.getMap().clear();
                MapUtils.getMap().put("book_id", books.get(position).getId());
                SkipActivityUtil.DoSkipToActivityByClass(getContext(), BookDetailActivity.class, MapUtils.getMap());
            }
        });
    }

    public void setBooks(ArrayList<RankBook> books) {
        this.books = books;
        show(new RankBookAdapter(getContext(), books), "暂无内容，试试其他类别吧");
    }

    @SuppressWarnings("unchecked")
    public void setItems(List items) {
        // Copies the untyped list into a new RankBook list, so this fragment does not keep the
        // caller's list object.
        setBooks(new ArrayList<RankBook>(items));
    }

    /**
     * 0: the server had no board; 1: the network failed.
     */
    public void showErrorState(int state) {
        // Any state other than 0 gets the network text, so 1 and 2 both show it.
        showNotice(state == 0 ? "暂无内容，试试其他类别吧" : "网络貌似不给力");
    }
}
