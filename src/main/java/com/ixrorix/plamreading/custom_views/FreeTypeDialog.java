/*
 * Shows a full-width choice dialog at the bottom of the screen and reports which of its two
 * options was tapped. It reuses a three-item layout: it hides the third item and the divider, and
 * relabels the first two "男生" and "女生". A tap on either option passes 1 or 2 to the listener set
 * through setOnTypeListener, and any tap then closes the dialog.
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

public class FreeTypeDialog extends DialogFragment implements View.OnClickListener {

	private OnTypeListener mOnTypeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void setOnTypeListener(OnTypeListener pOnTypeListener) {
		this.mOnTypeListener = pOnTypeListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rank_layout, null);
		dialog.setContentView(lView);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.windowAnimations = R.style.dialogAnim;
		window.setAttributes(lp);
		// Hiding item_3 and the divider leaves exactly two options in the shared layout.
		lView.findViewById(R.id.item_3).setVisibility(View.GONE);
		lView.findViewById(R.id.line).setVisibility(View.GONE);
		TextView lTextView = lView.findViewById(R.id.item_1);
		lTextView.setText("男生");
		lTextView.setOnClickListener(this);
		lTextView = lView.findViewById(R.id.item_2);
		lTextView.setText("女生");
		lTextView.setOnClickListener(this);
		lView.findViewById(R.id.cancel).setOnClickListener(this);
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// Cancel has no case here, so it only reaches the dismiss below and sends no value.
		switch (v.getId()) {
		case R.id.item_1:
			// With no listener set, tapping an option just closes the dialog.
			if (mOnTypeListener != null)
				mOnTypeListener.type(1);
			break;
		case R.id.item_2:
			if (mOnTypeListener != null)
				mOnTypeListener.type(2);
			break;
		}
		dismiss();
	}

	/**
	 * Called with 1 for the first option or 2 for the second, and never on cancel.
	 */
	public interface OnTypeListener {
		void type(int type);

	}
}
