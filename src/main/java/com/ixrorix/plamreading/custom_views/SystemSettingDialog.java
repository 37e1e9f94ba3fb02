/*
 * Wraps an AlertDialog.Builder that asks whether to open the system screen for the screen timeout
 * permission. The dialog cannot be cancelled, so the user must press OK or Cancel. The answer goes
 * to an OnDoAction callback as true or false. The callback may be set at any time before a button
 * is pressed.
 */
package com.ixrorix.plamreading.custom_views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ixrorix.plamreading.R;

/**
 * Asks to open the system screen that lets the app change the screen timeout.
 */
public class SystemSettingDialog {
    /**
     * Built once in the constructor and reused for every show.
     */
    private final AlertDialog.Builder mBuilder;
    private OnDoAction mOnDoAction;

    public interface OnDoAction {
        /**
         * true for OK, false for Cancel.
         */
        void doWhat(boolean isdo);
    }

    public SystemSettingDialog(Context context) {
        mBuilder = new AlertDialog.Builder(context)
                .setMessage(R.string.reader_system_setting_message)
                .setCancelable(false)
                .setPositiveButton(R.string.reader_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read when the button is clicked, not when the builder is
                        // made, so setOnDoAction may come after show. A null listener makes the
                        // button only close the dialog.
                        if (mOnDoAction != null) {
                            mOnDoAction.doWhat(true);
                        }
                    }
                })
                .setNegativeButton(R.string.reader_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (mOnDoAction != null) {
                            mOnDoAction.doWhat(false);
                        }
                    }
                });
    }

    public void setOnDoAction(OnDoAction onDoAction) {
        mOnDoAction = onDoAction;
    }

    public void show() {
        // Each call creates and shows a new dialog from the same builder, so calling it twice
        // stacks two dialogs.
        mBuilder.show();
    }
}
