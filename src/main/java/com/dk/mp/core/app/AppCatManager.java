/*
 * Keeps the app category list in local preferences under one key. initAppCatList fetches it from
 * the server and stores the raw JSON array text; getAppCat parses that text back into AppCat
 * objects. getAppCat only returns categories after a fetch has succeeded at least once.
 */
package com.dk.mp.core.app;

import android.app.Activity;
import android.content.Context;

import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 应用分类管理,分类列表保存在本地配置中
 */
public class AppCatManager {
	private static final String KEY = "app_cat";

	/**
	 * 从服务器更新应用分类
	 * @param context
	 */
	public static void initAppCatList(Activity context) {
		try {
			JSONObject ob = HttpClientUtil.getJsonByGet(context, "home/homeService/listAppCat");
			if (ob != null) {
				// The array is read from jsonp.data. If either level is missing, an exception is
				// thrown and caught below, leaving the stored list unchanged.
				JSONArray arr = ob.getJSONObject("jsonp").getJSONArray("data");
				Logger.info("listAppCat:" + arr.toString());
				new CoreSharedPreferencesHelper(context).setValue(KEY, arr.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取本地保存的应用分类
	 * @param context
	 * @return 分类列表
	 */
	public static List<AppCat> getAppCat(Context context) {
		List<AppCat> list = new ArrayList<AppCat>();
		String cache = new CoreSharedPreferencesHelper(context).getValue(KEY);
		// With nothing cached yet, the result is an empty list rather than null.
		if (cache == null) {
			return list;
		}
		try {
			JSONArray arr = new JSONArray(cache);
			for (int i = 0; i < arr.length(); i++) {
				JSONObject json = arr.getJSONObject(i);
				AppCat cat = new AppCat();
				cat.setId(json.getString("id"));
				cat.setName(json.getString("name"));
				list.add(cat);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
}
