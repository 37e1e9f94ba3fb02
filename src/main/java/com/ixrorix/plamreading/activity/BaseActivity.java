/*
 * Every screen runs inside one shared frame whose state lives in these fields. onCreate wires the
 * back button and the retry view, creates the progress dialog and share API, and fills mMap before
 * any subclass hook runs. The page, loading, retry and empty views form one group in which
 * showOnly keeps exactly one visible, so subclasses move between states only through the show
 * methods. isResume mirrors the foreground state for callbacks that arrive late.
 */
package com.ixrorix.plamreading.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.utils.AppUtils;
import com.ixrorix.plamreading.utils.SkipActivityUtil;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Base of the screens: a status-bar spacer, an action bar (back, title, right text) and a
 * content area that shows the page's layout, a loading view, a retry view or an empty view.
 * Order on create: mMap from the intent, setRootView(), doSomethingOnCreate(); on resume
 * doSomethingOnResume(). A tap on the retry view calls reLoadData().
 */
public abstract class BaseActivity extends AppCompatActivity {
    public View rootView;
    /**
     * The intent's extras, with the map SkipActivityUtil put in spread out.
     */
    public Map<String, Object> mMap = new HashMap<>();
    /**
     * Created in onCreate for every screen; onDestroy dismisses it if it is still showing, so the
     * dialog does not outlive its window.
     */
    public ProgressDialog progressDialog;
    public UMShareAPI mUMShareAPI;
    /**
     * True between onResume and onPause, so callbacks can tell whether the screen is in front.
     */
    public boolean isResume;
    public TextView mActionBarTitleTv;
    public TextView mActionRightTv;
    public ImageView mActionBarBackIv;

    private View mStatusView;
    private View mActionBar;
    private FrameLayout mContentLayout;
    private View mLoadView;
    private View mReDoView;
    private View mEmptyView;
    /**
     * Only getSoftReferenceContext() and getSoftReferenceActivity() read it; they return this
     * activity, or null once the reference has been cleared.
     */
    private SoftReference<BaseActivity> mSoftReference;

    public abstract void setRootView();

    public abstract void doSomethingOnCreate();

    public abstract void doSomethingOnResume();

    public abstract void reLoadData();

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSoftReference = new SoftReference<>(this);
        // Must run before the findViewById calls below, which look up views in activity_base.
        super.setContentView(R.layout.activity_base);
        AppUtils.fullScreen(this);
        mStatusView = findViewById(R.id.base_status_view);
        AppUtils.setStatusBarHeight(mStatusView);
        mActionBar = findViewById(R.id.base_action_bar);
        mActionBarTitleTv = findViewById(R.id.base_title_tv);
        mActionRightTv = findViewById(R.id.base_right_tv);
        mContentLayout = findViewById(R.id.base_content);
        mLoadView = findViewById(R.id.base_load_view);
        mReDoView = findViewById(R.id.base_redo_view);
        mEmptyView = findViewById(R.id.base_empty_view);
        mActionBarBackIv = findViewById(R.id.base_back_iv);
        setBackView(R.id.base_back_iv);
        mReDoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The loading view replaces the retry view first, so the subclass only has to call
                // showRootView or showReDoView when its reload ends.
                showLoadView();
                reLoadData();
            }
        });
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.base_loading));
        progressDialog.setCanceledOnTouchOutside(false);
        mUMShareAPI = UMShareAPI.get(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                // A map under MAP_KEY has its entries copied in; every other extra is put under
                // its own key, and a later key overwrites an earlier equal one.
                if (SkipActivityUtil.MAP_KEY.equals(key) && extras.get(key) instanceof Map) {
                    mMap.putAll((Map<String, Object>) extras.get(key));
                } else {
                    mMap.put(key, extras.get(key));
                }
            }
        }
        // Shown before the page exists: rootView is still null here, and showOnly skips null
        // views.
        showLoadView();
        // setRootView runs first so rootView and any fields read from mMap are set before
        // doSomethingOnCreate uses them.
        setRootView();
        doSomethingOnCreate();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResume = true;
        doSomethingOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also passed to the share API created in onCreate.
        mUMShareAPI.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Inflates the page's layout into the content area as rootView.
     */
    public void initRootView(int layoutRes) {
        // Inflating with the parent but attachToRoot false gives the view the content area's
        // layout params; index 0 puts it beneath any views already in the content area.
        rootView = LayoutInflater.from(this).inflate(layoutRes, mContentLayout, false);
        mContentLayout.addView(rootView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void showRootView() {
        showOnly(rootView);
    }

    public void showLoadView() {
        showOnly(mLoadView);
    }

    public void showReDoView() {
        showOnly(mReDoView);
    }

    public void showEmptyView() {
        showOnly(mEmptyView);
    }

    private void showOnly(View shown) {
        // The chosen view becomes VISIBLE and the other three GONE; a null entry, such as rootView
        // before initRootView, is skipped.
        for (View view : new View[]{rootView, mLoadView, mReDoView, mEmptyView}) {
            if (view != null) {
                view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
            }
        }
    }

    public void isShowActionBar(boolean show) {
        mActionBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showBaseStatusView(boolean show) {
        mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void isShowRightTv(boolean show) {
        mActionRightTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTitle(String title) {
        mActionBarTitleTv.setText(title);
    }

    /**
     * A tap on the view finishes the screen.
     */
    public void setBackView(int viewId) {
        // Replaces any earlier click listener on the view.
        findViewById(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * As setBackView(int), with the back icon tinted in the colour.
     */
    public void setBackView(int viewId, int colorRes) {
        setBackView(viewId);
        View view = findViewById(viewId);
        // The tint applies only to an ImageView; any other view just gets the back behaviour.
        if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(ContextCompat.getColor(this, colorRes));
        }
    }

    /** Starts the screen the way SkipActivityUtil does (the main version's static starter). */
    public static void actionStart(Context context, Class<?> cls) {
        SkipActivityUtil.DoSkipToActivityByClass(context, cls);
    }

    public static void actionStart(Context context, Class<?> cls, Map<String, ?> map) {
        SkipActivityUtil.DoSkipToActivityByClass(context, cls, map);
    }

    public Context getSoftReferenceContext() {
        // Null once the soft reference is cleared.
        return mSoftReference.get();
    }

    public Activity getSoftReferenceActivity() {
        return mSoftReference.get();
    }
}
