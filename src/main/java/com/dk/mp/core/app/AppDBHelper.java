/*
 * Keeps a local SQLite cache of the app list in t_app, plus a second table, T_APPCLOSE, that holds
 * the ids of apps the user has switched off. Every method works through one static connection that
 * the constructor opens. insertAppList, updateApp and reset close that connection when they
 * finish, so a new AppDBHelper must be built before the next query. Reads check each row with
 * checkOpen. The filtered readers also drop rows whose package DeviceUtil.checkApk rejects. Close
 * records live apart from t_app, so they outlive a reset.
 */
package com.dk.mp.core.app;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dk.mp.core.util.DeviceUtil;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用表
 * 
 */
public class AppDBHelper extends SQLiteOpenHelper {
	
	/**
	 * This field is static, so constructing any AppDBHelper swaps in its connection for every
	 * instance; the methods below use this field, not the db handed to the callbacks.
	 */
	private static SQLiteDatabase sqlitedb;
	/**
	 * Used only to pass to DeviceUtil.checkApk in getSmipleAppByCursor.
	 */
	private Context context;

	public AppDBHelper(Context context) {
		// The database file is named after the app table, giving com.dk.mp.db.t_app, at schema
		// version 1.
		super(context, "com.dk.mp.db." + T_APP, null, 1);
		// Opening here runs onCreate on first use, so both tables exist before any method runs.
		sqlitedb = getWritableDatabase();
		this.context=context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Logger.info("BusDBHelper onCreate");
		// Both statements use IF NOT EXISTS, so running them against a file that already has the
		// tables does nothing.
		db.execSQL(createTable());
		db.execSQL(createTable2());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}
	

    private static final String T_APP = "t_app";
    private static final String ID_APP = "id_app";
    private static final String NAME_APP = "name_app";
    private static final String ICON = "icon";
  	private static final String PACKAGE = "packageName";
  	private static final String IDCAT = "id_cat";
    private static final String URL = "url";
    private static final String GUEST = "guest";
    
	private String createTable() {
		// id is a local autoincrement key; the server id lives in id_app, which every lookup,
		// update and delete matches on.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS " + T_APP + "(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append("," + ID_APP + " INTEGER");
		sql.append("," + NAME_APP + " text");
		sql.append("," + ICON + " text");
		sql.append("," +  PACKAGE+ " text");
		sql.append("," + IDCAT + " text");
		sql.append("," + URL + " text");
		sql.append("," + GUEST + " text");
		sql.append(" );");
		return sql.toString();
    }
	

    private static final String T_CLOSE = "T_APPCLOSE";
    
	private String createTable2() {
		// Holds one row per close action; an id counts as closed while at least one row carries
		// it.
		StringBuffer sql = new StringBuffer("CREATE TABLE  IF NOT EXISTS "+T_CLOSE+"(id INTEGER PRIMARY KEY AUTOINCREMENT ");
		sql.append("," + ID_APP + " INTEGER");
		sql.append(" );");
		return sql.toString();
    }
    
    
    
    /**
     * Upserts by id_app: each app costs one lookup through checkExsit, then either an update of
     * the six fields or an insert. Any exception, a null list included, stops the loop with
     * earlier rows already written, and the connection is closed either way.
     */
    public void insertAppList(List<App> list) {
    	try {
    		Logger.info("insertAppList*******************************"+list.size());
			for (App app : list) {
				ContentValues cv = new ContentValues();
				cv.put(ID_APP, app.getId());
				cv.put(NAME_APP, app.getName());
				cv.put(ICON, app.getIcon());
				cv.put(PACKAGE, app.getPackageName());
				cv.put(IDCAT, app.getIdCat());
				cv.put(URL, app.getUrl());
				if(checkExsit(app.getId())){
					sqlitedb.update(T_APP, cv, ID_APP+"=?", new String[] { String.valueOf(app.getId()) });
					Logger.info("update应用数据ok");
				}else{
					sqlitedb.insert(T_APP, null, cv);
					Logger.info("insert应用数据ok");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("插入应用数据失败");
		} finally {
			sqlitedb.close();
		}
    }
    
    /**
     * 如果已存在应用，则过滤
     * @param id
     * @return
     */
    private boolean checkExsit(String id){
        // Only the row count matters; for example, two rows with id_app 100000 still give true.
        Cursor cur=sqlitedb.rawQuery("SELECT * FROM "+T_APP +" WHERE "+ID_APP+"=?", new String[] { String.valueOf(id) });
   	 	int count=0;
   	 	if(cur!=null){
   	 		count=cur.getCount();
   	 	}
   	 	if(cur!=null){
   	 		cur.close();
   	 	}
   	 	return count > 0;
    }

    
    /**
     * 获取应用列表
     * @return
     */
	 public List<App> getAppByCat(String idCat) {
		    Logger.info("=====idCat====="+idCat);
	        List<App> list =new ArrayList<App>();
	        Cursor cur = null;
	        try {
	                String sql = "SELECT * FROM "+T_APP;
	                String[] args = null;
	                // A null or empty idCat leaves out the where clause, so every app is read;
	                // otherwise only rows whose id_cat equals it are read.
	                if(StringUtils.isNotEmpty(idCat)){
		                sql+=" where " + IDCAT + "=?";
		                args = new String[] { idCat };
	                }
	                sql +="  order by "+ID_APP+" asc";
	                Logger.info("getAppByCat:"+sql);
	                cur = sqlitedb.rawQuery(sql, args);
	                if (null != cur) {
	                    while(cur.moveToNext()){
	                         		// Closed apps and apps whose package fails the install check
	                         		// come back as null and are skipped, so the list can be
	                         		// shorter than the row count.
	                         		App a=getSmipleAppByCursor(cur);
	                                if(a!=null){
	                                		list.add(a);
	                                }
	                    }
	                }
	        } catch (Exception ex) {
	                ex.printStackTrace();
	                Logger.info("获取我开启的所有应用（包括本地应用和第三方应用） 失败");
	        } finally {
	                if (cur != null)
	                        cur.close();
	        }
	   Logger.info("=====list====="+list.size());
	   return list;
	 }
	 
	 /**
	  * 获取所有app 
	  * @return
	  */
	 public List<App> getAllApp() {
	        List<App> list =new ArrayList<App>();
	        Cursor cur = null;
	        try {
	                // Nothing is filtered here, unlike getAppByCat. open is set to the text "true"
	                // or "false" from checkOpen, so switched-off apps are still listed.
	                String sql = "SELECT * FROM "+T_APP +" order by "+ID_APP+" asc";
	                Logger.info("sql:"+sql);
	                cur = sqlitedb.rawQuery(sql, null);
	                if (null != cur) {
	                    while(cur.moveToNext()){
	                     	 	App app=new App();	
	                     	 	app.setId(cur.getString(cur.getColumnIndex(ID_APP)));
	                     	 	app.setName(cur.getString(cur.getColumnIndex(NAME_APP)));
	                     	 	app.setIcon(cur.getString(cur.getColumnIndex(ICON)));
	                        app.setPackageName(cur.getString(cur.getColumnIndex(PACKAGE)));
	                        app.setUrl(cur.getString(cur.getColumnIndex(URL)));
	                        app.setIdCat(cur.getString(cur.getColumnIndex(IDCAT)));
	                        app.setOpen(checkOpen(cur.getString(cur.getColumnIndex(ID_APP))) +"");
	                        list.add(app);
	                    }
	                }
	        } catch (Exception ex) {
	                ex.printStackTrace();
	                Logger.info("获取我开启的所有应用（包括本地应用和第三方应用） 失败");
	        } finally {
	                if (cur != null)
	                        cur.close();
	        }
	   Logger.info("=====list====="+list.size());
	   return list;
	 }
	 
     /**
      * Builds an App from the current row and returns null in two cases: checkOpen says the id is
      * closed, or the row has a package name and DeviceUtil.checkApk returns false for it. A row
      * with no package name passes on the open check alone. Unlike getAllApp, this does not set
      * open on the result.
      */
     private App getSmipleAppByCursor(Cursor cur) {
    	 	App app=new App();	
     	 	app.setId(cur.getString(cur.getColumnIndex(ID_APP)));
     	 	app.setName(cur.getString(cur.getColumnIndex(NAME_APP)));
     	 	app.setIcon(cur.getString(cur.getColumnIndex(ICON)));
        	app.setPackageName(cur.getString(cur.getColumnIndex(PACKAGE)));
        	app.setUrl(cur.getString(cur.getColumnIndex(URL)));
        	app.setIdCat(cur.getString(cur.getColumnIndex(IDCAT)));
        	if(checkOpen(cur.getString(cur.getColumnIndex(ID_APP)))){
        	    if(StringUtils.isNotEmpty(app.getPackageName())){
        		    if(!DeviceUtil.checkApk(context,app.getPackageName())){
        		    		app=null;
        		    }
        	    }
        	}else{
        		app=null;
        	}
     	    return app;
    }
    
    
    public void closeDb(){
		// Checks isOpen first, so calling this after a method that already closed the connection
		// does nothing.
		if(sqlitedb.isOpen()){
			sqlitedb.close();
		}
	}

    
    
    /**
     * 功能（模块）开启或者关闭
     * @param idApp
     * @param bool
     */
    public void updateApp(String  idApp,boolean bool) {
    	// A false bool records the id as closed; true deletes every close row for that id. Closing
    	// twice inserts two rows, which checkOpen still reads as closed, and a single reopen
    	// removes both. The connection is closed afterwards.
    	try {
    		ContentValues cv = new ContentValues();
    		if(!bool){
    			cv.put(ID_APP, idApp);
    			sqlitedb.insert(T_CLOSE, null, cv);
    			Logger.info("关闭应用======================");
    		}else{
    			sqlitedb.delete(T_CLOSE, "id_app=?",new String[] { idApp });
    			Logger.info("开启应用======================");
    		}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			sqlitedb.close();
		}
    }
    
    
    /**
     * Returns true when the id is absent from T_APPCLOSE, meaning the app is open.
     */
    public boolean checkOpen(String idApp){
        Cursor cur=sqlitedb.rawQuery("SELECT * FROM "+T_CLOSE +" WHERE "+ID_APP+"=?", new String[] { String.valueOf(idApp) });
   	 	int count=0;
   	 	if(cur!=null){
   	 		count=cur.getCount();
   	 	}
   	 	if(cur!=null){
   	 		cur.close();
   	 	}
   	 	Logger.info("判断是否关闭：===="+idApp+"  "+count);
   	 	// Duplicate close rows still count as closed; zero rows, including for an id never seen,
   	 	// mean open.
   	 	return count==0;
    }

    
	 public void reset() {
    	try {
			// Empties t_app only; T_APPCLOSE is kept, so an app closed before the reset is still
			// closed when its row is inserted again.
			sqlitedb.delete(T_APP, null,null);
			
		} catch (Exception e) {
			e.printStackTrace();
			Logger.info("插入应用数据失败");
		} finally {
			sqlitedb.close();
		}
    }

    /**
     * 根据id，获取应用
     * @return
     */
	 public App getAppById(String id) {
	        App app = null;
	        Cursor cur = null;
	        try {
	                String sql = "SELECT * FROM "+T_APP +" where "+ID_APP+" =?";
	                Logger.info("getAppByCat:"+sql);
	                cur = sqlitedb.rawQuery(sql, new String[] { String.valueOf(id) });
	                if (null != cur) {
	                    // If several rows share the id, the last one wins; with no rows, or when
	                    // getSmipleAppByCursor filters out the last one, the method returns null.
	                    while(cur.moveToNext()){
	                         		app=getSmipleAppByCursor(cur);
	                    }
	                }
	        } catch (Exception ex) {
	                ex.printStackTrace();
	                Logger.info("获取我开启的所有应用（包括本地应用和第三方应用） 失败");
	        } finally {
	                if (cur != null)
	                        cur.close();
	        }
	   return app;
	 }

}
