/*
 * Creates or edits one schedule event and keeps its reminder alarm in step with the database.
 * onCreate fills the form, either with defaults or with the stored event, and wires the pickers.
 * save checks the form, writes it through ScheduleDBHelper, and then sets or cancels the alarm.
 * getAlarm builds the PendingIntent for both save and delete, keyed by the event id, so both paths
 * address the same alarm. The shared fields hold the form's state between the pickers and save.
 */
package com.dk.mp.apps.schedule.activity;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;
import com.dk.mp.core.activity.MyActivity;
import com.dk.mp.core.activity.alerm.MyAlarmReceiver;
import com.dk.mp.core.util.BroadcastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 新建/编辑日程. With extra "eventId" the stored event is edited and can be deleted. A saved
 * reminder sets an alarm for MyAlarmReceiver, request code the event id.
 */
public class ScheduleSettingActivity extends MyActivity {

	/**
	 * The pattern is zero-padded and runs from the largest unit down, so a later time always sorts
	 * after an earlier one as text; save relies on this when it compares end with start.
	 */
	private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private EditText title;
	private EditText place;
	private EditText content;
	private TextView startTime;
	private TextView endTime;
	private TextView rating;
	private String eventId;
	/**
	 * Minutes before the start to remind, taken from remain_times_id; save treats any negative
	 * value, including this default, as no reminder.
	 */
	private String remain = "-1";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule_setting);
		title = (EditText) findViewById(R.id.schedule_title);
		place = (EditText) findViewById(R.id.schedule_place);
		content = (EditText) findViewById(R.id.schedule_content);
		startTime = (TextView) findViewById(R.id.show_starttime);
		endTime = (TextView) findViewById(R.id.show_endtime);
		rating = (TextView) findViewById(R.id.show_rating);
		final String[] remainTimes = getResources().getStringArray(R.array.remain_times);
		final String[] remainIds = getResources().getStringArray(R.array.remain_times_id);

		// The extra selects the mode: null means a new event, otherwise the stored event with this
		// id is loaded.
		eventId = getIntent().getStringExtra("eventId");
		if (eventId == null) {
			setTitle(R.string.create_schedule);
			Calendar c = Calendar.getInstance();
			startTime.setText(FORMAT.format(c.getTime()));
			// The default end is one hour after now, and Calendar rolls the date over: a start of
			// 23:30 gives an end of 00:30 on the next day.
			c.add(Calendar.HOUR_OF_DAY, 1);
			endTime.setText(FORMAT.format(c.getTime()));
			rating.setText(remainTimes[0]);
		} else {
			setTitle(R.string.edit_schedule);
			Map<String, String> event = new ScheduleDBHelper(this).getEvent(eventId);
			title.setText(event.get("title"));
			place.setText(event.get("location"));
			content.setText(event.get("contents"));
			startTime.setText(event.get("time_start"));
			endTime.setText(event.get("time_end"));
			remain = event.get("remain");
			// Finds the label for the stored minutes in the parallel id and label arrays; if no id
			// matches, rating keeps its layout text.
			for (int i = 0; i < remainIds.length; i++) {
				if (remainIds[i].equals(remain)) {
					rating.setText(remainTimes[i]);
				}
			}
			View delete = findViewById(R.id.delete);
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The event is read before it is deleted because getAlarm needs its id to
					// rebuild the PendingIntent. Cancel matches by request code and intent action
					// and component, not by extras.
					Map<String, String> event = new ScheduleDBHelper(ScheduleSettingActivity.this).getEvent(eventId);
					new ScheduleDBHelper(ScheduleSettingActivity.this).delete(eventId);
					getAlarmManager().cancel(getAlarm(event));
					BroadcastUtil.sendBroadcast(ScheduleSettingActivity.this, "refresh");
					finish();
				}
			});
		}

		findViewById(R.id.start_time_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(startTime);
			}
		});
		findViewById(R.id.endtime_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pickTime(endTime);
			}
		});
		findViewById(R.id.rate_layout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ScheduleSettingActivity.this).setItems(remainTimes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						rating.setText(remainTimes[which]);
						// remain only changes here, so the id and label stay at the same index.
						remain = remainIds[which];
					}
				}).show();
			}
		});
		TextView save = (TextView) findViewById(R.id.right_txt);
		save.setText(R.string.finish);
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}

	/**
	 * 选择日期和时间, written into the text view as "yyyy-MM-dd HH:mm".
	 */
	private void pickTime(final TextView view) {
		// The pickers open at the time in the view; if that text does not parse, the exception is
		// dropped and they open at now.
		final Calendar c = Calendar.getInstance();
		try {
			c.setTime(FORMAT.parse(view.getText().toString()));
		} catch (ParseException e) {
		}
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int day) {
				// The date picker's month is 0-based, like Calendar's, so it is passed through
				// unchanged; the view is only written after the time dialog is also set.
				c.set(year, month, day);
				new TimePickerDialog(ScheduleSettingActivity.this, new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker picker, int hour, int minute) {
						c.set(Calendar.HOUR_OF_DAY, hour);
						c.set(Calendar.MINUTE, minute);
						view.setText(FORMAT.format(c.getTime()));
					}
				}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * Fields are checked in order and the first empty one stops the save with its message; the end
	 * may equal the start but not come before it.
	 */
	private void save() {
		Map<String, String> event = new HashMap<String, String>();
		event.put("eventId", eventId);
		event.put("title", title.getText().toString().trim());
		event.put("location", place.getText().toString().trim());
		event.put("contents", content.getText().toString().trim());
		event.put("time_start", startTime.getText().toString());
		event.put("time_end", endTime.getText().toString());
		event.put("remain", remain);
		if (event.get("title").length() == 0) {
			showMessage(R.string.schedule_title_isnull);
			return;
		}
		if (event.get("location").length() == 0) {
			showMessage(R.string.schedule_place_isnull);
			return;
		}
		if (event.get("contents").length() == 0) {
			showMessage(R.string.schedule_content_isnull);
			return;
		}
		if (event.get("time_end").compareTo(event.get("time_start")) < 0) {
			showMessage(R.string.compare_time);
			return;
		}
		eventId = new ScheduleDBHelper(this).save(event);
		// For a new event the id comes from the insert, and it is put back so that getAlarm's
		// request code matches the stored row.
		event.put("eventId", eventId);
		PendingIntent alarm = getAlarm(event);
		int minutes = Integer.parseInt(remain);
		// A negative value cancels any alarm already set for this id, for example when an edit
		// turns the reminder off.
		if (minutes < 0) {
			getAlarmManager().cancel(alarm);
		} else {
			try {
				// The alarm fires the chosen minutes before the start: with remain "15" and a
				// 08:00 start it fires at 07:45. The 60000L keeps the multiplication in long.
				long time = FORMAT.parse(event.get("time_start")).getTime() - minutes * 60000L;
				getAlarmManager().set(AlarmManager.RTC_WAKEUP, time, alarm);
			} catch (ParseException e) {
			}
		}
		// The "refresh" broadcast runs after both the database write and the alarm change.
		BroadcastUtil.sendBroadcast(this, "refresh");
		finish();
	}

	private AlarmManager getAlarmManager() {
		return (AlarmManager) getSystemService(Context.ALARM_SERVICE);
	}

	/**
	 * 提醒: the same intent MyAlerm cancels.
	 */
	private PendingIntent getAlarm(Map<String, String> event) {
		// The request code is the event id parsed as an int, and FLAG_UPDATE_CURRENT replaces the
		// extras of an existing alarm for that id rather than adding a second one.
		Intent intent = new Intent(this, MyAlarmReceiver.class);
		intent.setAction("AlarmReceiver");
		intent.putExtra("eventId", event.get("eventId"));
		intent.putExtra("title", event.get("title"));
		intent.putExtra("location", event.get("location"));
		intent.putExtra("contents", event.get("contents"));
		intent.putExtra("time_start", event.get("time_start"));
		intent.putExtra("time_end", event.get("time_end"));
		return PendingIntent.getBroadcast(this, Integer.parseInt(event.get("eventId")), intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
