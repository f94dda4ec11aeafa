/*
 * Gives the shared schedule list the current day: the start is now, the span field is
 * Calendar.DAY_OF_MONTH, and the title is the start's year, month and day.
 */
package com.dk.mp.apps.schedule.activity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 今日日程
 */
public class ScheduleToadyFragment extends ScheduleListFragment {

	@Override
	protected Calendar start() {
		return Calendar.getInstance();
	}

	@Override
	protected int field() {
		return Calendar.DAY_OF_MONTH;
	}

	@Override
	protected String title(Calendar start, Calendar end) {
		return new SimpleDateFormat("yyyy年MM月dd日").format(start.getTime());
	}
}
