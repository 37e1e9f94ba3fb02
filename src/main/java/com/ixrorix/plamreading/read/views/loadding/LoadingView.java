/*
 * An indeterminate ProgressBar whose spinner can be recoloured at runtime through setColor.
 */
package com.ixrorix.plamreading.read.views.loadding;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A spinning loading indicator in one colour.
 */
public class LoadingView extends ProgressBar {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        if (getIndeterminateDrawable() != null) {
            // SRC_IN keeps the drawable's alpha shape and paints every visible pixel in the given
            // colour; a bar without an indeterminate drawable is left unchanged.
            getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }
}
