/*
 * Shows a small untitled dialog with a reward line, built from the amount and type given to
 * newInstance, and a sure button that closes it.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * 任务完成奖励提示：数量与奖励类型（3 = 书券）
 */
public class TaskSuccessDialog extends BaseDialogFragment {
    private String mNumber;
    private int mType;

    public static TaskSuccessDialog newInstance(String number, int type) {
        TaskSuccessDialog dialog = new TaskSuccessDialog();
        dialog.mNumber = number;
        dialog.mType = type;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This is a plain Dialog with no style, unlike the dialogs here that call
        // createCenterDialog.
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = View.inflate(getActivity(), R.layout.dialog_task_success, null);
        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        ((TextView) lView.findViewById(R.id.task_success_tv)).setText("+" + mNumber + (mType == 3 ? "书券" : ""));
        lView.findViewById(R.id.task_success_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }
}
