/*
 * Shows a cash-packet dialog in one of two layouts, chosen by the showSuccess flag, with the
 * amount from setNumber. Both setters must run before showing, since onCreateDialog reads them
 * once. The open button checks the login state and either calls opened() or closes the dialog and
 * calls needLogin().
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.publics.Constants;

/**
 * The newcomer cash red packet. Closed: "open" asks the listener to check the packet (or to log
 * in first). Success (showSuccess): the amount taken.
 */
public class NewcomerCashPacketDialog extends BaseDialogFragment {
    private OnOpenListener mOnOpenListener;
    private float mNumber;
    /**
     * False by default, so a fresh dialog shows the open layout and hides the success one.
     */
    private boolean isSuccess;

    public static NewcomerCashPacketDialog newInstance() {
        return new NewcomerCashPacketDialog();
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    public void setNumber(float number) {
        mNumber = number;
    }

    public void showSuccess(boolean success) {
        isSuccess = success;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_newcomer_cash_packet, null);
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        dialog.setCanceledOnTouchOutside(true);
        lView.findViewById(R.id.open_layout).setVisibility(isSuccess ? View.GONE : View.VISIBLE);
        lView.findViewById(R.id.success_layout).setVisibility(isSuccess ? View.VISIBLE : View.GONE);
        ((TextView) lView.findViewById(R.id.number)).setText(mNumber + "元");
        lView.findViewById(R.id.open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOpenListener == null) {
                    return;
                }
                // When logged in, the dialog stays open while opened() runs. Only the
                // not-logged-in path dismisses before calling needLogin().
                if (Constants.isLogin()) {
                    mOnOpenListener.opened();
                } else {
                    dismiss();
                    mOnOpenListener.needLogin();
                }
            }
        });
        lView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return dialog;
    }

    public interface OnOpenListener {
        void opened();

        void needLogin();
    }
}
