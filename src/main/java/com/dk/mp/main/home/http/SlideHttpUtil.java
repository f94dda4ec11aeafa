/*
 * Downloads the slide-show items and a single slide's detail from the server, reading the JSON
 * under jsonp.data into SlideNews objects. getList builds a list from a data array, and getDetail
 * builds one object. Both return null when the response is null or parsing fails, so callers must
 * tell null apart from an empty list.
 */
package com.dk.mp.main.home.http;

import android.content.Context;

import com.dk.mp.core.util.http.HttpClientUtil;
import com.dk.mp.main.home.db.SlideDBHelper;
import com.dk.mp.main.home.entity.SlideNews;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SlideHttpUtil {
	public static List<SlideNews> getList(Context mContext, int width) {
		List<SlideNews> list = new ArrayList<SlideNews>();
		try {
			// Building the helper opens the database and, on first use, runs onCreate so the table
			// exists; it is closed at once because no query is made here.
			SlideDBHelper slideDB = new SlideDBHelper(mContext);
			slideDB.close();
			JSONObject json = HttpClientUtil.getJsonByGet(mContext,
					"home/homeService/getSlideList");
			if (null != json) {
				JSONObject jsonObj = json.getJSONObject("jsonp");
				JSONArray jsonArr = jsonObj.getJSONArray("data");
				for (int i = 0; i < jsonArr.length(); i++) {
					SlideNews slideNews = new SlideNews();
					JSONObject slideObj = jsonArr.getJSONObject(i);
					slideNews.setIdSlide(slideObj.getString("idSlide"));
					slideNews.setTitle(slideObj.getString("title"));
					slideNews.setAuthor(slideObj.getString("author"));
					slideNews.setPublishtime(slideObj.getString("publishtime"));
					slideNews.setLoadtime(slideObj.getString("loadtime"));
					// Each item needs idSlide, title, author, publishtime, loadtime and image; one
					// missing key throws and the whole call returns null. The image URL gets
					// &w=320 appended, and content is not read.
					String imgUrl = slideObj.getString("image") + "&w=320";
					slideNews.setImage(imgUrl);
					list.add(slideNews);
				}
				return list;
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static SlideNews getDetail(Context mContext, String id) {
		SlideNews slideNews = null;
		try {
			JSONObject json = HttpClientUtil.getJsonByGet(mContext,
					"home/homeService/getSlideDetail?id=" + id);
			if (null != json) {
				JSONObject jsonObj = new JSONObject();
				slideNews = new SlideNews();
				jsonObj = json.getJSONObject("jsonp");
				JSONObject dataObj = jsonObj.getJSONObject("data");

				slideNews.setIdSlide(dataObj.getString("idSlide"));
				slideNews.setTitle(dataObj.getString("title"));
				slideNews.setAuthor(dataObj.getString("author"));
				// Unlike getList, content is read here and loadtime is not.
				slideNews.setContent(dataObj.getString("content"));
				slideNews.setPublishtime(dataObj.getString("publishtime"));
				slideNews.setImage(dataObj.getString("image") + "&w=320");
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			slideNews = null;
		}
		return slideNews;
	}
}
