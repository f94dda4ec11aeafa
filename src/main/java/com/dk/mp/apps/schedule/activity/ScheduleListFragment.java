/*
 * Lists the stored events of one period in a list view. Subclasses give the start day, the
 * Calendar field of one period and a title. getList turns these into a start-to-end query on
 * ScheduleDBHelper and binds the rows. It runs from onResume and whenever the fragment stops being
 * hidden. The item click reads the list getList last stored to pass that row's eventId to
 * ScheduleSettingActivity.
 */
package com.dk.mp.apps.schedule.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.dk.mp.apps.schedule.R;
import com.dk.mp.apps.schedule.db.ScheduleDBHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * 日程列表: lists the stored events of one period (a day, a week or a month from its start). The
 * list is read again each time the tab is shown or the screen comes back.
 */
public abstract class ScheduleListFragment extends Fragment {

	private TextView titleText;
	private ListView listView;
	private TextView noData;
	private List<Map<String, String>> list;

	/** The first day of the period, at 00:00. */
	protected abstract Calendar start();

	/** The Calendar field that one period adds. */
	protected abstract int field();

	/**
	 * Receives the period's first day and its last day; end has already been moved back one day.
	 */
	protected abstract String title(Calendar start, Calendar end);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.schedule_event_list, container, false);
		titleText = (TextView) view.findViewById(R.id.txt_title);
		listView = (ListView) view.findViewById(R.id.event_list);
		noData = (TextView) view.findViewById(R.id.no_data);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(getActivity(), ScheduleSettingActivity.class);
				// Positions match list because the adapter is built from this same list.
				intent.putExtra("eventId", list.get(position).get("eventId"));
				startActivity(intent);
			}
		});
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		getList();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			getList();
		}
	}

	private void getList() {
		Calendar start = start();
		// The clock is cut to 00:00:00, and end is one field step later, so a week from Monday
		// 00:00 runs to the next Monday 00:00.
		start.set(Calendar.HOUR_OF_DAY, 0);
		start.set(Calendar.MINUTE, 0);
		start.set(Calendar.SECOND, 0);
		Calendar end = (Calendar) start.clone();
		end.add(field(), 1);
		// Both bounds are formatted yyyy-MM-dd HH:mm, the form passed to getEvents.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		list = new ScheduleDBHelper(getActivity()).getEvents(format.format(start.getTime()), format.format(end.getTime()));
		for (Map<String, String> event : list) {
			// Adds a display key time that joins time_start and time_end; SimpleAdapter binds it
			// to item_time.
			event.put("time", event.get("time_start") + " - " + event.get("time_end"));
		}
		// Moving end back a day makes the title show the last day inside the period, such as
		// Sunday rather than the next Monday.
		end.add(Calendar.DAY_OF_MONTH, -1);
		titleText.setText(title(start, end));
		listView.setAdapter(new SimpleAdapter(getActivity(), list, R.layout.schedule_events_item,
				new String[]{"title", "time"}, new int[]{R.id.item_name, R.id.item_time}));
		// The no-data text shows only when the query returned no events.
		noData.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
