/*
 * Shows a centered choice between two sign-in buttons and, after closing itself, passes a numeric
 * code to the login listener. onDismiss reports every closing, whether by a button or a tap
 * outside, to a separate OnDismissListener that JoinBookCaseDialog also uses.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * Asks how to sign in: QQ (1) or WeChat (3). The choice goes to the listener, which runs the
 * sign-in; the dialog closes.
 */
public class LoginInDialog extends BaseDialogFragment implements View.OnClickListener {
    private OnLoginListener mOnLoginListener;
    private OnDismissListener mOnDismissListener;

    public static LoginInDialog newInstance() {
        return new LoginInDialog();
    }

    public void setOnLoginListener(OnLoginListener listener) {
        mOnLoginListener = listener;
    }

    public void setOnDismissListener(OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_in, null);
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        dialog.setCanceledOnTouchOutside(true);
        lView.findViewById(R.id.login_qq).setOnClickListener(this);
        lView.findViewById(R.id.login_wx).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mOnLoginListener != null) {
            // The code is 1 for the QQ button and 3 for any other view. Only the WeChat button is
            // also bound, so in practice it gets 3.
            mOnLoginListener.login(v.getId() == R.id.login_qq ? 1 : 3);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // miss() follows the parent's onDismiss and fires even when a button was tapped, so a
        // listener sees both login and miss for one choice.
        super.onDismiss(dialog);
        if (mOnDismissListener != null) {
            mOnDismissListener.miss();
        }
    }

    public interface OnLoginListener {
        void login(int controlId);
    }

    public interface OnDismissListener {
        void miss();
    }
}
