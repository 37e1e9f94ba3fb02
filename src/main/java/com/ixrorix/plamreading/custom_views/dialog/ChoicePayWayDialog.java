/*
 * Payment-method chooser kept as one shared instance. newInstance always returns the same
 * fragment. A click on either button closes the dialog and reports 7 for WeChat or 8 for Alipay to
 * the listener. dismiss is overridden so that closing a dialog that is not shown does nothing.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;

/**
 * Choice of payment: WeChat (type 7) or Alipay (type 8). One shared instance.
 */
public class ChoicePayWayDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final int WX_PAY = 7, ALI_PAY = 8;
    /**
     * Held in a static field, so every caller shares one fragment and one listener; the last
     * setPayWayListener call wins.
     */
    private static ChoicePayWayDialog sInstance;
    private OnPayWayListener mPayWayListener;

    public interface OnPayWayListener {
        void type(int payType);
    }

    public static ChoicePayWayDialog newInstance() {
        // Created on first use and reused afterwards.
        if (sInstance == null) {
            sInstance = new ChoicePayWayDialog();
        }
        return sInstance;
    }

    public void setPayWayListener(OnPayWayListener listener) {
        mPayWayListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_pay_way, container, false);
        view.findViewById(R.id.pay_way_wx).setOnClickListener(this);
        view.findViewById(R.id.pay_way_ali).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Closes before reporting, so the listener runs with the dialog already gone.
        dismiss();
        if (mPayWayListener != null) {
            // Only the two pay buttons use this listener, so any id other than pay_way_wx counts
            // as Alipay.
            mPayWayListener.type(v.getId() == R.id.pay_way_wx ? WX_PAY : ALI_PAY);
        }
    }

    /**
     * Closes it when it is shown; does nothing otherwise.
     */
    @Override
    public void dismiss() {
        // getFragmentManager is null while the fragment is not added, so nothing happens then.
        // dismissAllowingStateLoss lets the dialog close even after the activity's state has been
        // saved, without throwing.
        if (getFragmentManager() != null) {
            super.dismissAllowingStateLoss();
        }
    }
}
