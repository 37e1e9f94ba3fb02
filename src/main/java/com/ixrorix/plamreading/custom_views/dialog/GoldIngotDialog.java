/*
 * Shows a message in one of two layouts: a success panel with the text and a more button, or an
 * error panel with the text and a dismiss button. newInstance stores the flag and text in fields,
 * and onSaveInstanceState and onCreate carry them across re-creation. onCreateDialog reads them
 * once to pick the panel and fill it. Both buttons only dismiss the dialog.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.utils.DpiUtils;
import com.ixrorix.plamreading.utils.LogUtil;
import com.ixrorix.plamreading.utils.ViewsUtils;

public class GoldIngotDialog extends BaseDialogFragment implements View.OnClickListener {

    private FrameLayout mFrameLayout;//广告容器
    private NativeExpressAD mNativeAD;
    /**
     * Defaults to true, so a dialog built without newInstance or setSuccess shows the success
     * panel.
     */
    private boolean isSuccess = true;//是否成功
    private NativeExpressADView mNativeExpressADView;//广告对象
    /**
     * The text shown in either panel; read with contains in the success branch, so it must be
     * non-null by then.
     */
    private String mString;//提示文字

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setString(String string) {
        mString = string;
    }

    /**
     * Builds a fresh dialog each call. Null or empty text is replaced by a fixed fallback message,
     * so neither panel gets blank or null text through this path.
     */
    public static GoldIngotDialog newInstance(String string, boolean isSuccess) {
        if (TextUtils.isEmpty(string)) {
            string = "未知错误";
        }
        GoldIngotDialog goldIngotDialog = new GoldIngotDialog();
        goldIngotDialog.setSuccess(isSuccess);
        goldIngotDialog.setString(string);
        return goldIngotDialog;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        setCancelable(true);
        super.onCreate(savedInstanceState);
        // A dialog re-created after a rotation or a restore gets back what the setters gave it.
        if (savedInstanceState != null) {
            isSuccess = savedInstanceState.getBoolean("isSuccess");
            mString = savedInstanceState.getString("string");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isSuccess", isSuccess);
        outState.putString("string", mString);
    }

    /**
     * 直接调用dialog.show()时回调此方法
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.d("onCreateDialog");
        Dialog dialog = new Dialog(getActivity(), R.style.InviteDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View lView = View.inflate(getActivity(), R.layout.dialog_gold_ingot_layout, null);

        dialog.setContentView(lView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DpiUtils.getWidth() * 4 / 5;

        window.setAttributes(lp);
        // isSuccess and mString must be set before the dialog is created (onCreate restores them
        // after a re-creation); they are read only here.
        if (isSuccess) {
            lView.findViewById(R.id.success_layout).setVisibility(View.VISIBLE);
            lView.findViewById(R.id.error_layout).setVisibility(View.GONE);
            TextView view = lView.findViewById(R.id.gold_number);
            // Text containing a plus sign gets a larger size on all but its last two characters.
            // For a six-character string, the 32dp span (converted to pixels) covers indices 0 to
            // 3, and the final two keep the layout's size.
            if (mString.contains("+")) {
                SpannableString ss = new SpannableString(mString);
                AbsoluteSizeSpan ass = new AbsoluteSizeSpan(DpiUtils.dipTopx(32));
                ss.setSpan(ass, 0, ss.length() - 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.setText(ss);
            } else {
                view.setText(mString);
            }
            // Only the visible panel's button is wired, and it routes to onClick.
            lView.findViewById(R.id.more).setOnClickListener(this);
        } else {
            lView.findViewById(R.id.success_layout).setVisibility(View.GONE);
            lView.findViewById(R.id.error_layout).setVisibility(View.VISIBLE);
            ((TextView) lView.findViewById(R.id.error_txt)).setText(mString);
            // As in the success branch, only this panel's button gets the listener.
            lView.findViewById(R.id.dismiss).setOnClickListener(this);
        }

        return dialog;
    }


    @Override
    public void onClick(View v) {
        ViewsUtils.setViewNotDoubleClick(v);
        // Both ids lead to the same dismiss, so the success and error buttons behave alike.
        switch (v.getId()) {
            case R.id.dismiss:
            case R.id.more:
                dismiss();
                break;
        }
    }

}
