/*
 * Dialog for reporting a fault on the reading page. The three fault-kind buttons share one click
 * handler, which shows a confirmation toast and closes the dialog.
 */
package com.ixrorix.plamreading.custom_views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.utils.ToastUtils;

/**
 * Report a fault of the reading page: pick the kind and send.
 */
public class PostErrorDialog extends BaseDialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_post_error, container, false);
        // All three buttons register the same listener, so each choice takes the same path through
        // onClick.
        view.findViewById(R.id.post_error_text).setOnClickListener(this);
        view.findViewById(R.id.post_error_chapter).setOnClickListener(this);
        view.findViewById(R.id.post_error_other).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The clicked view's id is never read, so every kind gives the same toast, and nothing
        // else is done with the choice here.
        ToastUtils.showToast(getString(R.string.reader_post_error_done));
        dismiss();
    }
}
