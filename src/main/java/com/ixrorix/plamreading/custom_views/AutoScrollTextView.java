/*
 * One-line ticker that cycles through styled lines. It keeps its own copy of the lines, the
 * current index and a self-rescheduling Runnable on a Handler. setSpanTextList shows the first
 * line at once. startAutoScroll starts the 3000 ms cycle, and detaching from the window stops it.
 * A view that is attached again stays still until startAutoScroll is called again.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * One-line ticker: shows the lines in turn, changing every 3 seconds while attached.
 */
public class AutoScrollTextView extends TextView {
    private final List<SpannableString> mList = new ArrayList<>();
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    private final Handler mHandler = new Handler();
    private int mIndex;
    private final Runnable mNext = new Runnable() {
        @Override
        public void run() {
            // With no lines the Runnable returns without posting itself again, so the cycle ends
            // for good until startAutoScroll is called again.
            if (mList.isEmpty()) {
                return;
            }
            // Wraps around: with 3 lines the index goes from 2 back to 0.
            mIndex = (mIndex + 1) % mList.size();
            setText(mList.get(mIndex));
            mHandler.postDelayed(this, 3000);
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
    }

    public void setSpanTextList(List<SpannableString> list) {
        // Copies the caller's list, so later changes to that list are not shown. The index is
        // reset to keep it inside the new size.
        mList.clear();
        mList.addAll(list);
        mIndex = 0;
        setText(mList.isEmpty() ? "" : mList.get(0));
    }

    public void startAutoScroll() {
        // Removing the pending Runnable first keeps a second call from starting a second chain,
        // which would make the lines change twice as often.
        mHandler.removeCallbacks(mNext);
        mHandler.postDelayed(mNext, 3000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending step so the ticker does not keep posting while detached.
        mHandler.removeCallbacks(mNext);
        super.onDetachedFromWindow();
    }
}
