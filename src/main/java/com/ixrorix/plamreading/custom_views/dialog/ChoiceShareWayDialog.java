/*
 * Shows a full-width sheet pinned to the bottom of the window with up to five share buttons, then
 * reports the one tapped. newInstance stores how many leading buttons to show, and onCreateDialog
 * builds the window and binds every button to onClick. onClick closes the sheet, then maps the
 * tapped view back to a platform by its position in the two parallel arrays.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * Bottom sheet of share platforms: the first count of WeChat, moments, QQ, QZone and Weibo. A tap
 * closes the sheet and hands the platform to the listener.
 */
public class ChoiceShareWayDialog extends BaseDialogFragment implements View.OnClickListener {
    /**
     * IDS and MEDIA are read by the same index, so both must keep the same length and order: the
     * button at IDS[i] always shares to MEDIA[i].
     */
    private static final int[] IDS = {R.id.share_wx, R.id.share_wx_circle, R.id.share_qq, R.id.share_qzone, R.id.share_sina};
    private static final SHARE_MEDIA[] MEDIA = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA};
    /**
     * mCount is set only by newInstance and read once, when the dialog is built.
     */
    private int mCount;
    private OnShareWayListener mOnShareWayListener;

    public static ChoiceShareWayDialog newInstance(int count) {
        ChoiceShareWayDialog dialog = new ChoiceShareWayDialog();
        dialog.mCount = count;
        return dialog;
    }

    public ChoiceShareWayDialog setOnShareWayListener(OnShareWayListener listener) {
        mOnShareWayListener = listener;
        return this;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_choice_share_way, null);
        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        for (int i = 0; i < IDS.length; i++) {
            View item = lView.findViewById(IDS[i]);
            // Only the first mCount buttons stay visible. With a count of 3, WeChat, moments and
            // QQ show while QZone and Weibo are gone. A count of 5 or more shows all of them, and
            // 0 or less shows none.
            item.setVisibility(i < mCount ? View.VISIBLE : View.GONE);
            item.setOnClickListener(this);
        }
        lView.findViewById(R.id.cancel).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // The cancel button matches no entry of IDS, so it only closes the sheet. With a null
        // listener, every tap likewise just closes it.
        dismiss();
        for (int i = 0; i < IDS.length; i++) {
            if (v.getId() == IDS[i] && mOnShareWayListener != null) {
                mOnShareWayListener.shareWay(MEDIA[i]);
            }
        }
    }

    public interface OnShareWayListener {
        void shareWay(SHARE_MEDIA shareMedia);
    }
}
