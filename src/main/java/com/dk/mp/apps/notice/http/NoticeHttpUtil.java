/*
 * Fetches notices from the server as JSON and turns each object into a Notice through getNotice.
 * getNoticeList requests one page by loadTime and size and keeps each entry that parses. It then
 * hands the list to NoticeDBHelper before returning it; on any failure that list is empty.
 * getDetail requests one notice by id, adds its content field, and returns null if the request or
 * the parsing fails.
 */
package com.dk.mp.apps.notice.http;

import android.content.Context;

import com.dk.mp.apps.notice.db.NoticeDBHelper;
import com.dk.mp.apps.notice.entity.Notice;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知公告数据
 */
public class NoticeHttpUtil {

	/**
	 * 获取通知列表,并存入本地
	 * 
	 * @param context
	 * @param loadTime
	 *            最后加载时间,为空时取最新
	 * @param size
	 *            数量
	 * @return 列表
	 */
	public static List<Notice> getNoticeList(Context context, String loadTime, int size) {
		List<Notice> list = new ArrayList<Notice>();
		try {
			JSONObject jsons = HttpClientUtil.getJsonByGet(context, "apps/notice/getList?loadTime=" + loadTime + "&size=" + size);
			if (null != jsons) {
				JSONArray jsonArray = jsons.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					Notice notice = getNotice(jsonArray.getJSONObject(i));
					// An entry missing any required field comes back null and is skipped, so the
					// rest of the page still loads.
					if (notice != null) {
						list.add(notice);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs after the try block whether or not the request succeeded, so it may receive an
		// empty list.
		new NoticeDBHelper(context).insertNotice(list);
		return list;
	}

	/**
	 * 获取通知详情
	 * 
	 * @param context
	 * @param id
	 *            通知主键
	 * @return 通知,失败时为null
	 */
	public static Notice getDetail(Context context, String id) {
		Notice notice = null;
		try {
			JSONObject jsons = HttpClientUtil.getJsonByGet(context, "apps/notice/getDetail?id=" + id);
			if (null != jsons) {
				Logger.info(jsons.toString());
				notice = getNotice(jsons.getJSONObject("data"));
				if (notice != null) {
					// getNotice does not read content, so it is taken here. If the field is
					// missing, the exception is caught and the notice is still returned, without
					// content.
					notice.setContent(jsons.getJSONObject("data").getString("content"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return notice;
	}

	/**
	 * JSONObject 转成通知,新取到的通知为未读
	 */
	private static Notice getNotice(JSONObject json) {
		Notice notice = new Notice();
		try {
			notice.setId(json.getString("id"));
			notice.setName(json.getString("name"));
			notice.setAuthor(json.getString("author"));
			notice.setDesc(json.getString("desc"));
			notice.setPublishTime(json.getString("publishTime"));
			notice.setLoadTime(json.getString("loadTime"));
			notice.setStatus(1);
		} catch (Exception e) {
			e.printStackTrace();
			// A notice with any missing field is dropped as a whole, not returned half filled.
			notice = null;
		}
		return notice;
	}
}
