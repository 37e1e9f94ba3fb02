/*
 * Bookshelf notice dialog. newInstance keeps the picture address in a field. onCreateDialog builds
 * a centred dialog from the shared message layout, loads the picture into it, sets a fixed title
 * and button text and hides the text body. The OK button, the close button and a tap outside all
 * close it.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

/**
 * The bookshelf notice: the notice's picture and a close button.
 */
public class BookCaseMassageDialog extends BaseDialogFragment implements View.OnClickListener {
    private String mPic;

    public static BookCaseMassageDialog newInstance(String pic) {
        BookCaseMassageDialog dialog = new BookCaseMassageDialog();
        // Set directly on the new instance. onCreateDialog reads it when the dialog is built.
        dialog.mPic = pic;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shell_message, null);
        // Uses the base helper, so the dialog is titleless, centred and four fifths of the screen
        // wide.
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        // Lets a tap outside close it, besides the two buttons.
        dialog.setCanceledOnTouchOutside(true);
        ImageByGlide.setImage(getActivity(), mPic, (ImageView) lView.findViewById(R.id.image), 0);
        ((TextView) lView.findViewById(R.id.title)).setText("书架消息");
        // The layout's text body is hidden, so the picture alone carries the notice.
        lView.findViewById(R.id.content).setVisibility(View.GONE);
        ((TextView) lView.findViewById(R.id.ok)).setText("知道了");
        // OK and close share onClick, and both only dismiss.
        lView.findViewById(R.id.ok).setOnClickListener(this);
        lView.findViewById(R.id.close).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
