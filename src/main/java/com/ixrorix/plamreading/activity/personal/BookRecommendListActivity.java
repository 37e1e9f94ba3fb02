/*
 * Shows readers' recommendations of one book and lets a logged-in user add one. setRootView reads
 * the book from the shared mMap, then doSomethingOnCreate wires the list and the send button and
 * calls getList to load the rows. send posts the new text and, on success, calls getList again so
 * the new entry appears. Both requests start from params(), which adds the verify/key pair and the
 * book id. A failed or non-success list load shows the redo view, and reLoadData retries it.
 */
package com.ixrorix.plamreading.activity.personal;

import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.entity.BookDetailsEntity;
import com.ixrorix.plamreading.entity.BookRecommendListEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Readers' recommendations of a book (map book_info), and the user's own when logged in.
 */
public class BookRecommendListActivity extends BaseActivity {
    /**
     * Read from mMap under "book_info" before the views are built. The title label and every
     * request use it, so the caller must put it there.
     */
    private BookDetailsEntity.ResultBean.BookInfoBean mBookInfoBean;
    /**
     * Backing list shared with mAdapter. getList clears and refills it in place, so the adapter
     * shows the change once notifyDataSetChanged is called.
     */
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private EditText mInput;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_book_recommend_list);
        mBookInfoBean = (BookDetailsEntity.ResultBean.BookInfoBean) mMap.get("book_info");
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(getString(R.string.reader_recommend_title));
        ((TextView) findViewById(R.id.recommend_book_name)).setText(mBookInfoBean.getTitle());
        mAdapter = new ArrayAdapter<>(this, R.layout.item_book_chapter, R.id.item_book_chapter_tv, mRows);
        ((ListView) findViewById(R.id.recommend_lv)).setAdapter(mAdapter);
        mInput = findViewById(R.id.recommend_input);
        // Sending needs a login; without one only a toast shows. Input that is blank or only
        // spaces does nothing, and the trimmed text is what gets sent.
        findViewById(R.id.recommend_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Constants.isLogin()) {
                    ToastUtils.showToast(getString(R.string.reader_login_first));
                } else if (!TextUtils.isEmpty(mInput.getText().toString().trim())) {
                    send(mInput.getText().toString().trim());
                }
            }
        });
        getList();
    }

    private Map<String, String> params() {
        // verify and key are built from the same value, so they travel as a pair. A fresh value is
        // taken on every call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        // bid names the book for both the list request and the add request. send takes this map
        // and adds the user fields to it.
        map.put("bid", mBookInfoBean.getId());
        return map;
    }

    private void getList() {
        OkHttpUtils.post().url("https://api.example/book_recommend_list.php").params(CheckParams.checkNull(params())).tag(this).build()
                .execute(new EntityCallback<BookRecommendListEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(BookRecommendListEntity response, int id) {
                        // A null body or any status other than success is handled like a network
                        // failure.
                        if (response == null || !StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            showReDoView();
                            return;
                        }
                        // The list is cleared before refilling, so a reload after send replaces
                        // the rows rather than appending to them. Each row is contact, a
                        // full-width colon, then content: "A" and "good" give "A：good".
                        mRows.clear();
                        for (BookRecommendListEntity.ResultBean bean : response.getResult()) {
                            mRows.add(bean.getContact() + "：" + bean.getContent());
                        }
                        mAdapter.notifyDataSetChanged();
                        showRootView();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        showReDoView();
                    }
                });
    }

    private void send(String content) {
        // uid and token come from the logged-in user. The click handler checks the login before
        // calling here.
        Map<String, String> map = params();
        map.put("uid", Constants.UserInfo.getResult().getId());
        map.put("token", Constants.UserInfo.getResult().getToken());
        map.put("content", content);
        OkHttpUtils.post().url("https://api.example/p/book_recommend_add.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        // On success the input is emptied and the whole list is fetched again. A
                        // failure that has a body shows the server's message, and a null body is
                        // ignored without any message.
                        if (response != null && StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            mInput.setText("");
                            getList();
                        } else if (response != null) {
                            ToastUtils.showToast(response.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtils.showToast(getString(R.string.network_error));
                    }
                });
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
        getList();
    }
}
