/*
 * Caches pushed messages in a local SQLite table and serves them to message screens by read state.
 * The constructor opens a writable database, and each query and update method closes it in its
 * finally block, so one helper instance serves a single operation and the next one needs a new
 * helper. Status 1 marks an unread message and 0 a read one. insertMessage stores rows as unread,
 * saveRead and saveReadAll switch them to read, and the list methods page through each state
 * newest first by loadtime. Rows become Message objects by column position, which depends on the
 * column order in createTable.
 */
package com.dk.mp.core.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 消息数据库
 */
public class MessageDBHelper extends SQLiteOpenHelper
{
    private static final String TABLE_MESSAGE = "table_message";
    private static final String ID_NOTICE = "id_notice";
    /**
     * Column positions follow createTable, where 0 is the autoincrement id and id_notice through
     * time are 1 to 7; SELECT * rows are read by these positions, so adding or reordering columns
     * means changing them here.
     */
    private static final int ID_NOTICE_CLUM = 1;
    private static final String NAME = "name";
    private static final int NAME_CLUM = 2;
    private static final String AUTHOR = "author";
    private static final int AUTHOR_CLUM = 3;
    private static final String CONTENT = "content";
    private static final int CONTENT_CLUM = 4;
    private static final String STATUS = "status";
    private static final int STATUS_CLUM = 5;
    private static final String LOADTIME = "loadtime";
    private static final int LOADTIME_CLUM = 6;
    /**
     * The publish time is stored in the column named time.
     */
    private static final String PUBLISHTIME = "time";
    private static final int TIME_CLUM = 7;
    private SQLiteDatabase sqlitedb;
    private Context context;

    public MessageDBHelper(Context context)
    {
        // Opens version 2 of message.db; getWritableDatabase runs onCreate to build the table the
        // first time the file is created.
        super(context, "message.db", null, 2);
        sqlitedb = this.getWritableDatabase();
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        db.execSQL(createTable());
    }

    /**
     * An upgrade leaves the existing table and its rows untouched.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public static String createTable()
    {
        // The table has a local autoincrement key, the server message id, text fields, and status
        // as an integer read flag.
        StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS table_message(id INTEGER PRIMARY KEY AUTOINCREMENT ");
        sql.append(",id_notice text");
        sql.append(",name text");
        sql.append(",author text");
        sql.append(",content text");
        sql.append(",status INTEGER");
        sql.append(",loadtime text");
        sql.append(",time text");
        sql.append(" )");
        return sql.toString();
    }

    /**
     * 插入信息表
     *
     * @param list
     */
    public void insertMessage(List<Message> list)
    {
        try
        {
            for (Message msg : list)
            {
                // Messages without content are skipped entirely.
                if (StringUtils.isNotEmpty(msg.getContent()))
                {
                    ContentValues cv = new ContentValues();
                    cv.put(ID_NOTICE, msg.getId());
                    cv.put(NAME, msg.getName() == null ? "" : msg.getName());
                    cv.put(AUTHOR, msg.getAuthor() == null ? "" : msg.getAuthor());
                    // Every stored or re-stored message becomes unread, including an already read
                    // message that arrives again.
                    cv.put(STATUS, 1);
                    cv.put(CONTENT, msg.getContent());
                    // Null optional fields are saved as empty strings, so reads return empty text
                    // rather than null.
                    cv.put(LOADTIME, msg.getLoadTime() == null ? "" : msg.getLoadTime());
                    cv.put(PUBLISHTIME, msg.getPublishTime() == null ? "" : msg.getPublishTime());
                    // Inserts or updates by server id, so an existing row is overwritten in place
                    // and there is one row per id_notice.
                    if (checkExsit(msg.getId()))
                    {
                        sqlitedb.update(TABLE_MESSAGE, cv, ID_NOTICE + "=?", new String[]{msg.getId()});
                    } else
                    {
                        sqlitedb.insert(TABLE_MESSAGE, null, cv);
                    }
                    Logger.info("insertMessage:" + msg.getName() + "," + msg.getLoadTime());
                }
            }
        } catch (Exception e)
        {
            // A failure stops the loop, but messages written before it stay saved because no
            // transaction wraps them.
            e.printStackTrace();
            Logger.info("插入消息数据失败");
        } finally
        {
            // The database is closed even on failure, which ends this helper's use.
            sqlitedb.close();
        }
    }

    /**
     * 判断消息是否缓存
     *
     * @param id
     * @return
     */
    private boolean checkExsit(String id)
    {
        // Uses the database the calling method has open and does not close it, so insertMessage
        // can keep writing afterward.
        int count = 0;
        Cursor cur = sqlitedb.rawQuery("SELECT * FROM table_message WHERE " + ID_NOTICE + "=?", new String[]{String.valueOf(id)});
        if (cur != null)
        {
            count = cur.getCount();
        }
        if (cur != null)
        {
            cur.close();
        }
        return count > 0;
    }


    /**
     * 未读消息数量
     *
     * @return
     */
    public int getCountOfNotRead()
    {
        int count = 0;
        // Counts rows with status 1, the unread flag.
        String sql = "SELECT * FROM table_message WHERE status=1";
        Cursor cur = sqlitedb.rawQuery(sql, null);
        if (cur != null)
        {
            count = cur.getCount();
        }
        if (cur != null)
        {
            cur.close();
        }
        sqlitedb.close();
        return count;
    }


    /**
     * 根据状态获取消息列表
     *
     * @return
     */
    public List<Message> getMessageListByNoRead(Context context, String lastTime)
    {
        List<Message> list = new ArrayList<Message>();
        Cursor cur = null;
        try
        {

            // The first page holds the 20 newest unread messages by loadtime. When lastTime is
            // given, the next page is the 20 newest messages older than it, so callers pass the
            // loadtime of the last row shown.
            String sql = "SELECT * FROM table_message where   status=1  ORDER BY loadtime DESC limit 0,20";
            String[] args = null;
            if (StringUtils.isNotEmpty(lastTime))
            {
                sql = "SELECT * FROM table_message WHERE  status=1  AND loadtime<?  ORDER BY loadtime DESC limit 0,20";
                args = new String[]{lastTime};
            }
            cur = sqlitedb.rawQuery(sql, args);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    list.add(getMessageByCursor(cur));
                }
            }
        } catch (Exception e)
        {
            // Errors are only logged, and the rows collected before the failure are returned.
            Logger.info("获取消息列表失败");
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * 获取指定时间之后的未读消息
     */
    public List<Message> updateMessageList(String lastTime)
    {
        List<Message> list = new ArrayList<Message>();
        Cursor cur = null;
        try
        {

            // Returns unread messages newer than lastTime with no page limit; loadtime is compared
            // as text, so stored values must share one format to sort in time order.
            String sql = "SELECT * FROM table_message WHERE status=1 AND loadtime>?  ORDER BY loadtime DESC";
            cur = sqlitedb.rawQuery(sql, new String[]{String.valueOf(lastTime)});
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    Message msg = getMessageByCursor(cur);
                    msg.setStatus(1);
                    list.add(msg);
                }
            }
        } catch (Exception e)
        {
            Logger.info("获取消息列表失败");
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * 根据状态获取消息列表
     *
     * @return
     */
    public List<Message> getMessageListByRead(Context context, String lastTime)
    {
        List<Message> list = new ArrayList<Message>();
        Cursor cur = null;
        try
        {
            // Uses the same paging as the unread list, but over rows with status 0.
            String sql = "SELECT * FROM table_message WHERE status=0  ORDER BY loadtime DESC limit 0,20";
            String[] args = null;
            if (StringUtils.isNotEmpty(lastTime))
            {
                sql = "SELECT * FROM table_message WHERE status=0 AND loadtime<?  ORDER BY loadtime DESC limit 0,20";
                args = new String[]{lastTime};
                Logger.info(sql);
            }
            cur = sqlitedb.rawQuery(sql, args);
            if (cur != null)
            {
                while (cur.moveToNext())
                {
                    Message msg = getMessageByCursor(cur);
                    msg.setStatus(0);
                    list.add(msg);
                }
            }
        } catch (Exception e)
        {
            Logger.info("获取消息列表失败");
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
            sqlitedb.close();
        }
        return list;
    }

    /**
     * 根据id获取消息
     *
     * @param id
     * @return
     */
    public Message getDetail(Context context, String id)
    {
        // Returns an empty Message when no row matches; if several rows share the id, the last one
        // read wins.
        Message msg = new Message();
        Cursor cur = null;
        try
        {
            cur = sqlitedb.rawQuery("SELECT * FROM table_message WHERE " + ID_NOTICE + "=?", new String[]{String.valueOf(id)});
            if (cur.getCount() > 0)
            {
                while (cur.moveToNext())
                {
                    msg = getMessageByCursor(cur);
                }
            }
        } catch (Exception e)
        {
            Logger.info("获取消息详情失败");
        } finally
        {
            if (cur != null)
            {
                cur.close();
            }
            sqlitedb.close();
        }
        return msg;
    }

    /**
     * 保存消息为已读读取状态
     */
    public void saveRead(Context context, String id)
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 0);
            // Marks the message read by server id; an id with no row updates nothing.
            sqlitedb.update(TABLE_MESSAGE, cv, ID_NOTICE + "=?", new String[]{id});

            Logger.info("saveRead is ok:" + id);
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("保存消息为已读读取状态失败");
        } finally
        {
            sqlitedb.close();
        }
    }

    /**
     * 保存所有消息为已读读取状态
     */
    public void saveReadAll()
    {
        try
        {
            ContentValues cv = new ContentValues();
            cv.put(STATUS, 0);
            // A null where clause updates every row.
            sqlitedb.update(TABLE_MESSAGE, cv, null, null);
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("保存消息为已读读取状态失败");
        } finally
        {
            sqlitedb.close();
        }
    }

    /**
     * 根据状态删除消息
     *
     * @param type
     */
    public void deleteAll(int type)
    {
        try
        {
            // type is the status to purge: 0 deletes read messages and 1 deletes unread ones.
            sqlitedb.delete(TABLE_MESSAGE, "status=" + type, null);
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("删除整个表数据失败");
        } finally
        {
            sqlitedb.close();
        }
    }

    /**
     * 根据id删除消息
     *
     * @param id
     */
    public void delete(String id)
    {
        try
        {
            // Removes every row with this server id.
            sqlitedb.delete(TABLE_MESSAGE, "id_notice=?", new String[]{String.valueOf(id)});
        } catch (Exception e)
        {
            e.printStackTrace();
            Logger.info("删除整个表数据失败");
        } finally
        {
            sqlitedb.close();
        }
    }

    /**
     * 将游标当前行转换为消息
     *
     * @param cur
     * @return
     */
    private Message getMessageByCursor(Cursor cur)
    {
        Message msg = new Message();
        // The positions skip column 0, the local autoincrement key.
        msg.setId(cur.getString(ID_NOTICE_CLUM));
        msg.setName(cur.getString(NAME_CLUM));
        msg.setAuthor(cur.getString(AUTHOR_CLUM));
        msg.setPublishTime(cur.getString(TIME_CLUM));
        msg.setContent(cur.getString(CONTENT_CLUM));
        msg.setStatus(cur.getInt(STATUS_CLUM));
        msg.setLoadTime(cur.getString(LOADTIME_CLUM));

        // The yyyy-MM-dd load date is derived from loadtime; a value that cannot be converted
        // leaves loadDate unset instead of failing the whole row.
        if (StringUtils.isNotEmpty(cur.getString(LOADTIME_CLUM)))
        {
            try
            {
                msg.setLoadDate(millisToDateStr("yyyy-MM-dd", cur.getString(LOADTIME_CLUM)));
            } catch (Exception e)
            {
            }
        }
        return msg;
    }

    public static String millisToDateStr(String type, String millis)
    {
        SimpleDateFormat format = new SimpleDateFormat(type);
        String s = "";
        // A value containing a dash is treated as an already formatted date: it is parsed with the
        // given pattern and formatted again, which drops any text beyond the pattern; a parse
        // failure returns an empty string.
        if (millis.contains("-"))
        {
            Date date = null;
            try
            {
                date = format.parse(millis);
                s = format.format(date);
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
        } else
        {
            // Otherwise the value must be a count of milliseconds since the epoch, formatted in
            // the device time zone, so "86400000" is read as one day after the epoch; non-numeric
            // text throws NumberFormatException to the caller.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(Long.parseLong(millis));
            s = format.format(c.getTime());
        }

        return s;
    }
}
