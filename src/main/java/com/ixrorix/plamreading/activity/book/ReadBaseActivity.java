/*
 * Base for reader screens, built directly on AppCompatActivity, not on BaseActivity. onCreate sets
 * the layout from getLayoutId, records whether the navigation bar is showing and calls findView.
 * It then watches every global layout pass, so a subclass hears of each navigation bar change once
 * through onNavigationBarStatusChanged. A subclass attaches the loading view with setLoadingView,
 * and showDialog and hideDialog toggle it. The show and hide helpers pair a visibility change with
 * a short slide or scale animation, and the start helpers pass a map to the next screen.
 */
package com.ixrorix.plamreading.activity.book;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.ixrorix.plamreading.read.views.loadding.LoadingView;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.ixrorix.plamreading.utils.SystemUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the reader screen: the page's layout (getLayoutId) then findView(); a loading view
 * (showDialog/hideDialog), the status bar, the menu bars' show/hide animations and screen starts
 * whose map reaches the target's mMap.
 */
public abstract class ReadBaseActivity extends AppCompatActivity {
    /**
     * Length in milliseconds of every show and hide animation here.
     */
    private static final int ANIM_TIME = 200;
    protected Context mContext;
    protected View decodeView;
    /**
     * Null until setLoadingView is called; before then showDialog and hideDialog do nothing.
     */
    private LoadingView mLoadingView;
    /**
     * Last known navigation bar state, kept so the layout listener reports only changes and not
     * every layout pass.
     */
    private boolean mNavigationBarShow;

    public abstract int getLayoutId();

    /**
     * Called in onCreate right after setContentView, so views looked up here come from
     * getLayoutId's layout.
     */
    public abstract void findView();

    public abstract void initBookData();

    public abstract void configViews();

    /**
     * The navigation bar was shown or hidden.
     */
    protected void onNavigationBarStatusChanged() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(getLayoutId());
        // Recorded before the listener is added, so a first layout pass in the same state triggers
        // no callback.
        mNavigationBarShow = SystemUtils.isNavigationBarShow(this);
        findView();
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                boolean show = SystemUtils.isNavigationBarShow(ReadBaseActivity.this);
                if (show != mNavigationBarShow) {
                    mNavigationBarShow = show;
                    onNavigationBarStatusChanged();
                }
            }
        });
    }

    public void setLoadingView(LoadingView loadingView) {
        mLoadingView = loadingView;
    }

    public void showDialog() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideDialog() {
        if (mLoadingView != null) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Null entries are skipped, so callers may pass views that a layout lacks.
     */
    protected void gone(View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both give false; a null view throws.
     */
    protected boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Does nothing for a null view or one already visible, so repeated calls do not replay the
     * animation.
     */
    private void show(View view, Animation animation) {
        if (view != null && view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
            animation.setDuration(ANIM_TIME);
            view.startAnimation(animation);
        }
    }

    /**
     * Mirrors show: only a visible view is hidden, so a second call does nothing.
     */
    private void hide(View view, Animation animation) {
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.setVisibility(View.GONE);
            animation.setDuration(ANIM_TIME);
            view.startAnimation(animation);
        }
    }

    /**
     * Offsets are fractions of the view's own height: 1 is one full height below its place, -1 one
     * height above; X stays at 0.
     */
    private static TranslateAnimation slide(float fromY, float toY) {
        return new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
    }

    /**
     * Scales both axes about the view's centre, the pivot being 0.5 of its own width and height.
     */
    private static ScaleAnimation scale(float from, float to) {
        return new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    }

    /**
     * Shown rising from below (bottom bars).
     */
    protected void visibleWithUpAnim(View view) {
        show(view, slide(1, 0));
    }

    /**
     * Shown coming down from above (top bar).
     */
    protected void visibleWithDownAnim(View view) {
        show(view, slide(-1, 0));
    }

    /**
     * Grows from zero to full size about the centre.
     */
    protected void visibleWithScaleAnim(View view) {
        show(view, scale(0, 1));
    }

    /**
     * Slides from its place up by its own height.
     */
    protected void goneWithUpAnim(View view) {
        hide(view, slide(0, -1));
    }

    /**
     * Slides from its place down by its own height.
     */
    protected void goneWithDownAnim(View view) {
        hide(view, slide(0, 1));
    }

    protected void goneWithScaleAnim(View view) {
        hide(view, scale(1, 0));
    }

    /**
     * FLAG_FULLSCREEN on the window hides the status bar; showStatusBar clears the same flag.
     */
    protected void hideStatusBar() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    protected void showStatusBar() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void DoSkipToActivityByClass(Class<?> cls) {
        SkipActivityUtil.DoSkipToActivityByClass(this, cls);
    }

    public void DoSkipToActivityByClass(Class<?> cls, Map<String, Object> map) {
        SkipActivityUtil.DoSkipToActivityByClass(this, cls, map);
    }

    /**
     * Unlike the two helpers above, this copies the map into a new HashMap under
     * SkipActivityUtil.MAP_KEY, so later changes to the caller's map do not reach the extra; the
     * reply returns to onActivityResult with requestCode.
     */
    public void DoSkipToActivityByClassWithResult(Class<?> cls, Map<String, Object> map, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra(SkipActivityUtil.MAP_KEY, new HashMap<>(map));
        startActivityForResult(intent, requestCode);
    }
}
