/*
 * A RecyclerView decoration for linear lists. getItemOffsets reserves the divider's intrinsic
 * height below each item, or its width to the right, and onDraw paints the drawable into that
 * space. Both go through hasDivider, so the last item's space and drawing are skipped together
 * when mLastItemShow is false. Orientation is compared with RecyclerView.VERTICAL, so any other
 * value is treated as horizontal.
 */
package com.ixrorix.plamreading.utils.recycleUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a divider drawable between the rows (orientation 1, vertical list) or columns (0).
 * With setLastItemShow(false) the last item gets none.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;
    private final int mOrientation;
    /**
     * Starts as true, so every item gets a divider until setLastItemShow(false) is called. A
     * change takes effect at the next layout and draw.
     */
    private boolean mLastItemShow = true;

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        mDivider = ContextCompat.getDrawable(context, drawableRes);
        mOrientation = orientation;
    }

    public void setLastItemShow(boolean lastItemShow) {
        mLastItemShow = lastItemShow;
    }

    private boolean hasDivider(View child, RecyclerView parent) {
        // With 5 items the last position is 4, and 4 < 4 is false, so item 4 gets no divider. A
        // child being removed reports position -1 and still gets one.
        return mLastItemShow || parent.getChildAdapterPosition(child) < parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so dividers are drawn just for visible items.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (!hasDivider(child, parent)) {
                continue;
            }
            if (mOrientation == RecyclerView.VERTICAL) {
                // The divider spans the parent's width inside its padding and sits right below the
                // child, in the offset that getItemOffsets reserved.
                mDivider.setBounds(parent.getPaddingLeft(), child.getBottom(), parent.getWidth() - parent.getPaddingRight(), child.getBottom() + mDivider.getIntrinsicHeight());
            } else {
                // The horizontal case puts the divider right of the child, across the parent's
                // height inside its padding.
                mDivider.setBounds(child.getRight(), parent.getPaddingTop(), child.getRight() + mDivider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (!hasDivider(view, parent)) {
            // Zero offsets make the last item sit flush when its divider is hidden.
            outRect.set(0, 0, 0, 0);
        } else if (mOrientation == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
