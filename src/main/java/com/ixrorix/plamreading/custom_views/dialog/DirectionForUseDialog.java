/*
 * Shows a centered, untitled dialog with a fixed block of explanatory text, closed by its
 * acknowledgement button or a tap outside it. onCreateDialog builds and sizes the window and
 * points the button at onClick, which only dismisses.
 */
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

public class DirectionForUseDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Set into the layout's tv view every time the dialog is built; the leading spaces indent each
     * paragraph and the newline splits the two paragraphs.
     */
    String directionText = "    书券是通过相关活动赠送的，与书币等价。可以代替书币在掌读网站（www.reader.example）购买VIP章节。与书币不同的是书券是有使用期限的，超过期限未使用的书券将会被清除。\n" +
            "    在购买付费章节时系统会优先帮您使用书券。更多关于书券的内容请关注掌读网站活动。";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.CustomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_direction_for_use_layout, null);

        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Three quarters of the width DpiUtils reports; multiplying first keeps integer precision,
        // so 1080 gives 810, whereas 3 / 4 alone would be 0.
        lp.width = DpiUtils.getWidth() * 3 / 4;

        window.setAttributes(lp);

        ((TextView) lView.findViewById(R.id.tv)).setText(directionText);

        // The know button is the view wired to onClick here, and that handler dismisses the
        // dialog.
        lView.findViewById(R.id.know).setOnClickListener(this);

        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
