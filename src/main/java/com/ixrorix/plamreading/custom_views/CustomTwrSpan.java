/*
 * Draws a light-red 7dp "20倍" label centred under a calendar day's text, saving and restoring the
 * shared Paint's colour and size.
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

public class CustomTwrSpan implements LineBackgroundSpan {

    int color;
    public CustomTwrSpan(Context pContext) {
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
        String string = "20倍";
        // getTextBounds fills mRect from the label at the current 7dp size, and mRect.right serves
        // as its width when centring.
        p.getTextBounds(string,0,string.length(), mRect);
        // With left 0, right 100 and width 24, x = 38; y is the line bottom plus 5dp, so the label
        // sits below the day.
        c.drawText(string,(left+right-mRect.right)/2,DpiUtils.dipTopx(5f)+bottom,p);
        p.setColor(oldColor);
        p.setTextSize(oldSize);

    }
}
