/*
 * Shows the end of a book: a fixed title and, when the launching map holds a book info bean under
 * "bean", a message naming that book's title; otherwise the layout's own text stays.
 */
package com.ixrorix.plamreading.activity.book;

import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BookDetailsEntity;

/**
 * End of a book (map bean): says the book is finished.
 */
public class MoreBooksActivity extends BaseActivity {

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_more_books);
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(getString(R.string.reader_more_books_title));
        // The cast throws if something of another type is stored under bean; a missing entry just
        // gives null, and the message is then left as it is.
        BookDetailsEntity.ResultBean.BookInfoBean book = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("bean");
        if (book != null) {
            ((TextView) findViewById(R.id.more_books_text)).setText(getString(R.string.reader_book_finished, book.getTitle()));
        }
        showRootView();
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
