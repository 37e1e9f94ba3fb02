package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.glideUtils.ImageByGlide;

/**
 * The bookshelf notice: the notice's picture and a close button.
 */
public class BookCaseMassageDialog extends BaseDialogFragment implements View.OnClickListener {
    private String mPic;

    public static BookCaseMassageDialog newInstance(String pic) {
        BookCaseMassageDialog dialog = new BookCaseMassageDialog();
        dialog.mPic = pic;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.ShellDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shell_message, null);
        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        ImageByGlide.setImage(getActivity(), mPic, (ImageView) lView.findViewById(R.id.image), 0);
        ((TextView) lView.findViewById(R.id.title)).setText("书架消息");
        lView.findViewById(R.id.content).setVisibility(View.GONE);
        ((TextView) lView.findViewById(R.id.ok)).setText("知道了");
        lView.findViewById(R.id.ok).setOnClickListener(this);
        lView.findViewById(R.id.close).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }
}
