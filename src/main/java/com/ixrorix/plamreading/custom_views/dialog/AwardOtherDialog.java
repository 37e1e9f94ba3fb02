/*
 * Dialog for a reward of an amount the user types. The OK button checks the trimmed input, then
 * closes the dialog and passes the text to the OnAwardListener.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.ToastUtils;

/**
 * A reward of an amount the user types.
 */
public class AwardOtherDialog extends BaseDialogFragment {
    private OnAwardListener mOnAwardListener;

    public interface OnAwardListener {
        /**
         * Gets the amount as the trimmed text from the field, not as a number.
         */
        void isAward(String num);
    }

    public void setOnAwardListener(OnAwardListener listener) {
        mOnAwardListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_award_other, container, false);
        final EditText num = view.findViewById(R.id.award_other_num);
        view.findViewById(R.id.award_other_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = num.getText().toString().trim();
                // Empty text or a value of 0 or less shows the hint and leaves the dialog open.
                // Example: "  25 " becomes "25" and passes, while "0" shows the hint.
                if (TextUtils.isEmpty(text) || Integer.parseInt(text) <= 0) {
                    ToastUtils.showToast(getString(R.string.reader_award_other_hint));
                    return;
                }
                // Closes before calling back, so the listener runs after the dialog has gone.
                // Without a listener the amount is simply dropped.
                dismiss();
                if (mOnAwardListener != null) {
                    mOnAwardListener.isAward(text);
                }
            }
        });
        return view;
    }
}
