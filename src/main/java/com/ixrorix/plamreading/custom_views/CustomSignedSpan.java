/*
 * Draws a 7dp "已签" label in the accent colour, centred under a calendar day's text, then restores
 * the shared Paint.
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

public class CustomSignedSpan implements LineBackgroundSpan {

    int color;
    public CustomSignedSpan(Context pContext) {
        color = ContextCompat.getColor(pContext,R.color.colorAccent);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void drawBackground(Canvas c, Paint p, int left, int right, int top, int
            baseline, int bottom, CharSequence text, int start, int end, int lnum) {
        // Colour and size are saved first because the same Paint draws the day number after this
        // span.
        int oldColor = p.getColor();
        float oldSize = p.getTextSize();
        p.setTextSize(DpiUtils.dipTopx(7f));
        p.setColor(color);
        Rect mRect = new Rect();
        String string = "已签";
        p.getTextBounds(string,0,string.length(), mRect);
        // Example: left 10, right 90 and a text width of 30 give x = (100-30)/2 = 35; y is the
        // line bottom plus 5dp.
        c.drawText(string,(left+right-mRect.right)/2,DpiUtils.dipTopx(5f)+bottom,p);
        p.setColor(oldColor);
        p.setTextSize(oldSize);


    }
}
