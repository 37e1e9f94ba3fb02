/*
 * Asks a yes-or-no question in a view built by onCreateView rather than a custom Dialog. It
 * reports the answer and the closing to two separate listeners. The dismiss listener reuses
 * LoginInDialog.OnDismissListener.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * Asks on leaving the reader whether to put the book on the shelf.
 */
public class JoinBookCaseDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnAddBookCaseListener mOnAddBookCaseListener;
    private LoginInDialog.OnDismissListener mOnDismissListener;

    public interface OnAddBookCaseListener {
        void isAdd(boolean isAdd);
    }

    public void setOnAddBookCaseListener(OnAddBookCaseListener listener) {
        mOnAddBookCaseListener = listener;
    }

    public void setOnDismissListener(LoginInDialog.OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_join_book_case, container, false);
        view.findViewById(R.id.join_book_case_yes).setOnClickListener(this);
        view.findViewById(R.id.join_book_case_no).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Either bound button closes the dialog. The answer is true only for the yes button, so
        // the no button reports false.
        dismiss();
        if (mOnAddBookCaseListener != null) {
            mOnAddBookCaseListener.isAdd(v.getId() == R.id.join_book_case_yes);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.miss();
        }
    }
}
