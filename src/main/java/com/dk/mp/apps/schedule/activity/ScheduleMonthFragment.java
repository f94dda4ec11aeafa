/*
 * Gives the shared schedule list the current month: the start is the first day of this month, the
 * span field is Calendar.MONTH, and the title is the year and month of the start.
 */
package com.dk.mp.apps.schedule.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 本月日程
 */
public class ScheduleMonthFragment extends ScheduleListFragment {

	@Override
	protected Calendar start() {
		Calendar c = Calendar.getInstance();
		// Only the day is moved, so the start keeps the current hour and minute.
		c.set(Calendar.DAY_OF_MONTH, 1);
		return c;
	}

	@Override
	protected int field() {
		return Calendar.MONTH;
	}

	@Override
	protected String title(Calendar start, Calendar end) {
		return new SimpleDateFormat("yyyy年MM月").format(start.getTime());
	}
}
