/*
 * Builds a centered prompt whose title and note are set through setTitle and setContext before
 * showing, and read once in onCreateDialog. Each button first dismisses the dialog and then, if a
 * listener is set, calls the matching method. The listener therefore always runs with the dialog
 * already closing.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * Asks the user to invite friends: a title, a note, "go invite" and cancel. Both buttons close it.
 */
public class GoInviteDialog extends BaseDialogFragment {
    private String mTitle;
    private String mContext;
    private OnActionListener mOnActionListener;

    public static GoInviteDialog newInstance() {
        return new GoInviteDialog();
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setContext(String context) {
        mContext = context;
    }

    public void setOnActionListener(OnActionListener onActionListener) {
        mOnActionListener = onActionListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = View.inflate(getActivity(), R.layout.dialog_go_invite_layout, null);
        Dialog dialog = createCenterDialog(R.style.InviteDialog, lView);

        ((TextView) lView.findViewById(R.id.title)).setText(mTitle);
        ((TextView) lView.findViewById(R.id.content)).setText(mContext);
        // Dismissing comes before the callback, so a listener that opens another screen or dialog
        // does not have to close this one itself.
        lView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnActionListener != null) {
                    mOnActionListener.cancel();
                }
            }
        });
        lView.findViewById(R.id.invite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (mOnActionListener != null) {
                    mOnActionListener.invite();
                }
            }
        });
        return dialog;
    }

    public interface OnActionListener {
        void invite();

        void cancel();
    }
}
