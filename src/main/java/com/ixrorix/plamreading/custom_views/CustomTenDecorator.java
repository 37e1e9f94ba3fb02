/*
 * Decorates the one calendar day given as a "-"-separated date string with the ten-times span; an
 * empty or null string decorates no day.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.text.TextUtils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;

public class CustomTenDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates = new HashSet<>();

    private Context mContext;

    public CustomTenDecorator(Context pContext,String string) {
        mContext = pContext;
        // The month part is lowered by one before the CalendarDay is built, so "06" becomes 5.
        if (!TextUtils.isEmpty(string)) {
                String[] lStrings = string.split("-");
                int year = Integer.parseInt(lStrings[0]);
                int month = Integer.parseInt(lStrings[1]) - 1;
                int day = Integer.parseInt(lStrings[2]);
                CalendarDay lCalendarDay = new CalendarDay(year,month,day);
                dates.add(lCalendarDay);
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Only the single parsed day matches; with no date the set is empty and this is always
        // false.
        return !dates.isEmpty() && dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomTenSpan(mContext));
    }

}
