/*
 * Shows short toasts. Most methods use the application context from MainApplication, so they need
 * no caller context. The methods offer a default position, a centred toast, and a centred custom
 * box with an icon and text. The custom box gets its padding and corner radius from DpiUtils.
 */
package com.ixrorix.plamreading.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrorix.plamreading.MainApplication;

/**
 * Toasts through the app context.
 */
public class ToastUtils {

    public static void showToast(String text) {
        // The application context lets callers without an Activity, or with one that is finishing,
        // still show a toast.
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showCenterToast(String text) {
        Toast toast = Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets puts the toast in the middle of the screen instead of
        // near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * A centred dark box with the icon above the text.
     */
    public static void showCustomToast(int drawableRes, String text) {
        // The layout is built in code, so no layout resource is inflated. The children stack
        // vertically in the order added, with the icon first.
        Context context = MainApplication.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = DpiUtils.dipTopx(16);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // ARGB colour: black with alpha 0xCC, about 80 percent opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(DpiUtils.dipTopx(8));
        layout.setBackground(background);
        ImageView icon = new ImageView(context);
        icon.setImageResource(drawableRes);
        layout.addView(icon);
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        layout.addView(textView);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void show(Context context, String text) {
        // The caller's context is replaced by its application context, so the toast does not hold
        // on to an Activity.
        Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showRes(Context context, int textRes) {
        Toast.makeText(context.getApplicationContext(), textRes, Toast.LENGTH_SHORT).show();
    }
}
