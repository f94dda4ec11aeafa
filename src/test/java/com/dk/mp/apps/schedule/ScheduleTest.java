/*
 * Robolectric tests of the schedule screen. Events are either written straight into the database
 * by store() or entered through ScheduleSettingActivity, and then read back from the list of one
 * of ScheduleMain's three tab fragments. openMain keeps the main screen's controller in a field,
 * so a test can pause and resume the main screen to make it reload after an edit. The reminder
 * test follows an event from the setting screen to a scheduled alarm, then to the MyAlerm screen
 * that firing it opens, and checks that pressing OK there clears the alarm.
 */
package com.dk.mp.apps.schedule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.dk.mp.Harness;
import com.dk.mp.apps.schedule.activity.ScheduleMain;
import com.dk.mp.apps.schedule.activity.ScheduleSettingActivity;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.core.activity.alerm.MyAlerm;
import com.dk.mp.core.app.AppUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class ScheduleTest extends Harness {

	/**
	 * Minute precision; store() writes the same instant as both start and end.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");

	/**
	 * Set only by openMain, so the tests that call pause().resume() must open the main screen
	 * through it first.
	 */
	private ActivityController<ScheduleMain> controller;

	private ScheduleMain openMain() {
		// ScheduleMain is built from the intent that nextStarted returns after AppUtil launches
		// the app from a plain host activity, not from an intent made by hand.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		new AppUtil(home).startActivity("4000000", "", "日程");
		controller = Robolectric.buildActivity(ScheduleMain.class, nextStarted(home)).setup();
		return controller.get();
	}

	/** Titles listed by the tab's fragment, and whether it is the one shown. */
	private String titles(ScheduleMain main, int tab) {
		// Runs queued fragment transactions and list loads first; without this the adapter could
		// still be empty or stale.
		shadowOf(Looper.getMainLooper()).idle();
		Fragment fragment = main.fragments.get(tab);
		// Fails the test when the tab's fragment is not the one on screen, so a wrong tab switch
		// is caught here rather than by comparing titles.
		assertTrue(fragment.isAdded() && !fragment.isHidden());
		ListView list = (ListView) fragment.getView().findViewById(R.id.event_list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a Map with a "title" key. Every title gets a trailing ';', so
			// an empty list gives "" and one event "周会;".
			sb.append(((Map<?, ?>) list.getAdapter().getItem(i)).get("title")).append(';');
		}
		return sb.toString();
	}

	private void store(String title, int days) {
		Calendar c = Calendar.getInstance();
		// Noon keeps the event away from midnight, so shifting by days cannot move it into a
		// neighbouring day. days = 0 is today at 12:mm, and days = 40 lies outside any month or
		// week that contains today.
		c.set(Calendar.HOUR_OF_DAY, 12);
		c.add(Calendar.DAY_OF_MONTH, days);
		Map<String, String> event = new HashMap<String, String>();
		event.put("title", title);
		event.put("time_start", FORMAT.format(c.getTime()));
		event.put("time_end", FORMAT.format(c.getTime()));
		event.put("remain", "-1");
		new ScheduleDBHelper(RuntimeEnvironment.getApplication()).save(event);
	}

	private ScheduleSettingActivity fill(ScheduleSettingActivity setting, String title) {
		((EditText) setting.findViewById(R.id.schedule_title)).setText(title);
		((EditText) setting.findViewById(R.id.schedule_place)).setText("会议室");
		((EditText) setting.findViewById(R.id.schedule_content)).setText("例会");
		return setting;
	}

	@Test
	public void tabsListTheirPeriod() {
		// Gives a day other than today in the same week, on the test's assumption that the week
		// runs Monday to Sunday. On Sunday the next day would start a new week, so the day before
		// is used.
		int otherDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? -1 : 1;
		store("今天的会", 0);
		store("本周的会", otherDay);
		store("以后的会", 40);
		ScheduleMain main = openMain();
		// The month tab (fragment 2) is the one selected on opening.
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_c)).isChecked());
		// Uses contains because otherDay may fall in the next month, for example when today is the
		// last day of the month.
		assertTrue(titles(main, 2).contains("今天的会;"));
		assertFalse(titles(main, 2).contains("以后的会"));
		((RadioButton) main.findViewById(R.id.tab_rb_a)).setChecked(true);
		assertEquals("今天的会;", titles(main, 0));
		((RadioButton) main.findViewById(R.id.tab_rb_b)).setChecked(true);
		String week = titles(main, 1);
		assertTrue(week.contains("今天的会;") && week.contains("本周的会;") && !week.contains("以后的会"));
	}

	@Test
	public void addChangeAndDeleteAnEvent() {
		ScheduleMain main = openMain();
		((RadioButton) main.findViewById(R.id.tab_rb_a)).setChecked(true);
		main.findViewById(R.id.right_txt).performClick();
		Intent create = nextStarted(main);
		// Opened from the first tab, the creation intent carries month "0".
		assertEquals("0", create.getStringExtra("month"));
		ScheduleSettingActivity setting = Robolectric.buildActivity(ScheduleSettingActivity.class, create).setup().get();
		fill(setting, "周会").findViewById(R.id.right_txt).performClick();
		assertTrue(setting.isFinishing());
		// the refresh broadcast brings back the month tab, which lists the new event
		assertEquals("周会;", titles(main, 2));
		// Even though tab a was selected before the event was added, the main screen is back on
		// the month tab.
		assertTrue(((RadioButton) main.findViewById(R.id.tab_rb_c)).isChecked());

		ListView list = (ListView) main.fragments.get(2).getView().findViewById(R.id.event_list);
		// Clicking row 0 opens that event in the setting screen for editing.
		list.performItemClick(null, 0, 0);
		setting = follow(main, ScheduleSettingActivity.class);
		assertEquals("周会", ((EditText) setting.findViewById(R.id.schedule_title)).getText().toString());
		fill(setting, "改期的周会").findViewById(R.id.right_txt).performClick();
		// The edited event appears only after the main screen is paused and resumed.
		controller.pause().resume();
		assertEquals("改期的周会;", titles(main, 2));

		// Reuses the same ListView, so this relies on the fragment keeping its view across the
		// resume.
		list.performItemClick(null, 0, 0);
		setting = follow(main, ScheduleSettingActivity.class);
		setting.findViewById(R.id.delete).performClick();
		controller.pause().resume();
		assertEquals("", titles(main, 2));
		// Once the list is empty, the no_data view is shown.
		assertEquals(View.VISIBLE, main.fragments.get(2).getView().findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void reminderOpensAlertAndOkCancelsIt() throws Exception {
		ScheduleMain main = openMain();
		main.findViewById(R.id.right_txt).performClick();
		ScheduleSettingActivity setting = fill(follow(main, ScheduleSettingActivity.class), "答辩");
		setting.findViewById(R.id.rate_layout).performClick();
		// Choosing item 1 in the dialog that rate_layout opens sets a reminder, so saving the
		// event schedules an alarm.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		setting.findViewById(R.id.right_txt).performClick();

		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		PendingIntent operation = alarms.getNextScheduledAlarm().operation;
		assertEquals("AlarmReceiver", shadowOf(operation).getSavedIntent().getAction());
		// Fires the alarm's broadcast by hand; idling the looper then lets the receiver run and
		// start the alert.
		operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent alert = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyAlerm.class.getName(), alert.getComponent().getClassName());
		assertEquals("答辩", alert.getStringExtra("title"));
		assertEquals("会议室", alert.getStringExtra("location"));

		// Registers media info for the default alarm ringtone; without it the shadow player has no
		// info for the source MyAlerm plays and fails.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)),
				new ShadowMediaPlayer.MediaInfo());
		MyAlerm alerm = Robolectric.buildActivity(MyAlerm.class, alert).setup().get();
		alerm.findViewById(com.dk.mp.core.R.id.ok).performClick();
		// Pressing OK on the alert cancels the event's alarm, leaving none scheduled.
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
