/*
 * Downloads each chapter of a book's table of contents into the chapter cache, one request at a
 * time. The table of contents is read from CacheManager when the screen opens. A click resets two
 * counters and starts downloadNext, which skips chapters already cached, posts for the next one
 * and calls itself again from the response callback. The cursor next and the count saved are
 * shared by the click handler, the skip loop and the callbacks, and the button stays disabled
 * while a run is going. A network error stops the run and enables the button again; a later click
 * starts from the first chapter, and cached chapters are passed over without requests.
 */
package com.ixrorix.plamreading.activity.book;

import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.BaseActivity;
import com.ixrorix.plamreading.entity.BookChaptersEntity;
import com.ixrorix.plamreading.entity.ChapterEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.manager.CacheManager;
import com.ixrorix.plamreading.read.utils.FileUtils;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.MD5;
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
 * Saves a book's readable chapters (free or bought) for reading offline (map book_id). The
 * chapters come from the reader's cached table of contents; locked ones are left out.
 */
public class DownloadChaptersActivity extends BaseActivity {
    private String bookId;
    private final List<BookChaptersEntity.BookChapterBean> mChapters = new ArrayList<>();
    private TextView mStateTv;
    /**
     * Index of the next chapter to consider; both the skip loop and each sent request advance it,
     * so it doubles as the progress count.
     */
    private int next;
    /**
     * Chapters found in the cache by the end of the run, whether they were already cached or saved
     * from a reply; the done message shows this count.
     */
    private int saved;

    @Override
    public void setRootView() {
        initRootView(R.layout.activity_download_chapters);
        bookId = (String) mMap.get("book_id");
    }

    @Override
    public void doSomethingOnCreate() {
        setTitle(getString(R.string.reader_download_title));
        // The table of contents is read once; if it is empty the count shows 0 and a click goes
        // straight to the done message.
        mChapters.addAll(CacheManager.getInstance().getTocList(this, bookId));
        mStateTv = findViewById(R.id.download_state);
        mStateTv.setText(getString(R.string.reader_download_count, mChapters.size()));
        findViewById(R.id.download_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled so a second click cannot start a parallel chain sharing next and saved;
                // it is enabled again when the run ends or fails.
                v.setEnabled(false);
                next = 0;
                saved = 0;
                downloadNext();
            }
        });
        showRootView();
    }

    /**
     * Fetches the chapters one after another, skipping those already cached in full.
     */
    private void downloadNext() {
        // A cached file longer than 50 characters counts as a full chapter, so it is skipped and
        // counted as saved without a request; e.g. with 5 chapters whose first two are cached, the
        // loop stops with next at 2 and saved at 2. Integer.parseInt throws if a chapter id is not
        // numeric.
        while (next < mChapters.size() && FileUtils.getFileStringLength(CacheManager.getInstance()
                .getChapterFile(bookId, Integer.parseInt(mChapters.get(next).getId()))) > 50) {
            next++;
            saved++;
        }
        // Every chapter has been handled, so the saved count is shown against the total and the
        // button works again.
        if (next >= mChapters.size()) {
            mStateTv.setText(getString(R.string.reader_download_done, saved, mChapters.size()));
            findViewById(R.id.download_all).setEnabled(true);
            return;
        }
        // next moves past this chapter before the request is sent, so the progress text and the
        // next call treat it as handled, whatever the reply.
        final BookChaptersEntity.BookChapterBean chapter = mChapters.get(next++);
        // The same verify value is sent and used to derive key, so both must come from this one
        // call.
        String verify = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> map = NetParams.getMap();
        map.put("key", NetParams.getKey(verify));
        map.put("verify", verify);
        map.put("bid", bookId);
        map.put("cpid", chapter.getId());
        map.put("source", "2");
        map.put("bvc", String.valueOf(AppUtils.getVersionCode(this)));
        // User id, token and pay are added only when logged in; otherwise the request carries just
        // the book, chapter and version fields.
        if (Constants.isLogin()) {
            map.put("uid", Constants.UserInfo.getResult().getId());
            map.put("token", Constants.UserInfo.getResult().getToken());
            map.put("pay", "0");
        }
        OkHttpUtils.post().url("https://az.books.example/chapter.php").params(CheckParams.checkNull(map)).tag(this).build()
                .execute(new EntityCallback<ChapterEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onResponse(ChapterEntity response, int id) {
                        // Content is saved only for a success status whose result is not vip "1"
                        // with dy 0; any other reply leaves the chapter unsaved, but the run still
                        // moves on.
                        if (response != null && StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())
                                && !(response.getResult().getDy() == 0 && "1".equals(response.getResult().getVip()))) {
                            // The saved text is the opening title mark, the chapter title and the
                            // closing title mark, each on its own line, then the body from
                            // MD5.DecipheringArtical, trimmed as a whole.
                            String content = getString(R.string.befor_title_mark) + "\r\n" + chapter.getTitle() + "\r\n"
                                    + getString(R.string.behind_title_mark) + "\r\n" + MD5.DecipheringArtical(response.getResult().getTxt());
                            CacheManager.getInstance().saveChapterFile(bookId, Integer.parseInt(chapter.getId()), content.trim());
                            saved++;
                        }
                        // Progress shows next, the number of chapters passed, not the number
                        // saved; e.g. after the third request it reads 3 even if that chapter was
                        // refused. The next step starts from inside this callback, so fetches
                        // never overlap.
                        mStateTv.setText(getString(R.string.reader_download_progress, next, mChapters.size()));
                        downloadNext();
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // An error ends the chain here without resetting next; a new click sets it
                        // back to 0, and the loop skips the chapters already cached.
                        ToastUtils.showToast(getString(R.string.network_error));
                        findViewById(R.id.download_all).setEnabled(true);
                    }
                });
    }

    @Override
    public void doSomethingOnResume() {
    }

    @Override
    public void reLoadData() {
    }
}
