package com.ixrorix.plamreading.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.lcodecore.tkrefreshlayout.TwinklingRefreshLayout;

/**
 * View helpers: double-tap guard, refresh headers, drawing views to bitmaps.
 */
public class ViewsUtils {

    /**
     * Disables the view for one second, so a second quick tap does nothing.
     */
    public static void setViewNotDoubleClick(final View view) {
        view.setEnabled(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setEnabled(true);
            }
        }, 1000);
    }

    private static long sLastClickTime;

    /**
     * True for a tap within half a second of the last one that got through.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < 500) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void setRefreshLayoutHead(Context context, TwinklingRefreshLayout layout) {
        layout.setHeaderView(new TextHeaderView(context, Color.GRAY));
    }

    public static void setWelfareRefreshLayoutHead(Context context, TwinklingRefreshLayout layout) {
        layout.setHeaderView(new TextHeaderView(context, Color.WHITE));
    }

    /**
     * Measures and lays the view out at width x height pixels and draws it.
     */
    public static Bitmap getDialogBitmapFromView(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return getBitmapByView(view);
    }

    /**
     * Draws a laid-out view at its current size.
     */
    public static Bitmap getBitmapByView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void RadioButtonNullDrawable(RadioButton button) {
        button.setButtonDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public static Drawable changeDrawableColor(Drawable drawable, int color) {
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }

    /**
     * A one-line text header: pull, release, refreshing.
     */
    private static class TextHeaderView extends TextView implements IHeaderView {

        TextHeaderView(Context context, int textColor) {
            super(context);
            setGravity(Gravity.CENTER);
            setTextColor(textColor);
            int padding = DpiUtils.dipTopx(12);
            setPadding(0, padding, 0, padding);
            reset();
        }

        @Override
        public View getView() {
            return this;
        }

        @Override
        public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
            setText(fraction < 1f ? "下拉刷新" : "释放刷新");
        }

        @Override
        public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
            onPullingDown(fraction, maxHeadHeight, headHeight);
        }

        @Override
        public void startAnim(float maxHeadHeight, float headHeight) {
            setText("正在刷新");
        }

        @Override
        public void onFinish(OnAnimEndListener animEndListener) {
            animEndListener.onAnimEnd();
        }

        @Override
        public void reset() {
            setText("下拉刷新");
        }
    }
}
