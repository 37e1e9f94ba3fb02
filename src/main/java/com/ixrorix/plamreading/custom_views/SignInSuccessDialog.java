/*
 * Shows a centered, full-width dialog with the text "书券+" followed by the amount given to setBi.
 * The amount is read only once, when the dialog is built, so setBi must be called before the
 * dialog is shown.
 */
package com.ixrorix.plamreading.custom_views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixrorix.plamreading.R;

public class SignInSuccessDialog extends DialogFragment {

	private String voucherAmount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Only stores the value. Calling this after the dialog is built does not change the text
	 * already shown.
	 */
	public void setBi(String pVoucherAmount) {
		this.voucherAmount = pVoucherAmount;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.MyDialog_NetWork);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_checkin_succeed, null);
		dialog.setContentView(lView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.windowAnimations = R.style.dialogAnim;
		window.setAttributes(lp);
		TextView lTextView = lView.findViewById(R.id.tv_checkVouchers);
		// An amount of "5" shows "书券+5". If setBi was never called, Java string concatenation
		// gives "书券+null".
		lTextView.setText("书券+" + voucherAmount);
		return dialog;
	}

}
