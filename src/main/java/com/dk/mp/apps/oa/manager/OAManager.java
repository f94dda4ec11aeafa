/*
 * Fetches a page of documents and caches the raw JSON in shared preferences under the request URL
 * plus "oa", then parses it into a PageMsg. getIntence hands out one lazily created instance.
 */
package com.dk.mp.apps.oa.manager;

import android.content.Context;

import com.dk.mp.apps.oa.entity.Doc;
import com.dk.mp.apps.oa.entity.PageMsg;
import com.dk.mp.core.sqlite.CoreSharedPreferencesHelper;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 公文列表：请求后把返回的JSON存在 url+"oa" 下，离线时列表读这份缓存
 */
public class OAManager {
	private static OAManager instance;

	public static OAManager getIntence() {
		if (instance == null) {
			instance = new OAManager();
		}
		return instance;
	}

	/**
	 * 获取一页公文
	 */
	public PageMsg getOAListInfos(Context context, String url) {
		JSONObject json = HttpClientUtil.getJsonByGet(context, url);
		// A failed request returns an empty page and leaves any earlier cache for this URL in
		// place.
		if (json == null) {
			return new PageMsg();
		}
		// The response is stored before parsing, so the cache keeps it even if parsing then fails.
		// For url apps/oa/daiban the key is apps/oa/daibanoa.
		new CoreSharedPreferencesHelper(context).setValue(url + "oa", json.toString());
		return JsonOAListUtil(context, json);
	}

	/**
	 * 解析公文列表 {"data":{"totalPages":n,"list":[...]}}
	 */
	public PageMsg JsonOAListUtil(Context context, JSONObject json) {
		PageMsg page = new PageMsg();
		List<Doc> list = new ArrayList<Doc>();
		try {
			JSONObject data = json.getJSONObject("data");
			page.setTotalPages(data.getLong("totalPages"));
			JSONArray array = data.getJSONArray("list");
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				Doc doc = new Doc();
				doc.setId(item.getString("id"));
				doc.setTitle(item.getString("title"));
				doc.setType(item.getString("type"));
				doc.setUrl(item.getString("url"));
				doc.setTime(item.getString("time"));
				doc.setProxy(item.getBoolean("proxy"));
				list.add(doc);
			}
		} catch (Exception e) {
			// On a parse error the page keeps whatever Docs were read before it. totalPages stays
			// 0 if that field was missing.
			e.printStackTrace();
		}
		page.setList(list);
		return page;
	}
}
