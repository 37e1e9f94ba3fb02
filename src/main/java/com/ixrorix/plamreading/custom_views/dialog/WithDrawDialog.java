/*
 * Shows a centered confirmation with the payout account's avatar and name. Both are set through
 * setAvatar and setName before showing and read once in onCreateDialog. Cancel closes the dialog,
 * while sure only calls the listener, leaving the dialog open until something else closes it.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

/**
 * Shows the WeChat account (avatar and name) the cash goes to; sure confirms the withdrawal.
 */
public class WithDrawDialog extends BaseDialogFragment {
    private String mAvatar;
    private String mName;
    private OnSureListener mOnSureListener;

    public static WithDrawDialog newInstance() {
        return new WithDrawDialog();
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public void setName(String name) {
        mName = name;
    }

    public void setOnSureListener(OnSureListener onSureListener) {
        mOnSureListener = onSureListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = View.inflate(getActivity(), R.layout.dialog_withdraw_layout, null);
        Dialog dialog = createCenterDialog(R.style.InviteDialog, lView);

        ImageByGlide.setAvatarImage(getActivity(), mAvatar, (ImageView) lView.findViewById(R.id.avatar));
        ((TextView) lView.findViewById(R.id.name)).setText(mName);
        lView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        lView.findViewById(R.id.sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, sure does nothing and the dialog stays open.
                if (mOnSureListener != null) {
                    mOnSureListener.sure();
                }
            }
        });
        return dialog;
    }

    public interface OnSureListener {
        void sure();
    }
}
