/*
 * SQLite helper for version 2 of "xyfg.db", caching scenery images and their categories in two
 * tables. The constructor opens one writable connection held in sqlitedb. insertImg,
 * insertImgType, getImageTypeList, getImageList and delete close that connection when they finish,
 * so an instance serves one of those calls; getCount and getLastTime leave it open and can come
 * before one. Inserts skip rows whose server id is already stored, and the readers map cursor
 * columns by position, so they depend on the column order of the CREATE statements.
 */
package com.dk.mp.apps.schoolscenery.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.apps.schoolscenery.entity.Image;
import com.dk.mp.apps.schoolscenery.entity.Type;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 校园风光数据库
 */
public class SchSceneryDBHelper extends SQLiteOpenHelper {
    /**
     * Table for image rows, then table for category rows.
     */
    private static final String TABLE_SW = "SchoolScenery";
    private static final String TABLE_SWTYPE = "SchoolSceneryType";
    private static final String ID_SW = "id_sw";
    private static final String ID_TYPE = "id_type";
    /**
     * NAME and IMAGE are used as column names in both tables.
     */
    private static final String NAME = "name";
    private static final String IMAGE = "image";
    private static final String TIME = "time";
    private static final String LATITUDE = "latitude";
    private static final String LONGITUDE = "longitude";
    private static final String USER = "user";
    private static final String TYPE = "type";
    private static final String H = "h";
    private static final String W = "w";
    /**
     * Opened in the constructor and closed by most public methods, after which this instance
     * cannot run further queries.
     */
    private SQLiteDatabase sqlitedb;

    public SchSceneryDBHelper(Context context) {
        super(context, "xyfg.db", null, 2);
        // Opening the writable database runs onCreate the first time the file is created, so both
        // tables exist before any method runs.
        sqlitedb = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createSchoolSceneryImgTable());
        db.execSQL(createSchoolSceneryTypeTable());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Column positions follow append order: 0 id, 1 id_sw, 2 name, 3 image, 4 time, 5 latitude, 6
     * longitude, 7 user, 8 type, 9 w, 10 h; getImageList reads positions 1 to 8, so inserting a
     * column before type would shift those reads.
     */
    public static String createSchoolSceneryImgTable() {
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_SW);
        sql.append("(id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql.append("," + ID_SW + " text");
        sql.append("," + NAME + " text");
        sql.append("," + IMAGE + " text");
        sql.append("," + TIME + " text");
        sql.append("," + LATITUDE + " text");
        sql.append("," + LONGITUDE + " text");
        sql.append("," + USER + " text");
        sql.append("," + TYPE + " text");
        sql.append("," +
                W + " INTEGER");
        sql.append("," + H + " INTEGER");
        sql.append(" )");
        return sql.toString();
    }

    /**
     * Positions are 0 id, 1 id_type, 2 name, 3 image, which getImageTypeList reads as 1 to 3.
     */
    public static String createSchoolSceneryTypeTable() {
        StringBuffer sql = new StringBuffer("CREATE TABLE IF NOT EXISTS ");
        sql.append(TABLE_SWTYPE);
        sql.append("(id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql.append("," + ID_TYPE + " text");
        sql.append("," + NAME + " text");
        sql.append("," + IMAGE + " text");
        sql.append(" )");
        return sql.toString();
    }

    /**
     * 插入校园风光图片数据
     */
    public void insertImg(List<Image> list) {
        for (int i = 0; i < list.size(); i++) {
            Image img = list.get(i);
            // The try sits inside the loop, so a failing image is logged and the remaining images
            // are still inserted.
            try {
                ContentValues cv = new ContentValues();
                cv.put(ID_SW, img.getId());
                cv.put(NAME, img.getName());
                cv.put(IMAGE, img.getImage());
                cv.put(TIME, img.getTime());
                cv.put(LATITUDE, img.getLatitude());
                cv.put(LONGITUDE, img.getLongitude());
                cv.put(USER, img.getUser());
                cv.put(TYPE, img.getIdType());
                cv.put(W, img.getWidth());
                cv.put(H, img.getHeight());

                // Existing rows are not updated: an image already stored under the same id keeps
                // its old values.
                boolean exists = checkImage(img.getId());
                if (!exists) {
                    sqlitedb.insert(TABLE_SW, null, cv);
                }
            } catch (Exception e) {
                Logger.info("插入校园风光数据失败:" + img.getName());
                e.printStackTrace();
            }

        }
        // Closed after the loop, so the connection is gone even when the list is empty.
        sqlitedb.close();
    }

    /**
     * 插入校园分类数据
     */
    public void insertImgType(List<Type> list) {
        try {
            // One try wraps the whole loop, so, unlike insertImg, an exception stops the remaining
            // categories, while finally still closes the connection.
            for (int i = 0; i < list.size(); i++) {
                Type type = list.get(i);
                ContentValues cv = new ContentValues();
                cv.put(ID_TYPE, type.getId());
                cv.put(NAME, type.getName());
                cv.put(IMAGE, type.getImage());
                boolean exists = checkType(type.getId());
                if (!exists) {
                    sqlitedb.insert(TABLE_SWTYPE, null, cv);
                }
                Logger.info("插入校园风光分类" + type.getName());
            }
        } catch (Exception e) {
            Logger.info("插入校园风光分类数据失败");
            e.printStackTrace();
        }finally {
            sqlitedb.close();
        }

    }

    /**
     * Returns true when at least one image row has this id_sw; the cursor is closed before
     * returning.
     */
    private boolean checkImage(String id) {
        int count = 0;
        String sql = "SELECT * FROM " + TABLE_SW + " WHERE " + ID_SW + "=?";
        Cursor cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cur != null) {
            count = cur.getCount();
        }
        if (cur != null) {
            cur.close();
        }
        return count > 0 ? true : false;
    }

    /**
     * Same duplicate check as checkImage, against id_type in the category table.
     */
    private boolean checkType(String id) {
        int count = 0;
        String sql = "SELECT * FROM " + TABLE_SWTYPE + " WHERE " + ID_TYPE + "=?";
        Cursor cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(id)});
        if (cur != null) {
            count = cur.getCount();
        }
        if (cur != null) {
            cur.close();
        }
        return count > 0 ? true : false;
    }

    /**
     * 查询图片的数量
     */
    public int getCount() {
        // Counts by loading every image row and taking the cursor size; the connection stays open.
        int count = 0;
        String sql = "SELECT * FROM " + TABLE_SW;
        Cursor cur = sqlitedb.rawQuery(sql, null);
        if (cur != null) {
            count = cur.getCount();
        }
        if (cur != null) {
            cur.close();
        }
        return count;
    }


    /**
     * 查询校园风光分类列表
     */
    public List<Type> getImageTypeList() {
        Cursor cur = null;
        List<Type> list = new ArrayList<Type>();
        try {
            String sql = "SELECT * FROM " + TABLE_SWTYPE;
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                // If reading fails partway, the exception is logged and the rows read so far are
                // returned.
                while (cur.moveToNext()) {
                    Type type = new Type();
                    type.setId(cur.getString(1));
                    type.setName(cur.getString(2));
                    type.setImage(cur.getString(3));
                    list.add(type);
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
        Logger.info("查询校园风光分类列表" + list.size());
        return list;
    }

    /**
     * 查询校园风光列表
     */
    public List<Image> getImageList(String type) {
        List<Image> list = new ArrayList<Image>();
        Cursor cur = null;
        try {
            // A non-empty type filters on the type column; otherwise every image is returned. Time
            // is a text column, so DESC is string order, in which "9" sorts above "10".
            if (StringUtils.isNotEmpty(type)) {
                String sql = "SELECT * FROM " + TABLE_SW + " WHERE " + TYPE
                        + "=? ORDER BY " + TIME + " DESC ";
                cur = sqlitedb.rawQuery(sql, new String[]{type});
            } else {
                String sql = "SELECT * FROM " + TABLE_SW + " ORDER BY " +
                        TIME + " DESC ";
                cur = sqlitedb.rawQuery(sql, null);
            }
            if (cur != null) {
                while (cur.moveToNext()) {
                    Image image = new Image();
                    image.setId(cur.getString(1));
                    image.setName(StringUtils.checkEmpty(cur.getString(2)));
                    image.setImage(cur.getString(3));
                    image.setTime(cur.getString(4));
                    image.setLatitude(cur.getString(5));
                    image.setLongitude(cur.getString(6));
                    image.setUser(cur.getString(7));
                    image.setIdType(cur.getString(8));
                    // Width and height are looked up by column name, not by position.
                    image.setWidth(cur.getInt(cur.getColumnIndex(W)));
                    image.setHeight(cur.getInt(cur.getColumnIndex(H)));
                    list.add(image);
                }
            }
        } catch (Exception e) {
            Logger.info("查询校园风光列表失败");
        } finally {
            if (cur != null) {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * 获取最新校园风光时间
     */
    public String getLastTime() {
        Cursor cur = null;
        String lastTime = null;
        try {
            String sql = "SELECT " + TIME + " FROM " + TABLE_SW + " ORDER BY "
                    + TIME + " DESC limit 0,1";
            cur = sqlitedb.rawQuery(sql, null);
            if (cur != null) {
                while (cur.moveToNext()) {
                    lastTime = cur.getString(0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Only the cursor is closed, leaving the connection usable for a following call.
            if (cur != null) {
                cur.close();
            }
        }
        return lastTime;
    }

    /**
     * 删除指定分类的校园风光
     */
    public void delete(String type) {
        try {
            // Removes every image of the given category; the category table is left unchanged.
            sqlitedb.delete(TABLE_SW, TYPE + "=?", new String[]{String.valueOf(type)});
        } catch (Exception e) {
            Logger.info("删除新闻失败" + type);
            e.printStackTrace();
        } finally {
            sqlitedb.close();
        }
    }
}
