/*
 * Calendar decorator that gives the text of every day the same dark grey. Other decorators add
 * their own spans on top of this colour.
 */
package com.ixrorix.plamreading.custom_views;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Every day of the check-in calendar in the plain day text colour.
 */
public class DayDecorator implements DayViewDecorator {

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Matches every day without looking at it.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A fixed Color.DKGRAY, not a theme or resource colour.
        view.addSpan(new ForegroundColorSpan(Color.DKGRAY));
    }
}
