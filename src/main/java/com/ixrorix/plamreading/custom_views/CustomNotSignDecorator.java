/*
 * Marks each calendar day that is not in a set of excluded dates with the not-signed span. The set
 * holds the signed dates plus the two extra dates passed to the second constructor. When the set
 * is empty, every day is decorated.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.HashSet;
import java.util.List;

public class CustomNotSignDecorator implements DayViewDecorator {
    private HashSet<CalendarDay> dates = new HashSet<>();

    private Context mContext;

    /**
     * With this constructor the set stays empty, so shouldDecorate is true for every day.
     */
    public CustomNotSignDecorator(Context pContext) {
        mContext = pContext;
    }

    /**
     * Each date string is split on "-" into year, month and day, and the month is lowered by one,
     * so parts "03" and "05" give month 2 and day 5. A null pSignedList adds nothing, not even ten
     * and twr; otherwise ten and twr must both be non-null date strings.
     */
    public CustomNotSignDecorator(Context pContext, List<String> pSignedList, String ten, String twr) {
        mContext = pContext;
        if (pSignedList != null) {
            if (!pSignedList.isEmpty()) {
                for (String s : pSignedList) {
                    String[] lStrings = s.split("-");
                    int year = Integer.parseInt(lStrings[0]);
                    int month = Integer.parseInt(lStrings[1]) - 1;
                    int day = Integer.parseInt(lStrings[2]);
                    CalendarDay lCalendarDay = new CalendarDay(year, month, day);
                    dates.add(lCalendarDay);
                }
            }
            String[] lStrings = ten.split("-");
            int year = Integer.parseInt(lStrings[0]);
            int month = Integer.parseInt(lStrings[1]) - 1;
            int day = Integer.parseInt(lStrings[2]);
            CalendarDay lCalendarDay = new CalendarDay(year, month, day);
            dates.add(lCalendarDay);
            lStrings = twr.split("-");
            year = Integer.parseInt(lStrings[0]);
            month = Integer.parseInt(lStrings[1]) - 1;
            day = Integer.parseInt(lStrings[2]);
            CalendarDay lCalendarDay1 = new CalendarDay(year, month, day);
            dates.add(lCalendarDay1);
        }
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // True for every day when nothing was collected; otherwise true only for days outside the
        // set.
        return dates.isEmpty() || !dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new CustomNotSignSpan(mContext));
    }
}
