/*
 * Shows a menu view from onCreateView and, after closing the menu, routes each tap to one of two
 * listener methods. The three share buttons map to fixed SHARE_MEDIA values. Every other bound
 * button is passed through as its raw view id.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * The reader's more menu: share to QQ, WeChat or Weibo; go to the shelf, the book's detail or
 * its reward page.
 */
public class ReadMoreFunctionDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnShareListener mOnShareListener;

    public interface OnShareListener {
        void shareType(SHARE_MEDIA share_media);

        void skip(int menu_id);
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_read_more_function, container, false);
        // All six ids are bound to onClick, and any id added here that is not a share id falls
        // through to skip().
        for (int id : new int[]{R.id.share_qq, R.id.share_wx, R.id.share_sina, R.id.book_case, R.id.book_detail, R.id.book_award}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // The menu closes before the null check, so a tap still closes it when no listener is set.
        if (mOnShareListener == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.share_qq:
                mOnShareListener.shareType(SHARE_MEDIA.QQ);
                break;
            case R.id.share_wx:
                mOnShareListener.shareType(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_sina:
                mOnShareListener.shareType(SHARE_MEDIA.SINA);
                break;
            default:
                // skip receives R.id.book_case, R.id.book_detail or R.id.book_award, so the
                // listener must compare against those resource ids.
                mOnShareListener.skip(v.getId());
                break;
        }
    }
}
