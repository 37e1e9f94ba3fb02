package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * 选择支付方式：微信（7）或支付宝（8）。一个共用实例。
 */
public class ChoicePayWayDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final int PAY_WX = 7, PAY_ALI = 8;
    private static ChoicePayWayDialog sDialog;
    private OnPayWayListener mPayWayListener;

    public interface OnPayWayListener {
        void type(int payType);
    }

    public static ChoicePayWayDialog newInstance() {
        if (sDialog == null) {
            sDialog = new ChoicePayWayDialog();
        }
        return sDialog;
    }

    public void setPayWayListener(OnPayWayListener payWayListener) {
        mPayWayListener = payWayListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = View.inflate(getActivity(), R.layout.dialog_choice_pay_way, null);
        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        lView.findViewById(R.id.wx_pay).setOnClickListener(this);
        lView.findViewById(R.id.ali_pay).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (mPayWayListener != null) {
            mPayWayListener.type(v.getId() == R.id.wx_pay ? PAY_WX : PAY_ALI);
        }
    }

    /**
     * Only a shown dialog is dismissed (the reader dismisses it whether shown or not).
     */
    @Override
    public void dismiss() {
        if (isAdded()) {
            super.dismiss();
        }
    }
}
