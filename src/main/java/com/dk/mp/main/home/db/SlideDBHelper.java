/*
 * Caches slide-show news items in a local SQLite table and reads them back for the home screen.
 * Each instance opens one writable handle in its constructor. The public methods insertTable,
 * updateSlide, getSlideImageList, getLast, getDetailById and checkEmpty each close that handle in
 * their finally block, so one instance serves one such call. insertTable upserts by the id_news
 * column, calling checkExsit on the still-open handle before each write. Reads pick columns by
 * position in the order createTable defines, so that order and the index reads must change
 * together.
 */
package com.dk.mp.main.home.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.core.util.Logger;
import com.dk.mp.main.home.entity.SlideNews;

import java.util.ArrayList;
import java.util.List;

public class SlideDBHelper extends SQLiteOpenHelper {
	private final static String TABLE_SLIDE = "NEWS_SLIDE";

	private final static String ID = "id_news";
	private final static String TITLE = "title";
	private final static String CONTENT = "content";
	private final static String IMG = "img";
	private final static String AUTHOR = "author";
	private final static String PUBLISHTIME = "publishtime";
	private final static String LOADTIME = "loadtime";

	private SQLiteDatabase sqlitedb;

	public SlideDBHelper(Context context) {
		// Database file slide.db at schema version 2; onUpgrade does nothing, so raising the
		// version leaves the existing table as it is.
		super(context, "slide.db", null, 2);
		// This one handle serves every method. All methods except checkExsit close it when they
		// finish, so use a new helper for each operation.
		sqlitedb = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; the IF NOT EXISTS clause keeps the
		// statement harmless if the table is already there.
		db.execSQL(createTable());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 返回新闻表创建语句
	 * 
	 * @return
	 */
	public static String createTable() {
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS ");
		sql.append(TABLE_SLIDE);
		// Column positions the readers rely on: 0 the automatic row key, 1 id_news, 2 title, 3
		// content, 4 img, 5 author, 6 publishtime, 7 loadtime; every column but the key is text.
		sql.append("(id INTEGER PRIMARY KEY ");
		sql.append("," + ID + " text");
		sql.append("," + TITLE + " text");
		sql.append("," + CONTENT + " text");
		sql.append("," + IMG + " text");
		sql.append("," + AUTHOR + " text");
		sql.append("," + PUBLISHTIME + " text");
		sql.append("," + LOADTIME + " text");
		sql.append(" )");
		return sql.toString();
	}

	/**
	 * 批量插入数据
	 * 
	 * @param list
	 */
	public void insertTable(List<SlideNews> list) {
		try {
			// Items are upserted one by one with no transaction: a list with the same id twice
			// inserts the first and then updates that row with the second, and an exception stops
			// the loop with earlier items already written.
			for (int i = 0; i < list.size(); i++) {
				SlideNews slideNews = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ID, slideNews.getIdSlide());
				cv.put(TITLE, slideNews.getTitle());
				cv.put(CONTENT, slideNews.getContent());
				cv.put(IMG, slideNews.getImage());
				cv.put(AUTHOR, slideNews.getAuthor());
				cv.put(PUBLISHTIME, slideNews.getPublishtime());
				cv.put(LOADTIME, slideNews.getLoadtime());

				// checkExsit leaves the handle open, which is why it can run inside this loop
				// before the finally closes it.
				if (!checkExsit(slideNews.getIdSlide())) {
					sqlitedb.insert(TABLE_SLIDE, null, cv);
				} else {
					sqlitedb.update(TABLE_SLIDE, cv, ID + "=?",
							new String[] { String.valueOf(slideNews.getIdSlide()) });
				}
			}
		} catch (Exception e) {
			Logger.info("批量插入huandeng数据失败");
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}

	}

	/**
	 * 检查数据是否已存在
	 * 
	 * @param id
	 * @return
	 */
	private boolean checkExsit(String id) {
		String sql = "SELECT * FROM " + TABLE_SLIDE + " WHERE " + ID + "=?";
		// Any number of matching rows counts as existing; the cursor is closed on both return
		// paths.
		Cursor cursor = sqlitedb.rawQuery(sql, new String[] { String.valueOf(id) });
		try {
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public void updateSlide(SlideNews slideNews) {
		try {
			ContentValues cv = new ContentValues();
			// Only the content column is rewritten; if no row has this id, nothing changes and no
			// error is raised.
			cv.put(CONTENT, slideNews.getContent());
			sqlitedb.update(TABLE_SLIDE, cv, ID + "=?",
					new String[] { String.valueOf(slideNews.getIdSlide()) });
			Logger.info("updateSlide TABLE_SLIDE ok" + slideNews.getContent());
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("update 数据失败");
		} finally {
			sqlitedb.close();
		}
	}

	/**
	 * 获取轮播图最新5条记录
	 * 
	 * @return
	 */
	public List<SlideNews> getSlideImageList() {
		List<SlideNews> list = new ArrayList<SlideNews>();
		try {
			String sql = "SELECT * FROM " + TABLE_SLIDE
					+ " ORDER BY loadtime DESC limit 0,5";
			Cursor cursor = sqlitedb.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					SlideNews slideNews = new SlideNews();
					// Only id, title and image are filled here; content, author and the times are
					// not set.
					slideNews.setIdSlide(cursor.getString(1));
					slideNews.setTitle(cursor.getString(2));
					slideNews.setImage(cursor.getString(4));
					list.add(slideNews);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.info("query SLIDE_LIST fail");
		} finally {
			sqlitedb.close();
		}
		return list;
	}

	public String getLast(){
		// Stays null when the table is empty or the query fails; otherwise it becomes the greatest
		// loadtime string.
		String time = null;
		try {
			String sql = "SELECT "+ LOADTIME +" FROM " + TABLE_SLIDE
					+ " ORDER BY "+ LOADTIME +" DESC limit 0,1";
			Cursor cursor = sqlitedb.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToNext()) {
					Logger.info("getLast  "+cursor.getString(0));
					time = cursor.getString(0);
				}
				cursor.close();
			}
		} catch (Exception e) {
			Logger.info("获取最新一条的时间戳失败");
		} finally {
			sqlitedb.close();
		}
		return time;
	}
	
	/**
	 * 根据Id 查询新闻 返回新闻对象
	 * 
	 * @param id
	 * @return
	 */
	public SlideNews getDetailById(String id) {
		SlideNews slideNews = new SlideNews();
		try {
			String sql = "SELECT * FROM " + TABLE_SLIDE + " WHERE " + ID
					+ "=?";
			Cursor cursor = sqlitedb.rawQuery(sql, new String[] { String.valueOf(id) });
			if (cursor.getCount() > 0) {
				// If several rows share the id, each pass overwrites the fields and the last row
				// read wins; with no match an empty SlideNews, not null, is returned, and loadtime
				// is never read.
				while (cursor.moveToNext()) {
					slideNews.setIdSlide(cursor.getString(1));
					slideNews.setTitle(cursor.getString(2));
					slideNews.setContent(cursor.getString(3));
					slideNews.setImage(cursor.getString(4));
					slideNews.setAuthor(cursor.getString(5));
					slideNews.setPublishtime(cursor.getString(6));
				}
			}
			cursor.close();
		} catch (Exception e) {
			Logger.info("获取新闻详情失败");
		} finally {
			sqlitedb.close();
		}
		return slideNews;
	}

	public boolean checkEmpty() {
		// Starts true, so a failed query also reports the table as empty.
		boolean isEmpty = true;
		try {
			String sql = "SELECT * FROM " + TABLE_SLIDE;
			Cursor cursor = sqlitedb.rawQuery(sql, null);
			if (cursor.getCount() > 0) {
				isEmpty = false;
			}
			cursor.close();
		} catch (Exception e) {
			Logger.info("获取新闻详情失败");
		} finally {
			sqlitedb.close();
		}

		return isEmpty;
	}

}
