// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout) RefreshListenerAdapter: refresh and
// load-more callbacks, empty by default.
package com.lcodecore.tkrefreshlayout;

public abstract class RefreshListenerAdapter {
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
