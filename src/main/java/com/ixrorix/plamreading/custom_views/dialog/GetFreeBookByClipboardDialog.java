/*
 * Shows a book-gift dialog in one of two states chosen by type: 1 offers a book to share and
 * claim, and any other value says the book was claimed and offers more books. The state lives in
 * static fields set by newInstance or the setters. newInstance returns the same shared instance
 * every time, so each call overwrites what the previous caller set. onCreateDialog inflates the
 * layout, wires the button and calls setViewType to fill text and cover. Every user action goes to
 * the OnClickListener, and every dismissal is reported through isDismiss.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

/**
 * 从剪贴板邀请领取书籍
 */
public class GetFreeBookByClipboardDialog extends BaseDialogFragment {

    //创建对象
    private static GetFreeBookByClipboardDialog sDialog = new GetFreeBookByClipboardDialog();
    /**
     * These are static, so the values are shared by every use of the dialog; bid also forms the
     * cover image URL.
     */
    private static String bid, name;
    private static int type;
    private View lView;
    /**
     * Set through setOnClickListener. While it is null, the button does nothing and dismissal is
     * not reported.
     */
    private OnClickListener mOnClickListener;
    private TextView btnTv;

    /**
     * type类型 1 享有书籍领取资格 2 书籍已领取
     */
    public void setType(int type) {
        // Call only after onCreateDialog has set lView and btnTv, because setViewType reads them.
        // Once the dialog exists, this switches the shown state in place.
        GetFreeBookByClipboardDialog.type = type;
        setViewType();
    }

    public void setBid(String bid) {
        GetFreeBookByClipboardDialog.bid = bid;
    }

    public void setName(String name) {
        GetFreeBookByClipboardDialog.name = name;
    }

    /**
     * Returns the shared instance rather than this, so a chained call ends on the same object
     * newInstance gives.
     */
    public GetFreeBookByClipboardDialog setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
        return sDialog;
    }

    /**
     * Builds no new object: the arguments overwrite the static fields and the single shared dialog
     * is returned.
     */
    public static GetFreeBookByClipboardDialog newInstance(int type, String bid, String name) {
        GetFreeBookByClipboardDialog.type = type;
        GetFreeBookByClipboardDialog.bid = bid;
        GetFreeBookByClipboardDialog.name = name;
        return sDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With setCancelable(true), back presses and outside taps can close the dialog, and
        // onDismiss then reports isDismiss.
        setCancelable(true);
        super.onCreate(savedInstanceState);
    }

    /**
     * 直接调用dialog.show()时回调此方法
     */
    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d("onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        lView = View.inflate(getActivity(), R.layout.dialog_get_free_book_by_clipboard, null);

        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Four fifths of DpiUtils width; 1080 gives 864.
        lp.width = DpiUtils.getWidth() * 4 / 5;

        window.setAttributes(lp);
        btnTv = lView.findViewById(R.id.btn_tv);

        btnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {

                    // For type 1, a logged-in user triggers share and then getBook with the same
                    // bid, in that order, and a guest gets needLogin. Any other type calls more.
                    // The button never dismisses, so the host decides when to close.
                    if (type == 1) {
                        if (Constants.isLogin()) {
                            mOnClickListener.share(bid);//敬请分享
                            mOnClickListener.getBook(bid);//获取书籍
                        } else {
                            mOnClickListener.needLogin();
                        }

                    } else {
                        mOnClickListener.more();//更多书籍
                    }

                }

            }
        });
        // This must come after btnTv is assigned, because setViewType sets its text.
        setViewType();
        return dialog;
    }

    private void setViewType() {
        TextView descTv = lView.findViewById(R.id.text_view_1);
        ImageView bookCover = lView.findViewById(R.id.book_cover);
        if (type == 1) {
            lView.findViewById(R.id.text_view_2).setVisibility(View.GONE);
            btnTv.setText("分享并领取");
            descTv.setText(name + "送你一本书");
            // The cover URL is bid plus a .jpg suffix on a fixed image host. Both branches load
            // the same cover; only the texts and text_view_2's visibility differ.
            ImageByGlide.setImage(getActivity(), "https://img.reader.example/" + bid + ".jpg", bookCover, 0);
        } else {
            lView.findViewById(R.id.text_view_2).setVisibility(View.VISIBLE);
            ImageByGlide.setImage(getActivity(), "https://img.reader.example/" + bid + ".jpg", bookCover, 0);
            btnTv.setText("更多免费书籍");
            descTv.setText("恭喜领取成功");
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Reports every dismissal to the listener, including back presses and outside taps,
        // whenever a listener is set.
        if (mOnClickListener != null) {
            mOnClickListener.isDismiss();
        }
    }


    public interface OnClickListener {

        void getBook(String bid);

        void share(String bid);

        void needLogin();

        void more();

        void isDismiss();
    }
}
