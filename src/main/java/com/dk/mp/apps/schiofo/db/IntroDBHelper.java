/*
 * Caches the school introduction, the history entries and the colleges in three SQLite tables. The
 * constructor opens one writable connection, and every public method uses it and closes it before
 * returning. A second call on the same instance would therefore use a closed database. Update
 * methods replace a table's rows wholesale. Read methods map columns by position onto the entity
 * setters.
 */
package com.dk.mp.apps.schiofo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.schiofo.entity.Depart;
import com.dk.mp.apps.schiofo.entity.History;
import com.dk.mp.apps.schiofo.entity.Introduction;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校简介数据库：简介、校史沿革、院系。每个公开方法用完即关闭连接，调用方每次新建实例。
 */
public class IntroDBHelper extends SQLiteOpenHelper {
	private static final String TABLE_INTRO = "Introduction";
	private static final String TABLE_HISTORY = "History";
	private static final String TABLE_DEPART = "Depart";
	/**
	 * The single connection is opened in the constructor and closed by whichever method runs
	 * first.
	 */
	private SQLiteDatabase sqlitedb;

	public IntroDBHelper(Context context) {
		super(context, "xxjj.db", null, 1);
		// Opening the database here runs onCreate on first use, so the tables exist before any
		// method runs.
		sqlitedb = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_INTRO
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_introduction text, content text, img text, timestamp text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_history text, title text, time text, context text, image text, timestamp text)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DEPART
				+ "(id INTEGER PRIMARY KEY AUTOINCREMENT, id_depart text, name text, content text, timestamp text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * 保存学校简介（只保留一条）
	 */
	public void updateSchoolInfo(Introduction introduction) {
		ContentValues cv = new ContentValues();
		cv.put("id_introduction", introduction.getIdIntroduction());
		cv.put("content", introduction.getContent());
		cv.put("img", introduction.getImg());
		cv.put("timestamp", introduction.getTimeStamp());
		// Deleting all rows first keeps the table at no more than one row.
		sqlitedb.delete(TABLE_INTRO, null, null);
		sqlitedb.insert(TABLE_INTRO, null, cv);
		sqlitedb.close();
	}

	/**
	 * 获取学校简介，没有时返回null
	 */
	public Introduction getIntroduction() {
		Introduction introduction = null;
		// The selected column order fixes the indices 0 to 3 used below.
		Cursor cur = sqlitedb.rawQuery("SELECT id_introduction, content, img, timestamp FROM " + TABLE_INTRO, null);
		// Only the first row is read, and an empty table leaves the result null.
		if (cur.moveToFirst()) {
			introduction = new Introduction();
			introduction.setIdIntroduction(cur.getString(0));
			introduction.setContent(cur.getString(1));
			introduction.setImg(cur.getString(2));
			introduction.setTimeStamp(cur.getString(3));
		}
		cur.close();
		sqlitedb.close();
		return introduction;
	}

	/**
	 * 以服务器的校史替换本地校史；空列表（离线或出错）不动本地数据
	 */
	public void updateHistory(List<History> list) {
		if (list.size() > 0) {
			// Delete and inserts commit together; if an insert throws, endTransaction runs without
			// setTransactionSuccessful, so the old rows remain.
			sqlitedb.beginTransaction();
			try {
				sqlitedb.delete(TABLE_HISTORY, null, null);
				for (History history : list) {
					ContentValues cv = new ContentValues();
					cv.put("id_history", history.getIdHistory());
					cv.put("title", history.getTitle());
					cv.put("time", history.getTime());
					cv.put("context", history.getContext());
					cv.put("image", history.getImage());
					cv.put("timestamp", history.getTimeStamp());
					sqlitedb.insert(TABLE_HISTORY, null, cv);
				}
				sqlitedb.setTransactionSuccessful();
			} finally {
				sqlitedb.endTransaction();
			}
		}
		// The connection is closed on the empty-list path too.
		sqlitedb.close();
	}

	/**
	 * 获取校史沿革，按保存顺序
	 */
	public List<History> getHistory() {
		List<History> list = new ArrayList<History>();
		Cursor cur = sqlitedb.rawQuery("SELECT id_history, title, time, context, image, timestamp FROM "
				+ TABLE_HISTORY + " ORDER BY id", null);
		while (cur.moveToNext()) {
			History history = new History();
			history.setIdHistory(cur.getString(0));
			history.setTitle(cur.getString(1));
			history.setTime(cur.getString(2));
			history.setContext(cur.getString(3));
			history.setImage(cur.getString(4));
			history.setTimeStamp(cur.getString(5));
			list.add(history);
		}
		cur.close();
		sqlitedb.close();
		return list;
	}

	/**
	 * 以服务器的院系替换本地院系
	 */
	public void insertTable(List<Depart> list) {
		// Unlike updateHistory, an empty list is not skipped, so it empties the Depart table.
		sqlitedb.beginTransaction();
		try {
			sqlitedb.delete(TABLE_DEPART, null, null);
			for (Depart depart : list) {
				ContentValues cv = new ContentValues();
				cv.put("id_depart", depart.getId());
				cv.put("name", depart.getName());
				cv.put("content", depart.getContent());
				cv.put("timestamp", depart.getTimeStamp());
				sqlitedb.insert(TABLE_DEPART, null, cv);
			}
			sqlitedb.setTransactionSuccessful();
		} finally {
			sqlitedb.endTransaction();
		}
		sqlitedb.close();
	}

	/**
	 * 按名称查询院系，key为空时返回全部
	 */
	public List<Depart> getDepartList(String key) {
		List<Depart> list = new ArrayList<Depart>();
		Cursor cur = sqlitedb.rawQuery("SELECT id_depart, name, content, timestamp FROM " + TABLE_DEPART
				+ " WHERE name LIKE ? ORDER BY id", new String[] { "%" + key + "%" });
		while (cur.moveToNext()) {
			Depart depart = new Depart();
			depart.setId(cur.getString(0));
			depart.setName(cur.getString(1));
			depart.setContent(cur.getString(2));
			depart.setTimeStamp(cur.getString(3));
			list.add(depart);
		}
		cur.close();
		sqlitedb.close();
		return list;
	}
}
