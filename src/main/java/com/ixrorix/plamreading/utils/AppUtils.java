/*
 * Static helpers for app screens. isLogin gates actions behind login by sending the user to the
 * login screen. The status bar helpers work together so content draws under a transparent bar that
 * a spacer view fills. The rest read package and device data, use the clipboard, or hand off to
 * the installer, QQ and the app market.
 */
package com.ixrorix.plamreading.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixrorix.plamreading.MainApplication;
import com.ixrorix.plamreading.publics.Constants;

import java.io.File;
import java.util.Locale;

/**
 * App and device information, login check, status bar, clipboard and outside apps.
 */
public class AppUtils {
    public static final int INSTALL_PACKAGES_REQUEST_CODE = 10086;

    /**
     * True when logged in; otherwise tells the user and opens the login screen.
     */
    public static boolean isLogin(Context context) {
        if (Constants.isLogin()) {
            return true;
        }
        ToastUtils.showToast("请先登录");
        // The login screen is named by string, so renaming that class breaks this at run time, not
        // at compile time.
        Intent intent = new Intent().setClassName(context, "com.ixrorix.plamreading.activity.system.AccountsLoginActivity");
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without NEW_TASK makes
            // startActivity throw.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return false;
    }

    public static PackageInfo getAppInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed, so this case is treated as impossible and
            // rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode(Context context) {
        return getAppInfo(context).versionCode;
    }

    public static String getVersionName(Context context) {
        return getAppInfo(context).versionName;
    }

    public static String getAppName() {
        Context context = MainApplication.getContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * A device id that needs no permission: the Android id, or "" when there is none.
     */
    public static String getIMEI() {
        String id = Settings.Secure.getString(MainApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * Dark status bar icons when dark is true (API 23+).
     */
    public static void setStatusBarMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= 23) {
            View decor = activity.getWindow().getDecorView();
            int flags = decor.getSystemUiVisibility();
            // Only the light status bar bit changes: OR sets it, AND with its complement clears
            // it, and all other flags are kept.
            decor.setSystemUiVisibility(dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Gives a spacer view the height of the status bar.
     */
    public static void setStatusBarHeight(View view) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // The view must already have layout params, because they are edited in place.
        params.height = StatusBarCompat.getStatusBarHeight(view.getContext());
        view.setLayoutParams(params);
    }

    /**
     * Transparent status bar over the content (API 21+); the pages colour it with their spacer.
     */
    public static void setStatusColor(Activity activity) {
        fullScreen(activity);
    }

    public static void fullScreen(Activity activity) {
        if (Build.VERSION.SDK_INT >= 21) {
            // A translucent status flag would override the colour set below, and the bar only uses
            // setStatusBarColor while it draws its own background.
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            View decor = activity.getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content extend under the status bar; LAYOUT_STABLE keeps the
            // insets reported to the layout fixed when bars show or hide.
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    public static void setSkinBackground(View view, int drawableRes, int nightColorRes) {
        // The night theme uses a flat colour resource; the day theme uses the drawable.
        if (Constants.isNightTheme) {
            view.setBackgroundColor(ContextCompat.getColor(view.getContext(), nightColorRes));
        } else {
            view.setBackgroundResource(drawableRes);
        }
    }

    public static String keepTwoFloat(float value) {
        // Locale.US keeps a dot as the decimal separator on every device: 1.5f gives "1.50".
        return String.format(Locale.US, "%.2f", value);
    }

    public static void copyToClipBoard(String text) {
        ClipboardManager manager = (ClipboardManager) MainApplication.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        manager.setPrimaryClip(ClipData.newPlainText(null, text));
    }

    public static void clearClipBoard() {
        // Clearing sets an empty plain-text clip rather than removing the clip.
        copyToClipBoard("");
    }

    /**
     * Installs the update APK Constants.UpdateApkName from Constants.BASE_PATH.
     */
    public static void installAPKAction(Activity activity) {
        File apk = new File(Constants.BASE_PATH, Constants.UpdateApkName);
        // Nothing happens when the downloaded file is absent.
        if (!apk.isFile()) {
            return;
        }
        // The authority must equal the FileProvider declared for this package, or getUriForFile
        // throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI; NEW_TASK starts it in its own
        // task.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static void startQQ(Context context, String qq) {
        open(context, "mqqwpa://im/chat?chat_type=wpa&uin=" + qq, "请先安装QQ");
    }

    /**
     * Opens the app's page in a market app.
     */
    public static void goodPf(Context context) {
        open(context, "market://details?id=" + context.getPackageName(), "没有找到应用市场");
    }

    private static void open(Context context, String uri, String missing) {
        try {
            // When no app can handle the URI, ActivityNotFoundException is caught and the given
            // text is shown as a toast.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (ActivityNotFoundException e) {
            ToastUtils.showToast(missing);
        }
    }
}
