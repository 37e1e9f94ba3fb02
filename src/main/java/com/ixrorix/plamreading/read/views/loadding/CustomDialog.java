/*
 * Builds a full-screen, non-cancelable loading dialog with a colored loading view and a text line,
 * and lets code change that text statically. The text view lives in a static field set by each
 * instance call, so showText updates the most recently built dialog and does nothing before the
 * first call.
 */
package com.ixrorix.plamreading.read.views.loadding;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrorix.plamreading.R;

public class CustomDialog extends Dialog {

    static TextView mTextView;

    public CustomDialog(Context context) {
        this(context, R.style.Dialog_Fullscreen);
    }

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static CustomDialog instance(Activity activity) {
        View custom_view = LayoutInflater.from(activity).inflate(R.layout.common_progress_view, null);
        mTextView = custom_view.findViewById(R.id.text);
        LoadingView loadingView = custom_view.findViewById(R.id.loading_view);
        loadingView.setColor(ContextCompat.getColor(activity, R.color.colorAccent));

        // The LoadingDialog style given here replaces the full-screen style the one-argument
        // constructor would apply.
        CustomDialog dialog = new CustomDialog(activity, R.style.LoadingDialog);
        dialog.setCancelable(false);
        dialog.setContentView(custom_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return dialog;
    }

    public static void showText(String s) {
        if (mTextView != null) {
            mTextView.setText(s);
            mTextView.setVisibility(View.VISIBLE);
        }
    }
}
