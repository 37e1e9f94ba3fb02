/*
 * Marks the current date in a MaterialCalendarView with a circle background. The library asks
 * shouldDecorate about each day and applies decorate to the days that match.
 */
package com.ixrorix.plamreading.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.ixrorix.plamreading.R;

import java.util.Calendar;

/**
 * 日历当前日期修饰
 */
public class TodayDecorator implements DayViewDecorator {

	Drawable mDrawable;

	public TodayDecorator(Context pContext) {
		// The drawable is loaded once and reused for every matching day.
		mDrawable = ContextCompat.getDrawable(pContext, R.drawable.shape_circle);
	}

	@Override
	public boolean shouldDecorate(CalendarDay day) {
		// The clock is read on every call, so "today" is whatever the date is when the decorators
		// are checked.
		Calendar lCalendar = Calendar.getInstance();
		return day.getYear() == lCalendar.get(Calendar.YEAR) && day.getMonth() == lCalendar.get(Calendar.MONTH) && day.getDay() == lCalendar.get(Calendar.DAY_OF_MONTH);
	}

	@Override
	public void decorate(DayViewFacade view) {
		view.setBackgroundDrawable(mDrawable);
	}

}
