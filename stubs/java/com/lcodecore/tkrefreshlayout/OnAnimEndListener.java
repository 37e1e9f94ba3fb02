// Stand-in for TwinklingRefreshLayout (com.lcodecore.tkrefreshlayout) OnAnimEndListener: header finish callback.
package com.lcodecore.tkrefreshlayout;

public interface OnAnimEndListener {
    void onAnimEnd();
}
