/*
 * Keeps a local SQLite cache of notices with a read flag, where status 1 means unread and 0 means
 * read. The constructor opens one writable connection that every method shares, and most methods
 * close it in a finally block. An instance therefore supports only one closing call, and callers
 * create a new helper per operation. getCountOfNotRead and getLast leave the connection open. Rows
 * are written by insertNotice as an upsert keyed on the server notice id. Content is filled in
 * later by updateNotice.
 */
package com.dk.mp.apps.notice.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class NoticeDBHelper extends SQLiteOpenHelper {

    /**
     * Cursor indexes follow the column order in createNoticeTable, with the autoincrement id at 0,
     * id_notice at 1, and so on up to desc at 8. Reordering or adding columns there shifts every
     * read in getNoticeList and getDetail.
     */
    private static final int NAME_CLUM = 2;
    private static final int ID_NOTICE_CLUM = 1;
    private static final int AUTHOR_CLUM = 3;
    private static final int CONTENT_CLUM = 4;
    private static final int STATUS_CLUM = 5;
    private static final int LOADTIME_CLUM = 6;
    private static final int TIME_CLUM = 7;
    private static final int DESC_CLUM = 8;
    private static final String TABLE_NOTICE = "table_notice";
    private static final String NAME = "name";
    private static final String ID_NOTICE = "id_notice";
    private static final String AUTHOR = "author";
    private static final String CONTENT = "content";
    private static final String STATUS = "status";
    private static final String LOADTIME = "loadtime";
    private static final String PUBLISHTIME = "time";
    private static final String DESC = "desc";
    private SQLiteDatabase sqlitedb = null;

    public NoticeDBHelper(Context context) {
        super(context, "tzgg.db", null, 2);
        // The connection opens eagerly, and onCreate runs here on first use of the database file.
        sqlitedb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(NoticeDBHelper.createNoticeTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static String createNoticeTable() {
        StringBuffer sql1 = new StringBuffer("CREATE TABLE  IF NOT EXISTS ");
        sql1.append(TABLE_NOTICE + "(");
        sql1.append("id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql1.append("," + ID_NOTICE + " text");
        sql1.append("," + NAME + " text");
        sql1.append("," + AUTHOR + " text");
        sql1.append("," + CONTENT + " text");
        sql1.append("," + STATUS + " INTEGER");
        sql1.append("," + LOADTIME + " text");
        sql1.append("," + PUBLISHTIME + " text");
        sql1.append("," + DESC + " text");

        sql1.append(" )");
        return sql1.toString();
    }

    /**
     * 插入消息
     */
    public void insertNotice(List<Notice> list) {
        try {
            for (Notice notice : list) {
                ContentValues cv = new ContentValues();
                cv.put(ID_NOTICE, notice.getId());
                cv.put(NAME, notice.getName() == null ? "" : notice.getName());
                cv.put(AUTHOR, notice.getAuthor() == null ? "" : notice.getAuthor());
                cv.put(STATUS, 1);
                cv.put(LOADTIME, notice.getLoadTime() == null ? "" : notice.getLoadTime());

                cv.put(PUBLISHTIME, notice.getPublishTime() == null ? "" : notice.getPublishTime());
                cv.put(DESC, notice.getDesc() == null ? "" : notice.getDesc());
                // The lookup must run before the finally block closes sqlitedb, because checkExsit
                // reuses that same connection.
                if (checkExsit(notice.getId())) {
                    sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[]{notice.getId()});
                } else {
                    sqlitedb.insert(TABLE_NOTICE, null, cv);
                }
                Logger.info("insertNotice:" + notice.getName() + "," + notice.getLoadTime());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("插入应用数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * Returns true when at least one row has this id_notice. The cursor is closed before
     * returning, on both the true and the false path.
     */
    private boolean checkExsit(String id) {
        String sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + ID_NOTICE + "=?";
        Cursor cur;
        cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(id)});
        try {
            if (cur != null && cur.getCount() > 0) {
                return true;
            }
            return false;
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
    }

    /**
     * 从数据库获取未读消息条数
     */
    public int getCountOfNotRead() {
        String sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + STATUS + "=1";
        Cursor cur;
        cur = sqlitedb.rawQuery(sql, null);
        try {
            if (cur != null) return cur.getCount();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return 0;
    }

    /**
     * 从数据库获取通告列表
     */
    public List<Notice> getNoticeList(Context context) {
        List<Notice> list = new ArrayList<Notice>();
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NOTICE + "  ORDER BY " + LOADTIME + " DESC limit 0,20";
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    Notice notice = new Notice();
                    notice.setId(cur.getString(ID_NOTICE_CLUM));
                    notice.setName(cur.getString(NAME_CLUM));
                    notice.setAuthor(cur.getString(AUTHOR_CLUM));
                    notice.setPublishTime(cur.getString(TIME_CLUM));
                    notice.setStatus(cur.getInt(STATUS_CLUM));
                    notice.setDesc(cur.getString(DESC_CLUM));
                    notice.setLoadTime(cur.getString(LOADTIME_CLUM));
                    list.add(notice);
                }
            }
        } catch (Exception e) {
            Logger.info("查询校园风光分类列表失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * 获取单个通知的详情
     */
    public Notice getDetail(Context context, String id) {
        Notice notice = new Notice();
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM " + TABLE_NOTICE + " WHERE " + ID_NOTICE + "=?";
            cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(id)});
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    notice.setId(cur.getString(ID_NOTICE_CLUM));
                    notice.setName(cur.getString(NAME_CLUM));
                    notice.setAuthor(cur.getString(AUTHOR_CLUM));
                    notice.setPublishTime(cur.getString(TIME_CLUM));
                    notice.setStatus(cur.getInt(STATUS_CLUM));
                    notice.setDesc(cur.getString(DESC_CLUM));
                    notice.setLoadTime(cur.getString(LOADTIME_CLUM));
                    notice.setContent(cur.getString(CONTENT_CLUM));
                }
            }
        } catch (Exception e) {
            Logger.info("获取通知详情失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
            sqlitedb.close();
        }
        return notice;
    }

    /**
     * 标记为已读
     */
    public void saveRead(Context context, String id) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 0);
            sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[]{id});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("插入应用数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * 根据通知Id更新通知的Content
     */
    public void updateNotice(Notice notice) {
        try {
            ContentValues cv = new ContentValues();
            cv.put(CONTENT, notice.getContent());
            sqlitedb.update(TABLE_NOTICE, cv, ID_NOTICE + "=?", new String[]{String.valueOf(notice.getId())});
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("update 数据失败");
        } finally {
            sqlitedb.close();
        }
    }

    /**
     * 获取最后一条通知的时间
     */
    public String getLast() {
        Cursor cur = null;
        String result = null;
        try {
            cur = sqlitedb.rawQuery("SELECT " + LOADTIME + " FROM " + TABLE_NOTICE + " ORDER BY " + LOADTIME + " DESC limit 0,1", null);
            if (cur != null && cur.moveToNext()) {
                Logger.info("getLast  " + cur.getString(0));
                result = cur.getString(0);
            }
        } catch (Exception e) {
            Logger.info("查询通知列表失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return result;
    }

    /**
     * Removes every notice row but keeps the table, then closes the connection.
     */
    public void delete() {
        try {
            sqlitedb.delete(TABLE_NOTICE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("update 数据失败");
        } finally {
            sqlitedb.close();
        }
    }
}
