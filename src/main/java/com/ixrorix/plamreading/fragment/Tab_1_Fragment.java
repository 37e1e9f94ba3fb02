/*
 * Shows the bookshelf held by BookCaseManager in a list that mList backs and the adapter draws.
 * The local shelf is copied into mList when the page is built, when it becomes visible, and on
 * shelf events. A logged-in user's server shelf is fetched at build time and on login or refresh
 * events, added to the manager, and then copied again. EventBus registration lasts from
 * onCreateView to onDestroy, and events are ignored until the adapter exists.
 */
package com.ixrorix.plamreading.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.book.ReadActivity;
import com.ixrorix.plamreading.entity.BaseBookEntity;
import com.ixrorix.plamreading.entity.SelectBookEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.MessageEvent;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.read.manager.BookCaseManager;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;
import com.ixrorix.plamreading.utils.okhttp.CheckParams;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 书架: the books on the local shelf (BookCaseManager), joined with the server's shelf when logged
 * in; a tap opens the reader.
 */
public class Tab_1_Fragment extends BaseFragment {
    /**
     * The adapter holds this same list object, and the list is only refilled in place, so the
     * adapter never needs replacing.
     */
    private List<BaseBookEntity> mList = new ArrayList<>();
    private BookCaseAdapter mAdapter;

    public static Tab_1_Fragment newInstance() {
        return new Tab_1_Fragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setContextView(R.layout.fragment_tab_1);
        // onCreateView can run again for the same instance when its view is rebuilt. Registering
        // only when not yet registered keeps EventBus from rejecting a second registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initAllViews() {
        showRootView();
        ListView listView = rootView.findViewById(R.id.book_case_lv);
        mAdapter = new BookCaseAdapter(getSoftReferenceContext(), mList);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps read mList directly; its positions match the rows because the adapter draws
                // this same list.
                ReadActivity.startActivity(getSoftReferenceContext(), mList.get(position).getId(), -1);
            }
        });
        refreshList();
        // refreshList shows the local shelf at once. getBookCase then adds the server's shelf when
        // its reply arrives.
        getBookCase();
    }

    @Override
    protected void onVisible() {
        // onVisible may come before initAllViews has built the adapter. refreshList would then
        // fail on the null adapter, so this check must stay.
        if (mAdapter != null) {
            refreshList();
        }
    }

    private void refreshList() {
        // Clearing before addAll replaces the contents, so books removed from the manager also
        // leave the list. The empty view shows only when no book remains.
        mList.clear();
        mList.addAll(BookCaseManager.getInstance().getBookCaseList());
        mAdapter.notifyDataSetChanged();
        rootView.findViewById(R.id.book_case_empty).setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A logged-in user's server shelf joins the local one; then the shelf notice is asked for.
     */
    private void getBookCase() {
        if (!Constants.isLogin()) {
            return;
        }
        // verify and key are built from the same time value.
        String time = String.valueOf(NetParams.getProofReadingTime());
        Map<String, String> params = NetParams.getMap();
        params.put("verify", time);
        params.put("key", NetParams.getKey(time));
        params.put("uid", Constants.UserInfo.getResult().getId());
        params.put("token", Constants.UserInfo.getResult().getToken());
        OkHttpUtils.post().url("https://api.reader.example/p/member_bookcase.php").params(CheckParams.checkNull(params)).build()
                .execute(new EntityCallback<SelectBookEntity>(new JsonGenericsSerializable()) {
                    // On failure nothing changes: the local shelf stays as shown and no message
                    // appears.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }

                    @Override
                    public void onResponse(SelectBookEntity response, int id) {
                        // A null reply, or any status other than the success code, leaves the
                        // shelf unchanged.
                        if (response == null || !StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            return;
                        }
                        // Each server book becomes a BaseBookEntity with its id as text and an
                        // empty fifth field, and is handed to the manager. Whether a book already
                        // on the shelf is stored twice depends on addBeanToBookCase.
                        for (SelectBookEntity.SelectBookBean book : response.getResult()) {
                            BookCaseManager.getInstance().addBeanToBookCase(BaseBookEntity.getInstance(String.valueOf(book.getBid()),
                                    book.getTitle(), book.getPic(), book.getDaodu(), "", book.getContact()));
                        }
                        refreshList();
                        // PublicApiUtils.saveLogin posts this same 21009 event after a login.
                        EventBus.getDefault().post(new MessageEvent(21009));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        // Events can arrive after registration in onCreateView but before initAllViews creates the
        // adapter. refreshList needs the adapter, so such events are dropped.
        if (mAdapter == null) {
            return;
        }
        switch (event.getMessage()) {
            case 11001:
                refreshList();
                // Only the login and refresh actions of event 11001 also fetch the server shelf;
                // any other 11001 data, and event 11003, only copy the local shelf again.
                // PublicApiUtils posts 11001 with these actions after a login and after a book is
                // added.
                if (MessageEvent.ACTION_BOOK_CASE_LOGIN.equals(event.getData())
                        || MessageEvent.ACTION_BOOK_CASE_REFRESH.equals(event.getData())) {
                    getBookCase();
                }
                break;
            case 11003:
                refreshList();
                break;
        }
    }

    /**
     * Draws one shelf book per row and inflates a new row only when no recycled view is given. The
     * list it wraps is the fragment's mList.
     */
    private static class BookCaseAdapter extends ArrayAdapter<BaseBookEntity> {
        BookCaseAdapter(Context context, List<BaseBookEntity> list) {
            super(context, 0, list);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_select_book, parent, false);
            }
            BaseBookEntity book = getItem(position);
            ((TextView) convertView.findViewById(R.id.book_title)).setText(book.getTitle());
            ((TextView) convertView.findViewById(R.id.book_author)).setText(book.getContact());
            ((TextView) convertView.findViewById(R.id.book_intro)).setText(book.getDaodu());
            ImageByGlide.setImage(getContext(), book.getPic(), (ImageView) convertView.findViewById(R.id.book_cover), R.drawable.shell_book_cover);
            return convertView;
        }
    }
}
