/*
 * Draws a light-red 7dp "10倍" label centred under a calendar day's text, then restores the Paint's
 * colour and size, since the Paint is shared.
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
import com.ixrorix.plamreading.utils.LogUtil;

public class CustomTenSpan implements LineBackgroundSpan {

    int color;
    public CustomTenSpan(Context pContext) {
        color = ContextCompat.getColor(pContext,R.color.light_red);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int
            baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        int oldColor = p.getColor();
        float oldSize = p.getTextSize();
        p.setTextSize(DpiUtils.dipTopx(7f));
        p.setColor(color);
        Rect mRect = new Rect();
        String string = "10倍";
        p.getTextBounds(string,0,string.length(), mRect);
        // Logs on every draw call, which happens each time the day is rendered.
        LogUtil.d("10倍");
        // x is (left+right-width)/2 with integer division, so left 0, right 99 and width 20 give
        // 39; y is 5dp below the bottom.
        c.drawText(string,(left+right-mRect.right)/2, DpiUtils.dipTopx(5f)+bottom,p);
        p.setColor(oldColor);
        p.setTextSize(oldSize);


    }
}
