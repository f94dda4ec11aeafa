package com.dk.mp.apps.schedule.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 日程数据库. An event is a map whose keys are the extras of the reminder (eventId, title,
 * location, contents, time_start, time_end) plus remain, the minutes before the start to remind.
 * Times are "yyyy-MM-dd HH:mm" strings, so they compare as text.
 */
public class ScheduleDBHelper extends SQLiteOpenHelper {

	private static final String TABLE = "schedule";
	private static final String[] COLUMNS = {"title", "location", "contents", "time_start", "time_end", "remain"};

	public ScheduleDBHelper(Context context) {
		super(context, "schedule.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS " + TABLE);
		sql.append("(id INTEGER PRIMARY KEY AUTOINCREMENT");
		for (String c : COLUMNS) {
			sql.append("," + c + " text");
		}
		sql.append(")");
		db.execSQL(sql.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 新增或修改日程: a new event when eventId is empty. Returns the event id.
	 */
	public String save(Map<String, String> event) {
		ContentValues cv = new ContentValues();
		for (String c : COLUMNS) {
			cv.put(c, event.get(c));
		}
		SQLiteDatabase db = getWritableDatabase();
		String id = event.get("eventId");
		if (id == null || id.length() == 0) {
			id = String.valueOf(db.insert(TABLE, null, cv));
		} else {
			db.update(TABLE, cv, "id=?", new String[]{id});
		}
		db.close();
		return id;
	}

	public void delete(String id) {
		SQLiteDatabase db = getWritableDatabase();
		db.delete(TABLE, "id=?", new String[]{id});
		db.close();
	}

	public Map<String, String> getEvent(String id) {
		List<Map<String, String>> list = query("id=?", new String[]{id});
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 时间段内的日程: events that start before end and end at or after start.
	 */
	public List<Map<String, String>> getEvents(String start, String end) {
		return query("time_start<? and time_end>=?", new String[]{end, start});
	}

	private List<Map<String, String>> query(String where, String[] args) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cur = db.rawQuery("SELECT * FROM " + TABLE + " WHERE " + where + " ORDER BY time_start", args);
		while (cur.moveToNext()) {
			Map<String, String> event = new HashMap<String, String>();
			event.put("eventId", cur.getString(cur.getColumnIndex("id")));
			for (String c : COLUMNS) {
				event.put(c, cur.getString(cur.getColumnIndex(c)));
			}
			list.add(event);
		}
		cur.close();
		db.close();
		return list;
	}
}
