/*
 * Calendar decorator that enlarges and bolds one chosen day. The day starts as today and is moved
 * by setDate.
 */
package com.ixrorix.plamreading.custom_views;

import android.graphics.Typeface;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Date;

/**
 * The tapped day in larger bold text; today until a day is tapped.
 */
public class SelectionDecorator implements DayViewDecorator {
    /**
     * Today as it was when the decorator was built. It does not roll over to the next day on its
     * own.
     */
    private CalendarDay date = CalendarDay.today();

    public void setDate(Date date) {
        // Converted to a CalendarDay, so the time of day in the Date is dropped.
        this.date = CalendarDay.from(date);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Only one day matches, compared as a calendar day.
        return day.equals(date);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new StyleSpan(Typeface.BOLD));
        // 1.2 times the normal text size.
        view.addSpan(new RelativeSizeSpan(1.2f));
    }
}
