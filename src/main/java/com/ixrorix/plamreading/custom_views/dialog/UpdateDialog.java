/*
 * Shows an update prompt; the update button downloads the file named by the result's URL and hands
 * it to the install step. newInstance keeps the server's ResultBean: onCreateDialog reads its
 * version for the text, and onClick reads its URL for the download. Through OkHttpUtils,
 * parseNetworkResponse writes the body to disk. onResponse then records the file name in
 * Constants.UpdateApkName and either installs directly or first shows GetInstallPermissionDialog.
 */
package com.ixrorix.plamreading.custom_views.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.FragmentManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.custom_views.BaseDialogFragment;
import com.ixrorix.plamreading.entity.UpdateEntity;
import com.ixrorix.plamreading.publics.Constants;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.ToastUtils;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Offers the newer version. "立即更新" downloads the update file the answer names into
 * Constants.BASE_PATH and installs it, asking first for the permission to install apps where the
 * system needs it.
 */
public class UpdateDialog extends BaseDialogFragment implements View.OnClickListener {
    private UpdateEntity.ResultBean mResult;

    public static UpdateDialog newInstance(UpdateEntity.ResultBean result) {
        UpdateDialog dialog = new UpdateDialog();
        dialog.mResult = result;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View lView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_shell_message, null);
        Dialog dialog = createCenterDialog(R.style.ShellDialog, lView);
        dialog.setCanceledOnTouchOutside(true);
        lView.findViewById(R.id.image).setVisibility(View.GONE);
        ((TextView) lView.findViewById(R.id.title)).setText("发现新版本");
        ((TextView) lView.findViewById(R.id.content)).setText("新版本 " + mResult.getVcode_last() + " 已发布，是否更新？");
        ((TextView) lView.findViewById(R.id.ok)).setText("立即更新");
        lView.findViewById(R.id.ok).setOnClickListener(this);
        lView.findViewById(R.id.close).setOnClickListener(this);
        return dialog;
    }

    @Override
    public void onClick(View v) {
        // Both buttons close the prompt; only the update button starts the download.
        dismiss();
        if (v.getId() == R.id.ok) {
            // The Activity and FragmentManager are held in finals here because the callbacks run
            // after this fragment has been dismissed.
            final Activity activity = getActivity();
            final FragmentManager manager = getFragmentManager();
            OkHttpUtils.get().url(mResult.getUrl()).build().execute(new Callback<File>() {
                @Override
                public File parseNetworkResponse(Response response, int id) throws Exception {
                    // The file is named after the last path segment of the URL, inside
                    // Constants.BASE_PATH. A URL ending in /app.apk gives BASE_PATH/app.apk,
                    // replacing any file of that name.
                    File apk = new File(Constants.BASE_PATH, Uri.parse(mResult.getUrl()).getLastPathSegment());
                    try (FileOutputStream out = new FileOutputStream(apk)) {
                        // The whole body is read into memory with bytes() and written in one call.
                        // Try-with-resources closes the stream even if the write throws.
                        out.write(response.body().bytes());
                    }
                    return apk;
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed download only shows the network-error toast, using the activity
                    // held in the final.
                    ToastUtils.showToast(activity.getString(R.string.network_error));
                }

                @Override
                public void onResponse(File apk, int id) {
                    Constants.UpdateApkName = apk.getName();
                    // canRequestPackageInstalls exists from API 26 onward. Below that level, or
                    // when the permission is already granted, the install starts at once.
                    if (Build.VERSION.SDK_INT >= 26 && !activity.getPackageManager().canRequestPackageInstalls()) {
                        new GetInstallPermissionDialog().show(manager);
                    } else {
                        AppUtils.installAPKAction(activity);
                    }
                }
            });
        }
    }
}
