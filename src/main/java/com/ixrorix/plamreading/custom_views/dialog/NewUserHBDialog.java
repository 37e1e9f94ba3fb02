/*
 * Shows a coupon in a closed or opened state and moves it from closed to opened on the first
 * button tap. The state lives in the fragment's arguments under OPENED: newInstance seeds it,
 * onCreateView reads it to set both texts, and the click handler reads and writes it. showOpened
 * keeps the two texts in step with the flag.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * The new-user 5-yuan coupon. Closed (opened false) it offers to open it; opened it offers to
 * use it now.
 */
public class NewUserHBDialog extends BaseDialogFragment {
    private static final String OPENED = "opened";
    private OnOpenListener mOnOpenListener;

    public interface OnOpenListener {
        void open();

        void useNow();
    }

    public static NewUserHBDialog newInstance(boolean opened) {
        NewUserHBDialog dialog = new NewUserHBDialog();
        Bundle args = new Bundle();
        args.putBoolean(OPENED, opened);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnOpenListener(OnOpenListener listener) {
        mOnOpenListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_new_user_hb, container, false);
        final TextView button = view.findViewById(R.id.new_user_hb_btn);
        final TextView text = view.findViewById(R.id.new_user_hb_text);
        // The flag is read from arguments rather than a field, so the state written by a tap
        // survives the fragment being recreated.
        showOpened(button, text, getArguments().getBoolean(OPENED));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, the button does nothing and the state does not change.
                if (mOnOpenListener == null) {
                    return;
                }
                // Trace from closed: the first tap stores true, switches both texts to the opened
                // ones and calls open() while the dialog is still showing. The second tap sees
                // true, dismisses and calls useNow().
                if (getArguments().getBoolean(OPENED)) {
                    dismiss();
                    mOnOpenListener.useNow();
                } else {
                    getArguments().putBoolean(OPENED, true);
                    showOpened(button, text, true);
                    mOnOpenListener.open();
                }
            }
        });
        view.findViewById(R.id.new_user_hb_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }

    private void showOpened(TextView button, TextView text, boolean opened) {
        text.setText(opened ? R.string.reader_hb_opened : R.string.reader_hb_closed);
        button.setText(opened ? R.string.reader_hb_use_now : R.string.reader_hb_open);
    }
}
