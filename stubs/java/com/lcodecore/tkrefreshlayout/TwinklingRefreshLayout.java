// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout): a FrameLayout around its content.
// Pulling the content down past its top starts a refresh, pulling up past its end starts a load-more;
// the header and footer views sit on top and are told to animate and finish.
package com.lcodecore.tkrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {
    private static final float TRIGGER_DP = 60;
    private RefreshListenerAdapter listener;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private float trigger() {
        return TRIGGER_DP * getResources().getDisplayMetrics().density;
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if ((headerView == null || v != headerView.getView()) && (bottomView == null || v != bottomView.getView())) {
                return v;
            }
        }
        return null;
    }

    public void setOnRefreshListener(RefreshListenerAdapter listener) {
        this.listener = listener;
    }

    public void setHeaderView(IHeaderView header) {
        if (headerView != null) {
            removeView(headerView.getView());
        }
        headerView = header;
        if (header != null) {
            header.getView().setVisibility(GONE);
            addView(header.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setBottomView(IBottomView bottom) {
        if (bottomView != null) {
            removeView(bottomView.getView());
        }
        bottomView = bottom;
        if (bottom != null) {
            bottom.getView().setVisibility(GONE);
            addView(bottom.getView(), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setEnableRefresh(boolean enableRefresh) {
        this.enableRefresh = enableRefresh;
    }

    public void setEnableLoadmore(boolean enableLoadmore) {
        this.enableLoadmore = enableLoadmore;
    }

    /** There is no over-scroll effect here. */
    public void setOverScrollRefreshShow(boolean show) {
    }

    public void startRefresh() {
        if (refreshing || listener == null) {
            return;
        }
        refreshing = true;
        if (headerView != null) {
            headerView.getView().setVisibility(VISIBLE);
            headerView.startAnim(trigger(), trigger());
        }
        listener.onRefresh(this);
    }

    public void startLoadMore() {
        if (loadingMore || listener == null) {
            return;
        }
        loadingMore = true;
        if (bottomView != null) {
            bottomView.getView().setVisibility(VISIBLE);
            bottomView.startAnim(trigger(), trigger());
        }
        listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        refreshing = false;
        if (headerView != null) {
            headerView.onFinish(new OnAnimEndListener() {
                @Override
                public void onAnimEnd() {
                    headerView.reset();
                    headerView.getView().setVisibility(GONE);
                }
            });
        }
    }

    /**
     * In this stub the footer is reset and hidden at once. TwinklingRefreshLayout animates it back
     * before hiding it.
     */
    public void finishLoadmore() {
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
            bottomView.reset();
            bottomView.getView().setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (c != null && dy > 0 && enableRefresh && !c.canScrollVertically(-1)) {
                    return true;
                }
                if (c != null && dy < 0 && enableLoadmore && !c.canScrollVertically(1)) {
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * In this stub the content view stays in place while the finger moves, and only the header or
     * footer is shown and told the pull distance. TwinklingRefreshLayout drags the content along
     * with the header or footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dy > 0 && enableRefresh && headerView != null && !refreshing) {
                    headerView.getView().setVisibility(VISIBLE);
                    headerView.onPullingDown(dy / trigger(), trigger(), dy);
                } else if (dy < 0 && enableLoadmore && bottomView != null && !loadingMore) {
                    bottomView.getView().setVisibility(VISIBLE);
                    bottomView.onPullingUp(-dy / trigger(), trigger(), -dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dy >= trigger() && enableRefresh) {
                    startRefresh();
                } else if (-dy >= trigger() && enableLoadmore) {
                    startLoadMore();
                } else {
                    if (headerView != null && !refreshing) {
                        headerView.reset();
                        headerView.getView().setVisibility(GONE);
                    }
                    if (bottomView != null && !loadingMore) {
                        bottomView.reset();
                        bottomView.getView().setVisibility(GONE);
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
