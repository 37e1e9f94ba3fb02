/*
 * Builds a title-less Dialog in the PersonalDialog style and positions its window by the
 * DialogPosition given.
 */
package com.ixrorix.plamreading.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrorix.plamreading.R;

/**
 * A plain Dialog around a content view, placed at the bottom (full width) or the centre.
 */
public class DialogHelper {
    public enum DialogPosition {
        BOTTOM, CENTER
    }

    public static Dialog createDialog(Context context, View view, DialogPosition position) {
        Dialog dialog = new Dialog(context, R.style.PersonalDialog);
        // The window feature has to be requested before setContentView, which would otherwise
        // throw.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = position == DialogPosition.BOTTOM ? Gravity.BOTTOM : Gravity.CENTER;
        if (position == DialogPosition.BOTTOM) {
            // Centred dialogs keep the width from the style and content; only a bottom dialog is
            // stretched across the screen.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        }
        window.setAttributes(lp);
        return dialog;
    }
}
