/*
 * A grid decoration that gives every cell the same inset on all four sides, so neighbouring cells
 * end up about mSpace apart.
 */
package com.ixrorix.plamreading.utils.recycleUtils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Even spacing in pixels around the cells of a grid.
 */
public class GridRecycleItemDecoration extends RecyclerView.ItemDecoration {
    private final int mSpace;

    public GridRecycleItemDecoration(int space) {
        mSpace = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving rounds down: a space of 5 gives 2 per side, so cells are 4 px apart. The
        // outer edges of the grid get only half a space.
        outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
    }
}
