/*
 * Wraps each page's own layout in a shared frame that also holds a loading view, a retry view and
 * an empty view, and keeps exactly one of the four visible. The subclass fills its page in
 * initAllViews and later calls showRootView, showReDoView or showEmptyView as its data arrives or
 * fails. Visibility is tracked through isPrepared and isVisible, so onVisible never fires before
 * the views exist.
 */
package com.ixrorix.plamreading.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixrorix.plamreading.R;

import java.lang.ref.SoftReference;

/**
 * Base of the tab pages. The subclass calls setContextView(layout) in onCreateView and returns
 * super.onCreateView: the layout becomes rootView, initAllViews() runs, and from then on
 * onVisible()/onInvisible() follow the page's visibility (setUserVisibleHint). The page starts
 * on a loading view; a tap on the retry view calls reLoadData().
 */
public abstract class BaseFragment extends Fragment {
    protected View rootView;
    /**
     * isPrepared is true from view creation until onDestroyView; setUserVisibleHint uses it to
     * skip callbacks while there are no views.
     */
    protected boolean isPrepared;
    protected boolean isVisible;
    /**
     * BaseFragment never reads isFirstLoadData; subclasses such as CommentSquareFragment clear it
     * on the first onVisible so they load only once.
     */
    protected boolean isFirstLoadData = true;

    private int mLayoutRes;
    private View mLoadView;
    private View mReDoView;
    private View mEmptyView;
    /**
     * The activity is held through a SoftReference, so the two getters below can return null once
     * the referent has been cleared.
     */
    private SoftReference<FragmentActivity> mSoftReference;

    protected abstract void initAllViews();

    protected void onVisible() {
    }

    protected void onInvisible() {
    }

    public void reLoadData() {
    }

    public void setContextView(int layoutRes) {
        mLayoutRes = layoutRes;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mSoftReference = new SoftReference<>(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View baseView = inflater.inflate(R.layout.fragment_base, container, false);
        FrameLayout content = baseView.findViewById(R.id.base_content);
        // The page layout is inflated against the content frame for its layout params but not
        // attached, then added at index 0, beneath any child already in that frame.
        rootView = inflater.inflate(mLayoutRes, content, false);
        content.addView(rootView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mLoadView = baseView.findViewById(R.id.base_load_view);
        mReDoView = baseView.findViewById(R.id.base_redo_view);
        mEmptyView = baseView.findViewById(R.id.base_empty_view);
        // A tap on the retry view switches back to the loading view before reLoadData starts, so
        // the subclass only has to report the outcome.
        mReDoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOnly(mLoadView);
                reLoadData();
            }
        });
        // This runs after all four views are found because showOnly touches each of them;
        // initAllViews then runs while the loading view is up.
        showOnly(mLoadView);
        initAllViews();
        isPrepared = true;
        // A setUserVisibleHint(true) that arrived before the views existed was skipped, so when
        // the page is already visible at creation, onVisible fires here instead.
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        }
        return baseView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // isVisible is stored even before the views exist; the callbacks fire only once isPrepared
        // is set.
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isPrepared) {
            if (isVisibleToUser) {
                onVisible();
            } else {
                onInvisible();
            }
        }
    }

    @Override
    public void onDestroyView() {
        // isPrepared is cleared first, so a visibility change before the next onCreateView doesn't
        // call onVisible on views that are gone.
        isPrepared = false;
        super.onDestroyView();
    }

    public void showRootView() {
        showOnly(rootView);
    }

    public void showReDoView() {
        showOnly(mReDoView);
    }

    public void showEmptyView() {
        showOnly(mEmptyView);
    }

    private void showOnly(View shown) {
        // All four views are set in onCreateView, so the show methods are only valid after it has
        // run.
        for (View view : new View[]{rootView, mLoadView, mReDoView, mEmptyView}) {
            view.setVisibility(view == shown ? View.VISIBLE : View.GONE);
        }
    }

    public Context getSoftReferenceContext() {
        return mSoftReference.get();
    }

    public FragmentActivity getReferenceActivity() {
        return mSoftReference.get();
    }
}
