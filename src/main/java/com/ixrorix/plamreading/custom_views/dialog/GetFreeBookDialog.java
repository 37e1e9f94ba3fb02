/*
 * Shows a dialog whose only content is a full image; tapping it closes the dialog and sends the
 * user onward. A logged-in user goes to ShareGetBookActivity. Otherwise a centered toast asks for
 * login, PublicApiUtils.IsOnBackPressed is called, and the login screen opens for a result.
 * newInstance returns a fresh instance each time.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.activity.system.AccountsLoginActivity;
import com.ixrorix.plamreading.activity.welfare.ShareGetBookActivity;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.publics.PublicApiUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.ToastUtils;

public class GetFreeBookDialog extends BaseDialogFragment {


    public static GetFreeBookDialog newInstance() {
        return new GetFreeBookDialog();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // No layout is inflated: a bare ImageView built in code is the whole dialog content and
        // also its click target.
        ImageView imageview = new ImageView(getActivity());
        imageview.setImageResource(R.mipmap.free_book_dialog_bg);
        dialog.setContentView(imageview);
        imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissal comes first, so the dialog is closed whichever branch runs.
                dismiss();
                if (Constants.isLogin()) {
                    SkipActivityUtil.DoSkipToActivityByClass(getActivity(), ShareGetBookActivity.class);
                } else {
                    ToastUtils.showCenterToast("请先登录");
                    PublicApiUtils.IsOnBackPressed();
                    // The login result returns to the hosting activity under request code 7766, so
                    // the handler there must check that code.
                    SkipActivityUtil.DoSkipToActivityByClassWithResult(getActivity(), AccountsLoginActivity.class, 7766);
                }
            }
        });

        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Four fifths of DpiUtils width, so 1080 gives 864.
        lp.width = DpiUtils.getWidth() * 4 / 5;
        dialogWindow.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
