/*
 * Draws a small grey "未签" label centred under a calendar day's text, using the day's own Paint and
 * restoring its colour and size afterwards.
 */
package com.ixrorix.plamreading.custom_views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.text.style.LineBackgroundSpan;

import com.ixrorix.plamreading.R;
import com.ixrorix.plamreading.utils.DpiUtils;

public class CustomNotSignSpan implements LineBackgroundSpan {

    int color;

    public CustomNotSignSpan(Context pContext) {
        color = ContextCompat.getColor(pContext, R.color.md_grey_400);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        // The Paint is shared with the day number, so its colour and size are saved here and put
        // back at the end.
        int oldColor = p.getColor();
        float oldSize = p.getTextSize();
        p.setTextSize(DpiUtils.dipTopx(7f));
        p.setColor(color);
        Rect mRect = new Rect();
        String string = "未签";
        p.getTextBounds(string, 0, string.length(), mRect);
        // x centres the label: with left 0, right 100 and a text width of 20 it is (0+100-20)/2 =
        // 40; y sits 5dp below the line bottom.
        c.drawText(string, (left + right - mRect.right) / 2, DpiUtils.dipTopx(5f) + bottom, p);
        p.setColor(oldColor);
        p.setTextSize(oldSize);
    }
}
