/*
 * Base of the app's dialog fragments. It adds a show overload that uses the subclass's simple name
 * as the fragment tag, and a helper that builds a titleless Dialog in a given style, centred and
 * four fifths of the screen width, for subclasses' onCreateDialog.
 */
package com.ixrorix.plamreading.custom_views;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrorix.plamreading.utils.DpiUtils;

/**
 * Base of the app's dialogs; show(manager) uses the class name as tag.
 */
public class BaseDialogFragment extends DialogFragment {

    public void show(FragmentManager manager) {
        // Every instance of one subclass gets the same tag, so instances of that subclass cannot
        // be told apart by tag.
        show(manager, getClass().getSimpleName());
    }

    /**
     * A dialog without title in the given style showing contentView, centred and four fifths of
     * the screen wide.
     */
    protected Dialog createCenterDialog(int styleRes, View contentView) {
        Dialog dialog = new Dialog(getActivity(), styleRes);
        // Must come before setContentView; Android does not accept window features requested after
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Multiplies before dividing in integer arithmetic: a width of 1080 px gives 4320 / 5 =
        // 864 px.
        lp.width = DpiUtils.getWidth() * 4 / 5;
        window.setAttributes(lp);
        return dialog;
    }
}
