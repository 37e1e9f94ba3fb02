/*
 * Shows a centered dialog whose skip_wx button puts a short plain-text string on the system
 * clipboard and then opens the launcher activity of an external app named by fixed package and
 * class names. Both steps run in one try block, so the dialog closes only after the launch
 * succeeds. If anything in the block throws, a toast asks the user to install the app and the
 * dialog stays open.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.ToastUtils;

public class GGHDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_ggh_layout, null);

        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Four fifths would be wider; here the width is three quarters of DpiUtils width, e.g.
        // 1080 gives 810.
        lp.width = DpiUtils.getWidth() * 3 / 4;

        window.setAttributes(lp);

        lView.findViewById(R.id.skip_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The clipboard is filled before the launch, so the text is already there when
                    // the other app opens. The first argument is the clip's label and the second
                    // is the copied text.
                    ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
// 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText("复制掌读", "掌读"));

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // An explicit component with the launcher category opens that app's main
                    // screen. If the package is absent, startActivity throws and control jumps to
                    // the catch.
                    ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    // NEW_TASK starts the external app in its own task rather than on top of this
                    // app's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setComponent(cmp);
                    startActivity(intent);
                    dismiss();
                } catch (Exception e) {
                    ToastUtils.showToast("检查到您手机没有安装微信，请您安装后使用该功能");
                }
            }
        });

        return dialog;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
        dismiss();
    }
}
