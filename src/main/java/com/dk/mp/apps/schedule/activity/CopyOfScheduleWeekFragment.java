/*
 * Supplies a Monday-to-Sunday week to the base list: the start is the current week's Monday, one
 * period is a WEEK_OF_YEAR step, and the title shows the first and last dates.
 */
package com.dk.mp.apps.schedule.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 本周日程, Monday to Sunday.
 */
public class CopyOfScheduleWeekFragment extends ScheduleListFragment {

	@Override
	protected Calendar start() {
		Calendar c = Calendar.getInstance();
		// DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so (d+5)%7 counts days since Monday:
		// Monday 2 gives 0, Saturday 7 gives 5, Sunday 1 gives 6.
		c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
		return c;
	}

	@Override
	protected int field() {
		return Calendar.WEEK_OF_YEAR;
	}

	@Override
	protected String title(Calendar start, Calendar end) {
		SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
		return format.format(start.getTime()) + " - " + format.format(end.getTime());
	}
}
