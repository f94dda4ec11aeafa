/*
 * Keeps a local SQLite copy of phone-book entries, each tagged with a group id, and reads it back
 * for listing, keyword search and the newest timestamp. The constructor opens one writable
 * connection into sqlitedb, and every method works through it. insertList, getList, getGroupList,
 * query and delete close that connection when they finish, while getLast and checkExsit leave it
 * open. So on one instance getLast must come before any closing call, and after a closing call a
 * new helper is needed.
 */
package com.dk.mp.apps.yellowpage.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.yellowpage.entity.Group;
import com.dk.mp.apps.yellowpage.entity.PhoneNum;
import com.dk.mp.core.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 数据库工具类
 */
public class YellowPageDBHelper extends SQLiteOpenHelper {

    private static final String TABLE_YELLOWPAGE = "yellowpage";
    private static final String ID_DEPARTMENT = "id_department";
    private static final String NAME = "name";
    private static final String TEL = "tel";
    private static final String TIME = "time";
    /**
     * This column name is used in both tables; in yellowpage it holds the group a row belongs to.
     */
    private static final String ID_GROUP = "ID_GROUP";
    private static final String NAME_GROUP = "NAME_GROUP";
    private static final String T_GROUP = "T_GROUP";
    private SQLiteDatabase sqlitedb;

    public YellowPageDBHelper(Context context) {
        // This opens yellowpage.db at version 2, and SQLiteOpenHelper runs onCreate only when the
        // file does not exist yet.
        super(context, "yellowpage.db", null, 2);
        // getWritableDatabase creates the file on first use, so both tables exist before any other
        // method runs.
        sqlitedb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both statements use IF NOT EXISTS, so running them against tables that already exist
        // leaves their rows in place.
        db.execSQL(createGroup());
        db.execSQL(createTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 建表--T_GROUP
     */
    public static String createGroup() {
        StringBuffer sql1 = new StringBuffer("CREATE TABLE  IF NOT EXISTS T_GROUP");
        sql1.append("(id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql1.append("," + ID_GROUP + " text");
        sql1.append("," + NAME_GROUP + " text");
        sql1.append(" )");
        return sql1.toString();
    }


    /**
     * 建表--yellowpage
     */
    public static String createTable() {
        StringBuffer sql1 = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + TABLE_YELLOWPAGE);
        // Column 0 is the auto-increment id, so every named column sits one index later in the
        // cursors read below: id_department 1, name 2, tel 3, time 4, ID_GROUP 5.
        sql1.append("(id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql1.append("," + ID_DEPARTMENT + " text");
        sql1.append("," + NAME + " text");
        sql1.append("," + TEL + " text");
        sql1.append("," + TIME + " text");
        sql1.append("," + ID_GROUP + " text");
        sql1.append(" )");
        return sql1.toString();
    }

    /**
     * Each entry is upserted by the pair (id_department, ID_GROUP): a row with that pair is
     * overwritten, otherwise a new row is added, so the same id under two groups gives two rows.
     * No transaction wraps the loop, so if one write fails the rows already written stay, the rest
     * are skipped, and the connection is closed either way. An empty list writes nothing but still
     * closes the connection.
     */
    public void insertList(String idGroup, List<PhoneNum> list) {
        try {
            for (int i = 0; i < list.size(); i++) {
                PhoneNum phoneNum = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put(ID_DEPARTMENT, phoneNum.getId());
                cv.put(NAME, phoneNum.getName());
                cv.put(TEL, phoneNum.getNum());
                cv.put(TIME, phoneNum.getTime());
                cv.put(ID_GROUP, idGroup);
                if (checkExsit(idGroup, phoneNum.getId())) {
                    // The arguments follow the placeholder order: entry id first, then group.
                    sqlitedb.update(TABLE_YELLOWPAGE, cv, ID_DEPARTMENT + "=? and " + ID_GROUP + "=?", new String[]{phoneNum.getId(), idGroup});
                } else {
                    sqlitedb.insert(TABLE_YELLOWPAGE, null, cv);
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
     * Counts rows with this id and group. Any exception reaches insertList's catch. It does not
     * close the connection, so the loop in insertList can go on using it.
     */
    private boolean checkExsit(String idGroup, String id) {
        Cursor cur = null;
        int i = 0;
        String sql = "SELECT * FROM " + TABLE_YELLOWPAGE + " WHERE " + ID_DEPARTMENT + "=?  and " + ID_GROUP + "=?";
        cur = sqlitedb.rawQuery(sql, new String[]{id, idGroup});
        if (cur != null) {
            i = cur.getCount();
        }
        if (cur != null) {
            cur.close();
        }
        return i > 0;
    }

    /**
     * Returns the largest time across all groups, or null when the table is empty or the query
     * fails. time is stored as text, so DESC compares strings character by character, and the loop
     * runs at most once because of limit 0,1.
     */
    public String getLast() {
        String time = null;
        Cursor cur = null;
        try {
            String sql = "SELECT " + TIME + " FROM " + TABLE_YELLOWPAGE + " ORDER BY " + TIME + " DESC limit 0,1";
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    time = cur.getString(0);
                }
            }
        } catch (Exception e) {
            Logger.info("获取最新一条数据的时间戳失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return time;
    }

    /**
     * Lists one group's entries, newest time first. Index 1 (id_department) becomes the entry id,
     * and the group column is not read back. If reading fails partway, the entries collected so
     * far are returned.
     */
    public List<PhoneNum> getList(String id) {
        List<PhoneNum> list = new ArrayList<PhoneNum>();
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM yellowpage where ID_GROUP=? ORDER BY time DESC ";
            cur = sqlitedb.rawQuery(sql, new String[]{id});
            if (cur != null) {
                while (cur.moveToNext()) {
                    PhoneNum phoneNum = new PhoneNum();
                    phoneNum.setId(cur.getString(1));
                    phoneNum.setName(cur.getString(2));
                    phoneNum.setNum(cur.getString(3));
                    phoneNum.setTime(cur.getString(4));
                    list.add(phoneNum);
                }
            }
        } catch (Exception e) {
            Logger.info("查询黄页列表失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * Reads every T_GROUP row; index 1 is ID_GROUP and index 2 is NAME_GROUP, because index 0 is
     * the auto-increment id.
     */
    public List<Group> getGroupList() {
        List<Group> list = new ArrayList<Group>();
        Cursor cur = null;
        try {
            String sql = "SELECT * FROM T_GROUP";
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    Group group = new Group();
                    group.setId(cur.getString(1));
                    group.setName(cur.getString(2));
                    list.add(group);
                }
            }
        } catch (Exception e) {
            Logger.info("查询黄页列表失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * Substring search within one group: key "12" becomes "%12%" and matches any name or tel
     * containing 12. A null key becomes the text %null% through string concatenation.
     */
    public List<PhoneNum> query(String idGroup, String key) {
        List<PhoneNum> list = new ArrayList<PhoneNum>();
        Cursor cur = null;
        try {
            String like = "%" + key + "%";
            cur = sqlitedb.query(TABLE_YELLOWPAGE, null, "(name like ? or tel like ?) and ID_GROUP=?", new String[]{like, like, idGroup}, null, null, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    PhoneNum phoneNum = new PhoneNum();
                    phoneNum.setId(cur.getString(1));
                    phoneNum.setName(cur.getString(2));
                    phoneNum.setNum(cur.getString(3));
                    phoneNum.setTime(cur.getString(4));
                    list.add(phoneNum);
                }
            }
        } catch (Exception e) {
            Logger.info("模糊查询黄页失败:" + key);
        } finally {
            if (cur != null) {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * Removes every yellowpage row of every group; T_GROUP is left untouched.
     */
    public void delete() {
        try {
            sqlitedb.delete(TABLE_YELLOWPAGE, null, null);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("delete 数据失败");
        } finally {
            sqlitedb.close();
        }
    }
}
