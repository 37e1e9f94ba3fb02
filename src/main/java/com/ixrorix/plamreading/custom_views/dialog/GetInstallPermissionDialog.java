/*
 * Asks the user to allow this app to install packages so it can update, reusing
 * dialog_login_out_layout with its title text and exit button relabelled. Cancel only closes the
 * dialog. The settings button closes it and opens the system screen for installs from unknown
 * sources, started from the hosting activity so the result arrives there under
 * AppUtils.INSTALL_PACKAGES_REQUEST_CODE. The settings button also gets a colored background,
 * built in code, with one rounded corner.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.ViewsUtils;

public class GetInstallPermissionDialog extends BaseDialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = View.inflate(getActivity(), R.layout.dialog_login_out_layout, null);

        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;

        window.setAttributes(lp);

        TextView tv = lView.findViewById(R.id.title);
        // The two newlines leave a blank line between the statement and the question.
        tv.setText("掌读 需要允许安装应用才能更新\n\n是否前往设置？");

        lView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewsUtils.setViewNotDoubleClick(v);
                dismiss();
            }
        });
        TextView oneButton = lView.findViewById(R.id.exit);
        oneButton.setText("设置");
        oneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // This settings action exists from Android 8.0 (API 26).
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                // The intent is started on the activity, not on this fragment, so onActivityResult
                // fires in the activity.
                getActivity().startActivityForResult(intent, AppUtils.INSTALL_PACKAGES_REQUEST_CODE);
            }
        });
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(ContextCompat.getColor(getActivity(), R.color.colorAccent));
        // Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the bottom-right corner is rounded, by 5dp converted to pixels.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, DpiUtils.dipTopx(5), DpiUtils.dipTopx(5), 0, 0});
        // Replaces whatever background the layout gave the exit button.
        oneButton.setBackgroundDrawable(gradientDrawable);
        return dialog;
    }
}
