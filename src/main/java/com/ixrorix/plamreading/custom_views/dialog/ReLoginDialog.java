/*
 * Shows a session-expired prompt from one static instance, so repeated calls to newInstance return
 * the same fragment. Cancel only closes the prompt and keeps the stored user. The relogin button
 * closes it and then runs three steps in a fixed order.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.AppUtils;

/**
 * The session ended (code 1006): one shared instance. "重新登录" drops the stored user and opens
 * the login screen; back on the same page after logging in.
 */
public class ReLoginDialog extends BaseDialogFragment {
    private static ReLoginDialog sDialog = new ReLoginDialog();

    public static ReLoginDialog newInstance() {
        return sDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        ((TextView) lView.findViewById(R.id.title)).setText("登录已失效，请重新登录");
        lView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView relogin = lView.findViewById(R.id.exit);
        relogin.setText("重新登录");
        relogin.setBackgroundResource(R.drawable.shape_welfare_color_c_20dp_s);
        relogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order is: close the prompt, clear the stored user info with null, call
                // PublicApiUtils.IsOnBackPressed(), then call AppUtils.isLogin with the hosting
                // activity. The user is always cleared before isLogin runs.
                dismiss();
                MainApplication.getInstance().setUserInfo(null);
                PublicApiUtils.IsOnBackPressed();
                AppUtils.isLogin(getActivity());
            }
        });
        return dialog;
    }
}
