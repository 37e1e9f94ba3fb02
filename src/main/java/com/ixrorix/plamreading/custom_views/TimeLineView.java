/*
 * Draws a row of reward-stage points. Each point is coloured as reached or not by comparing the
 * minutes read with its threshold, joined by lines and labelled underneath. The three setters
 * replace the thresholds, the labels or the minutes, and each redraws the view.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.utils.DpiUtils;

/**
 * The week's reading line: one point per reward stage (minutes), labelled, filled up to the
 * minutes read.
 */
public class TimeLineView extends View {
    /**
     * Both arrays start empty, so nothing is drawn until setTimePoint is called.
     */
    private int[] mTimePoint = new int[0];
    private String[] mTimeStr = new String[0];
    private int mTime;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TimeLineView(Context context) {
        this(context, null);
    }

    public TimeLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(DpiUtils.dipTopx(10));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTimePoint(int[] timePoint) {
        // The array is kept as given, not copied, so the caller's later edits show at the next
        // redraw.
        mTimePoint = timePoint;
        invalidate();
    }

    public void setTimeStr(String[] timeStr) {
        mTimeStr = timeStr;
        invalidate();
    }

    public void setTime(int time) {
        mTime = time;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = mTimePoint.length;
        if (n == 0) {
            return;
        }
        // The width is split into n equal cells and each point sits in the middle of its cell:
        // width 600 with 4 points gives step 150 and x positions 75, 225, 375 and 525. The line
        // runs one third down the view.
        float step = getWidth() / (float) n;
        float y = getHeight() / 3f;
        int done = ContextCompat.getColor(getContext(), R.color.shell_welfare);
        int todo = ContextCompat.getColor(getContext(), R.color.md_grey_400);
        // Set on every draw because the same paint draws lines, circles and text.
        mPaint.setStrokeWidth(DpiUtils.dipTopx(2));
        for (int i = 0; i < n; i++) {
            float x = step * i + step / 2;
            // A stage counts as reached when the minutes are at least its threshold: with
            // thresholds {30, 60, 120} and 60 minutes, the first two are drawn in the reached
            // colour.
            mPaint.setColor(mTime >= mTimePoint[i] ? done : todo);
            if (i > 0) {
                // The segment runs from the previous point to this one in this point's colour, so
                // a line turns to the reached colour only when the point it leads to is reached.
                canvas.drawLine(x - step, y, x, y, mPaint);
            }
            canvas.drawCircle(x, y, DpiUtils.dipTopx(4), mPaint);
            // Labels are drawn only for indices that mTimeStr has, so a shorter label array leaves
            // the later points without text. Each label takes its point's colour.
            if (i < mTimeStr.length) {
                canvas.drawText(mTimeStr[i], x, getHeight() - DpiUtils.dipTopx(2), mPaint);
            }
        }
    }
}
