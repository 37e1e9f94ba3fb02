/*
 * Fetches the book's detail on create and on retry, fills the views and shows the page, or shows
 * the retry view on a failed status or an error. mBookInfoBean stays null until a successful
 * response, so the shelf and reward buttons do nothing before then, while read works from the id
 * alone. The shelf label is refreshed on every resume from BookCaseManager.
 */
package com.ixrorix.plamreading.activity.book;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BaseBookEntity;
import com.ixrorix.plamreading.entity.BookDetailsEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.manager.BookCaseManager;
import com.ixrorix.plamreading.utils.MapUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.Map;

import okhttp3.Call;

/**
 * A book's detail from book.php (map key book_id, or the extra bid): cover, title, author,
 * intro, chapter count; read it, put it on the shelf, reward it.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener {
    private String bookId;
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    private TextView mAddTv;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_detail);
        // book_id may arrive as any type and is turned into a string, while bid is cast and must
        // already be a String; if neither is present, bookId is null.
        bookId = mMap.get("book_id") != null ? String.valueOf(mMap.get("book_id")) : (String) mMap.get("bid");
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(getString(R.string.reader_book_detail_title));
        mAddTv = findViewById(R.id.book_detail_add);
        mAddTv.setOnClickListener(this);
        findViewById(R.id.book_detail_read).setOnClickListener(this);
        findViewById(R.id.book_detail_award).setOnClickListener(this);
        getBookInfo();
    }

    @Override
    public void doSomethingOnResume() {
        // Checked on each resume so that a book shelved or removed on another screen updates the
        // label.
        mAddTv.setText(BookCaseManager.getInstance().isExistById(bookId) ? R.string.reader_in_book_case : R.string.reader_add_book_case);
    }

    @Override
    public void reLoadData() {
        getBookInfo();
    }

    private void getBookInfo() {
        Map<String, String> map = NetParams.getMap();
        // One timestamp is both sent as verify and used to derive key, so the two come from the
        // same value.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        map.put("bid", bookId);
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("sex_channel", Constants.getSex());
        map.put("source", "2");
        OkHttpUtils.post().url("https://az.books.example/book.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<BookDetailsEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(BookDetailsEntity response, int id) {
                        // A non-success status is handled like a network error and shows the retry
                        // view, whose tap calls reLoadData and so this method again.
                        if (response == null || !StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showReDoView();
                            return;
                        }
                        // Stored before the views are filled; once it is set, the add and award
                        // buttons work.
                        mBookInfoBean = response.getResult().getBook_info();
                        ImageByGlide.setImage(BookDetailActivity.this, mBookInfoBean.getPic(), (ImageView) findViewById(R.id.book_detail_cover));
                        ((TextView) findViewById(R.id.book_detail_name)).setText(mBookInfoBean.getTitle());
                        ((TextView) findViewById(R.id.book_detail_author)).setText(mBookInfoBean.getContact());
                        ((TextView) findViewById(R.id.book_detail_chapters)).setText(getString(R.string.reader_chapter_count, mBookInfoBean.getChapter_count()));
                        ((TextView) findViewById(R.id.book_detail_intro)).setText(mBookInfoBean.getDaodu());
                        showRootView();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.book_detail_read) {
            // Reading needs only bookId, so it is allowed before the detail has loaded.
            ReadActivity.startActivity(this, bookId, -1);
        } else if (mBookInfoBean == null) {
            // Before a successful load there is no book info to shelve or reward, so those taps
            // are ignored.
            return;
        } else if (v.getId() == R.id.book_detail_add) {
            if (BookCaseManager.getInstance().isExistById(bookId)) {
                // Tapping again once the book is shelved does nothing, so it is never added twice.
                return;
            }
            // The book always goes to the local shelf first; only a signed-in user also has it
            // added on the server through PublicApiUtils.
            BookCaseManager.getInstance().addBeanToBookCaseFirst(BaseBookEntity.getInstance(mBookInfoBean.getId(), mBookInfoBean.getTitle(),
                    mBookInfoBean.getPic(), mBookInfoBean.getDaodu(), mBookInfoBean.getZhang(), mBookInfoBean.getContact()));
            if (Constants.isLogin()) {
                PublicApiUtils.addBookCase(this, bookId);
            } else {
                ToastUtils.showToast(getString(R.string.reader_add_book_case_done));
            }
            // The label is set directly here; onResume would also set it from BookCaseManager.
            mAddTv.setText(R.string.reader_in_book_case);
        } else if (v.getId() == R.id.book_detail_award) {
            // The shared map is cleared so only the book info reaches AwardActivity, under its
            // MapKey.
            MapUtils.clear();
            MapUtils.getMap().put(AwardActivity.MapKey, mBookInfoBean);
            SkipActivityUtil.DoSkipToActivityByClass(this, AwardActivity.class, MapUtils.getMap());
        }
    }
}
