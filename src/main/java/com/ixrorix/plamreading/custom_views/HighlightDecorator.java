/*
 * Calendar decorator that draws the days in its set in bold, in the app's colorAccent. setDates
 * swaps the whole set of days, so one decorator object can be reused as the highlighted days
 * change.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

import com.ixrorix.plamreading.R;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * The reward days (rd1, rd2) in bold accent colour; setDates replaces them.
 */
public class HighlightDecorator implements DayViewDecorator {
    private final int color;
    private final HashSet<CalendarDay> dates;

    public HighlightDecorator(Context context, HashSet<CalendarDay> dates) {
        // The colour is read once, in the constructor; a later theme change does not update it.
        this.color = ContextCompat.getColor(context, R.color.colorAccent);
        // Keeps the caller's set itself rather than a copy. The caller's changes show here, and
        // setDates also changes the caller's set.
        this.dates = dates;
    }

    public void setDates(ArrayList<CalendarDay> days) {
        // The contents are replaced in place, so the old days are dropped and duplicates in the
        // list collapse to one.
        dates.clear();
        dates.addAll(days);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        view.addSpan(new ForegroundColorSpan(color));
    }
}
