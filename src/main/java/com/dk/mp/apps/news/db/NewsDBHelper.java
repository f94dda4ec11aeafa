/*
 * Caches news categories and news articles in a local SQLite file so lists and details can be
 * shown from storage. The constructor opens one writable handle that every method shares, and most
 * public methods close that handle in their finally block after a single query or write. Category
 * rows are replaced as a whole by insertTypeTable, while news rows are upserted by their server id
 * through checkNews and read back by category, by id, or as the newest ten. Readers take cursor
 * columns by position, so they depend on the column order fixed in createNewsTable.
 */
package com.dk.mp.apps.news.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsDBHelper extends SQLiteOpenHelper {

	/**
	 * Single handle opened in the constructor and used by every query and write below; the methods
	 * that close it in finally leave it closed for later calls on the same instance.
	 */
	private SQLiteDatabase sqlitedb;
	
	private static final String ID = "id";
	
	private static final String TITLE = "title";
	
	private static final String INTRO = "intro";
	
	private static final String INDEX_TAB = "index_tab";
	
	private static final String CONTENT = "content";
	
	private static final String IMG = "img";
	
	private static final String DOWNLOADTIME = "download_time";
	
	private static final String AUTHOR = "author";
	
	private static final String PUBLISHTIME = "publishtime";
	
	private static final String TABLE_NEWS = "NEWS";
	
	private static final String T_TYPE = "T_TYPE";
	
	private static final String ID_NEWS = "id_news";
	
	private static final String TYPE = "type";
	
	
	public NewsDBHelper(Context context) {
		// Database file xw.db at schema version 2; with no cursor factory SQLite's default cursors
		// are used.
		super(context, "xw.db", null, 2);
		// Opening here makes SQLiteOpenHelper run onCreate the first time the file is created, so
		// both tables exist before any method runs.
		sqlitedb = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createNewsTypeTable());
		db.execSQL(createNewsTable());
	}
	
	/**
	 * Does nothing on a version change, so a database file from an older version keeps whatever
	 * tables it already has.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	/**
	 * 获取创建新闻分类的SQL
	 * 
	 * @return
	 */
	public static String createNewsTypeTable() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE  IF NOT EXISTS ");
		sql.append(T_TYPE);
		sql.append("(");
		// The category id from the server is the text primary key, so two categories with the same
		// id cannot both be stored.
		sql.append("id text PRIMARY KEY ");
		sql.append(" ");
		sql.append(",type text");
		sql.append(",index_tab text");
		sql.append(" ");
		sql.append(")");
		return sql.toString();
	}
	
	/**
	 * 获取创建新闻表的SQL
	 * 
	 * @return
	 */
	public static String createNewsTable() {
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE  IF NOT EXISTS ");
		sql.append(TABLE_NEWS);
		sql.append("(");
		// The local autoincrement id is cursor column 0; readers start at column 1 (id_news) and
		// follow this order through type at column 9.
		sql.append("id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append(",id_news text");
		sql.append(",title text");
		sql.append(",intro text");
		sql.append(",content text");
		sql.append(",img text");
		sql.append(",download_time text");
		sql.append(",author text");
		sql.append(",publishtime text");
		sql.append(",type text");
		sql.append(" ");
		sql.append(")");
		return sql.toString();
	}
	
	/**
	 * 新闻分类表数据的插入
	 * @param list
	 */
	public void insertTypeTable(List<Type> list){
		try {
			// Old categories are cleared only when new ones arrived, so an empty list from a
			// failed fetch keeps the cached categories.
			if(list.size() > 0){
				sqlitedb.delete(T_TYPE, null, null);
			}
			for (int i = 0; i < list.size(); i++) {
				Type type = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ID, type.getId());
				// Only id and name are stored; index_tab is not written from the Type object here.
				cv.put("type", type.getName());
				sqlitedb.insert(T_TYPE, null, cv);
			}
			
		} catch (Exception e) {
			Logger.info("插入数据失败");
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}
	}
	
	/**
	 * 获取新闻分类集合
	 * @return
	 */
	public List<Type> getNewsTypeList(){
		List<Type> list = new ArrayList<Type>();
		Cursor cur = null;
		try {
			// Cursor column 0 is id and column 1 is the type name, matching the order in
			// createNewsTypeTable.
			String sql = "SELECT * FROM T_TYPE order by index_tab asc";
			cur = sqlitedb.rawQuery(sql, null);
			if (null != cur) {
				while (cur.moveToNext()) {
					Type type = new Type();
					type.setId(cur.getString(0));
					type.setName(cur.getString(1));
					list.add(type);
				}
			}
		} catch (Exception e) {
			Logger.info("查询新闻列表失败");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return list;
    }
	
	/**
	 * 获取新闻列表
	 * 
	 * @param type
	 *            分类
	 * @param lastTime
	 *            刷新的时间期限
	 * @return 列表
	 */
	public List<News> getNewsList(String type, String lastTime) {
		List<News> list = new ArrayList<News>();
		Cursor cur = null;
		try {
			// Default query returns the first page: the 20 most recently downloaded rows of one
			// category (limit 0,20 means offset 0, 20 rows).
			String sql = "SELECT * FROM NEWS WHERE "+TYPE+"=? ORDER BY "+DOWNLOADTIME+" DESC limit 0,20";
			String[] args = new String[] { String.valueOf(type) };
			// With lastTime given, only rows downloaded before it are returned, paging further
			// back; download_time is a text column, so both the < filter and the ordering compare
			// strings.
			if (StringUtils.isNotEmpty(lastTime)) {
				sql = "SELECT * FROM NEWS WHERE "+TYPE+"=? and " + DOWNLOADTIME + "<? ORDER BY "+DOWNLOADTIME+" DESC limit 0,20";
				args = new String[] { String.valueOf(type), lastTime };
			}
			cur = sqlitedb.rawQuery(sql, args);
			if (null != cur) {
				while (cur.moveToNext()) {
					News news = new News();
					// Positions follow createNewsTable: 1 id_news, 2 title, 3 intro, 4 content, 5
					// img, 6 download_time, 7 author, 8 publishtime, 9 type.
					news.setId(cur.getString(1));
					news.setName(cur.getString(2));
					news.setDesc(cur.getString(3));
					news.setContent(cur.getString(4));
					news.setIcon(cur.getString(5));
					news.setLoadTime(cur.getString(6));
					news.setAuthor(cur.getString(7));
					news.setPublishTime(cur.getString(8));
					news.setType(cur.getString(9));
					list.add(news);
				}
			}
		} catch (Exception e) {
			Logger.info("查询新闻列表失败");
		} finally {
			if (cur != null) {
				cur.close();
			}
			sqlitedb.close();
		}
		return list;
	}
	
	/**
	 * 向列表页数据库插入数据
	 * 
	 * @param list
	 *            集合
	 */
	public void insertTable(List<News> list) {
		try {
			for (int i=0;i<list.size();i++) {
				News news = list.get(i);
				ContentValues cv = new ContentValues();
				cv.put(ID_NEWS, news.getId());
				cv.put(TITLE, news.getName());
				cv.put(INTRO, news.getDesc());
				cv.put(CONTENT, news.getContent());
				cv.put(IMG, news.getIcon());
				cv.put(DOWNLOADTIME, news.getLoadTime());
				cv.put(AUTHOR, news.getAuthor());
				cv.put(PUBLISHTIME, news.getPublishTime());
				cv.put(TYPE, news.getType());
				// Upsert keyed on the server id: a row with the same id_news is overwritten with
				// every field, otherwise a new row is added.
				boolean update = checkNews(news.getId());
				if (update) {
					sqlitedb.update(TABLE_NEWS, cv, ID_NEWS + "=?",
							new String[] { String.valueOf(news.getId()) });
					Logger.info("更新数据ok:"+news.getName());
				} else {
					sqlitedb.insert(TABLE_NEWS, null, cv);
					Logger.info("插入数据ok:"+news.getName());
				}
			}
		} catch (Exception e) {
			Logger.info("插入数据失败");
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}
	}
	
	/**
	 * 更新详情页数据库数据
	 * 
	 * @param news
	 */
	public void updateNews(News news) {
		try {
			ContentValues cv = new ContentValues();
			cv.put(CONTENT, news.getContent());
			// Writes only the content column, leaving list fields untouched; if no row has this
			// id_news nothing changes.
			sqlitedb.update(TABLE_NEWS, cv, ID_NEWS + "=?", new String[] { String.valueOf(news.getId()) });
			Logger.info("update news ok");
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("update 数据失败");
		} finally {
			sqlitedb.close();
		}
	}
	
	/**
	 * 根据主键检查数据库之中是否存在
	 * 
	 * @param id
	 * @return boolean
	 */
	private boolean checkNews(String id) {
		// Counts rows with this server id on the shared handle without closing it, since
		// insertTable keeps using it in its loop.
		Cursor cur = sqlitedb.rawQuery("SELECT * FROM NEWS WHERE id_news=?",
				new String[] { String.valueOf(id) });
		int count = 0;
		if (cur != null) {
			count = cur.getCount();
		}
		if (cur != null) {
			cur.close();
		}
		// True when one or more rows match, for example count 1 gives true and count 0 gives
		// false.
		return count>0 ? true : false;
	}
	
	/**
	 * 获取最后一条数据的更新时间
	 * 
	 * @return 更新时间
	 */
	public String getLast() {
		Cursor cur = null;
		String time = null;
		try {
			// Only the single newest download_time is read, so the loop runs at most once.
			cur = sqlitedb
					.rawQuery(
							"SELECT download_time FROM NEWS ORDER BY download_time DESC limit 0,1",
							null);
			if (null != cur) {
				while (cur.moveToNext()) {
					Logger.info("getLast  "+cur.getString(0));
					time = cur.getString(0);
				}
			}
		} catch (Exception e) {
			Logger.info("查询通知列表失败");
		} finally {
			if (null != cur) {
				cur.close();
			}
		}
		// Null when the table is empty or the query fails; only the cursor is closed, leaving the
		// database open.
		return time;
	}
	
	/**
	 * 根据id查询新闻详情
	 * 
	 * @param id
	 * @return 新闻详情
	 */
	public News getNewsById(String id) {
		Cursor cur = null;
		// An empty News is returned rather than null when no row matches; if several rows share
		// the id, the last one read wins.
		News news = new News();
		try {
			cur = sqlitedb.rawQuery("SELECT * FROM NEWS WHERE id_news=?",
					new String[] { String.valueOf(id) });
			if (cur.getCount() > 0) {
				while (cur.moveToNext()) {
					news.setId(cur.getString(1));
					news.setName(cur.getString(2));
					news.setDesc(cur.getString(3));
					news.setContent(cur.getString(4));
					news.setIcon(cur.getString(5));
					news.setLoadTime(cur.getString(6));
					news.setAuthor(cur.getString(7));
					news.setPublishTime(cur.getString(8));
					news.setType(cur.getString(9));
				}
			}
		} catch (Exception e) {
			Logger.info("获取新闻详情失败");
		} finally {
			if (null != cur) {
				cur.close();
			}
			sqlitedb.close();
		}
		return news;
	}
	
	/**
	 * 查询新闻列表
	 * 
	 * @return 列表
	 */
	public List<News> getNewsList() {
		Cursor cur = null;
		List<News> list = new ArrayList<News>();
		try {
			// Newest ten rows across all categories.
			String sql = "SELECT * FROM NEWS ORDER BY download_time DESC limit 0,10";
			cur = sqlitedb.rawQuery(sql, null);
			if (null != cur) {
				while (cur.moveToNext()) {
					News news = new News();
					news.setId(cur.getString(1));
					news.setName(cur.getString(2));
					news.setDesc(cur.getString(3));
					// Column 4 (content) and column 9 (type) are not read, so these list items
					// carry no body or category.
					news.setIcon(cur.getString(5));
					news.setLoadTime(cur.getString(6));
					news.setAuthor(cur.getString(7));
					news.setPublishTime(cur.getString(8));
					list.add(news);
				}
			}
		} catch (Exception e) {
			Logger.info("查询新闻列表失败");
		} finally {
			if (null != cur) {
				cur.close();
			}
			sqlitedb.close();
		}
		Logger.info("list:"+list.size());
		return list;
	}
	
	/**
	 * 根据新闻分类删除数据库数据
	 * 
	 * @param type
	 */
	public void delete(String type) {
		try {
			// Removes every cached article of one category; type is compared as text.
			sqlitedb.delete(TABLE_NEWS, "type=?", new String[] { String.valueOf(type) });
		} catch (Exception e) {
			Logger.info("删除新闻失败"+type);
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}
	}
	

}
