/*
 * Adds the signed span to each calendar day whose date is in the given list. Dates arrive as
 * strings of year, month and day separated by "-". The month is lowered by one before each
 * CalendarDay is built.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.ixrorix.plamreading.utils.LogUtil;

import java.util.HashSet;
import java.util.List;

public class CustomSignedDecorator implements DayViewDecorator {

    private HashSet<CalendarDay> dates = new HashSet<>();

    private Context mContext;

    public CustomSignedDecorator(Context pContext, List<String> pSignedList) {
        mContext = pContext;
        // pSignedList must not be null; an empty list leaves the set empty, so no day is
        // decorated.
        if (!pSignedList.isEmpty()) {
            for (String s : pSignedList) {
                String[] lStrings = s.split("-");
                int year = Integer.parseInt(lStrings[0]);
                int month = Integer.parseInt(lStrings[1]) - 1;
                int day = Integer.parseInt(lStrings[2]);
                CalendarDay lCalendarDay = new CalendarDay(year,month,day);
                dates.add(lCalendarDay);
            }
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Logs each day that matches as it is checked.
        if (dates.contains(day))
            LogUtil.d(day);
        return !dates.isEmpty() && dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomSignedSpan(mContext));
    }
}
