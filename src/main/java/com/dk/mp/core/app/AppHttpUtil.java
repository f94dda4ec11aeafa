/*
 * Fetches the user's app list from the home/homeService/listMyApp endpoint and turns it into App
 * objects, reading the array from jsonp.data in the response.
 */
package com.dk.mp.core.app;

import android.content.Context;

import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppHttpUtil {


	/**
	 * 更新我的应用列表
	 * @param context
	 * @return
	 */
	public static List<App> myAppList(Context context) {
		List<App> list =new ArrayList<App>();
		try {
			JSONObject ob = HttpClientUtil.getJsonByGet(context,"home/homeService/listMyApp");
			if(ob!=null){
				JSONObject data = ob.getJSONObject("jsonp");
				JSONArray arr =	data.getJSONArray("data");
				Logger.info("updateAppList:========================="+arr.toString());
				for(int i=0;i<arr.length();i++){
				    JSONObject json=arr.getJSONObject(i);
				    App app=new App();
				    // A row missing any of the six keys throws from getString and only that row is
				    // skipped; a failure outside the loop returns the apps read so far, and a null
				    // response gives an empty list.
				    try{
					    	app.setId(json.getString("id"));
					    	app.setName(json.getString("name"));
					    	app.setPackageName(json.getString("packageName"));
					    	app.setIcon(json.getString("icon"));
					    	app.setIdCat(json.getString("idCat"));
					    	app.setUrl(json.getString("url"));
					    	list.add(app);
					}catch(Exception e){
						 e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Logger.info("updateMyAppList:"+ list.size());
		return list;
	}

}
