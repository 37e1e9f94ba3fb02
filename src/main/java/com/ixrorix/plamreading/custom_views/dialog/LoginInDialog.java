package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.DpiUtils;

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
        Dialog dialog = new Dialog(getActivity(), R.style.ShellDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_login_in, null);
        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        lView.findViewById(R.id.login_qq).setOnClickListener(this);
        lView.findViewById(R.id.login_wx).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mOnLoginListener != null) {
            mOnLoginListener.login(v.getId() == R.id.login_qq ? 1 : 3);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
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
