package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.DpiUtils;

/**
 * Tells a returning new user about the newcomer welfare on the earn page.
 */
public class NewUserWelfareDialog extends BaseDialogFragment implements View.OnClickListener {

    public static NewUserWelfareDialog newInstance() {
        return new NewUserWelfareDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ShellDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shell_message, null);
        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        lView.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) lView.findViewById(R.id.title)).setText("新人福利");
        ((TextView) lView.findViewById(R.id.content)).setText("完成新手任务领元宝，元宝可兑换书券和零钱");
        ((TextView) lView.findViewById(R.id.ok)).setText("知道了");
        lView.findViewById(R.id.ok).setOnClickListener(this);
        lView.findViewById(R.id.close).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
