// Stand-in for the maker's widget library (com.ixrorix.jframework.widget.progressbar) MaterialProgressBar:
// an indeterminate spinning ProgressBar.
package com.ixrorix.jframework.widget.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class MaterialProgressBar extends ProgressBar {
    public MaterialProgressBar(Context context) {
        this(context, null);
    }

    public MaterialProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
