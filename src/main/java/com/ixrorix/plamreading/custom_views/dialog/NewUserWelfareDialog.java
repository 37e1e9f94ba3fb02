/*
 * Shows a fixed notice about newcomer tasks in the shared message layout with its image hidden.
 * The acknowledge button and the close button both dismiss it, and nothing is reported back.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * Tells a returning new user about the newcomer welfare on the earn page.
 */
public class NewUserWelfareDialog extends BaseDialogFragment implements View.OnClickListener {

    public static NewUserWelfareDialog newInstance() {
        return new NewUserWelfareDialog();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shell_message, null);
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        dialog.setCanceledOnTouchOutside(true);
        // The same layout is filled by DailyRedPacketDialog and UpdateDialog. Hiding the image
        // leaves only the title, content and buttons.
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
