/*
 * Shows the subscribed books in item_personal_subscribe rows, with title and author, and sends an
 * unsubscribe request when a row's action view is tapped. The listener is told when each request
 * starts and then gets one result. The result is 1 after a success answer, once the book has left
 * the list. It is 0 on a network error, a null answer or any other status. mList is the list given
 * to the constructor or to refreshData, so a removal shrinks that same list object.
 */
package com.ixrorix.plamreading.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.bean.personal.SubscribeItemBean;
import com.ixrorix.plamreading.entity.BaseEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.NetParams;
import com.ixrorix.plamreading.publics.OnUnsubscribeListener;
import com.ixrorix.plamreading.publics.StaticKey;
import com.ixrorix.plamreading.utils.okhttp.EntityCallback;
import com.ixrorix.plamreading.utils.okhttp.JsonGenericsSerializable;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * The auto-purchase subscriptions, each with a "取消订阅" control that unsubscribes the book on the
 * server and takes the row away.
 */
public class SubscribeAdapter extends BaseAdapter {
    private final Context mContext;
    private List<SubscribeItemBean> mList;
    /**
     * Told of every unsubscribe request, first through onUnsubscribeStart, then through
     * onUnsubscribeResult.
     */
    private final OnUnsubscribeListener mListener;

    public SubscribeAdapter(Context context, List<SubscribeItemBean> list, OnUnsubscribeListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    public void refreshData(List<SubscribeItemBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public SubscribeItemBean getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_personal_subscribe, parent, false);
        }
        final SubscribeItemBean item = getItem(position);
        ((TextView) convertView.findViewById(R.id.personal_item_title)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.personal_item_info)).setText(item.getAuthor());
        // The listener is rebound on each bind and captures the item now at this position, so a
        // recycled row unsubscribes the right book.
        convertView.findViewById(R.id.personal_item_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unsubscribe(item);
            }
        });
        return convertView;
    }

    private void unsubscribe(final SubscribeItemBean item) {
        // Start is signalled before any parameter is built; each outcome below then calls
        // onUnsubscribeResult once.
        mListener.onUnsubscribeStart();
        Map<String, String> params = new HashMap<>();
        // The key is derived from this same verify value, so the two must be sent together; the
        // request also carries the act name and the book id.
        String verify = NetParams.getProofReadingTime();
        params.put("verify", verify);
        params.put("key", NetParams.getKey(verify));
        params.put("act", "unsubscribe");
        params.put("bid", item.getBid());
        // uid and token are added only when a user is logged in; otherwise the request goes
        // without them.
        if (Constants.isLogin()) {
            params.put("uid", Constants.UserInfo.getResult().getId());
            params.put("token", Constants.UserInfo.getResult().getToken());
        }
        OkHttpUtils.post().url("https://api.reader.example/p/member_subscribe_list.php").params(params).build()
                .execute(new EntityCallback<BaseEntity>(new JsonGenericsSerializable()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        mListener.onUnsubscribeResult(0);
                    }

                    @Override
                    public void onResponse(BaseEntity response, int id) {
                        if (response != null && StaticKey.ResultCode.SUCCESS_CODE.equals(response.getStatus())) {
                            // remove takes out the first element equal to this item, and the list
                            // is redrawn before the listener hears of the success.
                            mList.remove(item);
                            notifyDataSetChanged();
                            mListener.onUnsubscribeResult(1);
                        } else {
                            mListener.onUnsubscribeResult(0);
                        }
                    }
                });
    }
}
