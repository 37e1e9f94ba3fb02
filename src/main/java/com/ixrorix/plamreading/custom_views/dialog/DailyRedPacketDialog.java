/*
 * Shows the daily red-packet notice through one static instance and one static listener. Every
 * caller gets the same dialog, and the listener set last serves all of them. setOnGetRedPacket
 * returns that instance, so the call can be chained straight into showing it.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * 每日红包: one shared instance. "领取" asks the listener to take today's packet.
 */
public class DailyRedPacketDialog extends BaseDialogFragment implements View.OnClickListener {
    private static DailyRedPacketDialog sDialog = new DailyRedPacketDialog();
    private static OnGetRedPacket sOnGetRedPacket;

    public static DailyRedPacketDialog newInstance() {
        return sDialog;
    }

    public static DailyRedPacketDialog setOnGetRedPacket(OnGetRedPacket listener) {
        sOnGetRedPacket = listener;
        return sDialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shell_message, null);
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        dialog.setCanceledOnTouchOutside(true);
        lView.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) lView.findViewById(R.id.title)).setText("每日红包");
        ((TextView) lView.findViewById(R.id.content)).setText("今日现金红包已送达");
        ((TextView) lView.findViewById(R.id.ok)).setText("领取");
        lView.findViewById(R.id.ok).setOnClickListener(this);
        lView.findViewById(R.id.close).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // With a listener set, the take button calls get() and leaves the dialog open. Without
        // one, it only closes the dialog. The close button always closes it.
        if (v.getId() == R.id.ok && sOnGetRedPacket != null) {
            sOnGetRedPacket.get();
        } else {
            dismiss();
        }
    }

    public interface OnGetRedPacket {
        void get();
    }
}
