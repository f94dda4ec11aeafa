/*
 * Fetches news categories, article lists and article details from the server with HTTP GET and
 * turns the JSON replies into Type, News and PageMsg objects. Every reply is read through the same
 * envelope, a jsonp object whose data member holds either an array or an object. Each article
 * object passes through getNewsByJSONObject, which yields null for any object missing a required
 * key, and the list methods drop those nulls. Each public method catches all exceptions and
 * returns what it has built so far, so a failed request gives an empty list, an empty page or null
 * instead of an error.
 */
package com.dk.mp.apps.news.http;

import android.content.Context;

import com.dk.mp.apps.news.entity.News;
import com.dk.mp.apps.news.entity.Type;
import com.dk.mp.core.entity.PageMsg;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.StringUtils;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHttpUtil {

	/**
	 * 获取新闻分类
	 * 
	 * @param context
	 * @return
	 */
	public static List<Type> getTypeList(Context context) {
		List<Type> list = new ArrayList<Type>();
		try {
			// Expects data to be an array of objects, each with id, name and index.
			JSONObject jsons = HttpClientUtil.getJsonByGet(context, "home/newsService/getTypeList");
			if (null != jsons){
				JSONObject jsonp = jsons.getJSONObject("jsonp");
				if(jsonp != null){
					JSONArray jsonArray = jsonp.getJSONArray("data");
					if (null != jsonArray) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject json = jsonArray.getJSONObject(i);
							Type type = new Type();
							type.setId(json.getString("id"));
							type.setName(json.getString("name"));
							// A missing or non-integer index throws, which ends the loop and
							// returns only the categories parsed before it.
							type.setIndex(json.getInt("index"));
							list.add(type);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询新闻详情
	 * 
	 * @param context
	 * 
	 * @param id
	 *            新闻主键
	 * @return 对象
	 */
	public static News getNewsDetail(Context context, String id) {
		// Stays null if the response is null or any step of parsing fails, so callers must check
		// for null.
		News news = null;
		try {
			JSONObject jsons = HttpClientUtil.getJsonByGet(context,
					"home/newsService/newsDetail?idNews=" + id);
			if (null != jsons) {
				Logger.info(jsons.toString());
				JSONObject jsonp = jsons.getJSONObject("jsonp");
				JSONObject jobj = jsonp.getJSONObject("data");
				
				news = getNewsByJSONObject(jobj);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return news;
	}
	
	/**
	 * 刷新新闻列表
	 * 
	 * @param context
	 * @param firstTime
	 *            最新加载时间
	 * @return 列表
	 */
	public static PageMsg getUpdateNewsList(Context context, String firstTime) {
		PageMsg pageMsg = new PageMsg();
		List<News> list = new ArrayList<News>();

		try {
			Logger.info("home/newsService/updateList?firstTime=" + firstTime);
			// Sends an empty type, asking for updates without a category filter.
			JSONObject jsons = HttpClientUtil.getJsonByGet(
					context, "home/newsService/updateList?firstTime=" + firstTime+"&type=");
			if (null != jsons) {
				JSONObject jsonp = jsons.getJSONObject("jsonp");
				JSONObject json = jsonp.getJSONObject("data");
				// totalPages is set before the list is parsed, so a failure in the list still
				// leaves the page count filled.
				pageMsg.setTotalPages(json.getLong("totalPages"));
				JSONArray jsonArray = json.getJSONArray("list");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject job = jsonArray.getJSONObject(i);
					News news = getNewsByJSONObject(job);
					if (news != null) {
						list.add(news);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list is attached even after a failure, so the page always carries a list, possibly
		// empty.
		pageMsg.setList(list);
		return pageMsg;
	}
	
	/**
	 * 将JSONObject 转成 新闻类
	 * 
	 * @param newsObject
	 * @return 新闻
	 */
	private static News getNewsByJSONObject(JSONObject newsObject) {
		News news = new News();
		try {
			news.setId(newsObject.getString("id"));
			// image must be present, since getString throws when it is missing; the icon is set
			// only for a non-empty value.
			if (StringUtils.isNotEmpty(newsObject.getString("image"))) {
				news.setIcon(newsObject.getString("image"));
			}
			news.setName(newsObject.getString("name"));
			news.setAuthor(newsObject.getString("author"));
			news.setPublishTime(newsObject.getString("publishTime"));
			news.setContent(newsObject.getString("content"));
			news.setDesc(newsObject.getString("desc"));
			news.setType(newsObject.getString("type"));
			news.setLoadTime(newsObject.getString("loadTime"));
			// url is optional: it is read only when present and not JSON null.
			if (!newsObject.isNull("url")) {
				news.setUrl(newsObject.getString("url"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any missing required key, such as content or loadTime, turns the whole object into
			// null.
			news = null;
		}
		return news;
	}
	
	/**
	 * 获取新闻列表
	 * 
	 * @param context
	 * @param type
	 *            分类主键
	 * @param lastTime
	 *            最后加载时间
	 * @param size
	 *            数量
	 * @return 列表
	 */
	public static List<News> getNewsList(Context context, String type,
			String lastTime, int size) {
		List<News> list = new ArrayList<News>();
		try {
			// Old-page request: asks for up to size articles of one category older than lastTime;
			// data is expected to be an array.
			JSONObject jsons = HttpClientUtil.getJsonByGet(context, "home/newsService/getList?lastTime="+lastTime+"&type="+type+"&size="+size);
			if (null != jsons) {
				JSONObject jsonp = jsons.getJSONObject("jsonp");
				JSONArray jsonArray = jsonp.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject job = jsonArray.getJSONObject(i);
					News news = getNewsByJSONObject(job);
					if (news != null) {
						list.add(news);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * 查询新闻列表
	 * 
	 * @param context
	 * @param type
	 *            新闻类型
	 * @param firstTime
	 *            最新加载时间
	 * @return 列表
	 */
	public static PageMsg getUpdateNewsList(Context context, String type,
			String firstTime) {
		PageMsg pageMsg = new PageMsg();
		List<News> list = new ArrayList<News>();

		try {
			Logger.info("home/newsService/updateList?firstTime=" + firstTime+"&type="+type);
			JSONObject jsons = HttpClientUtil.getJsonByGet(
					context, "home/newsService/updateList?firstTime=" + firstTime+"&type="+type);
			if (null != jsons) {
				JSONObject jsonp = jsons.getJSONObject("jsonp");
				JSONObject json = jsonp.getJSONObject("data");
				pageMsg.setTotalPages(json.getLong("totalPages"));
				JSONArray jsonArray = json.getJSONArray("list");
				// Same as the one-argument refresh but filtered by category; an empty or failed
				// reply still returns a page with an empty list.
				if(null != jsonArray){
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject job = jsonArray.getJSONObject(i);
						News news = getNewsByJSONObject(job);
						if (news != null) {
							list.add(news);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		pageMsg.setList(list);
		return pageMsg;
	}
}
