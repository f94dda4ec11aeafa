package com.dk.mp.stub;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: notices, newest first by loadTime (milliseconds), paged by the
 * loadTime of the last one the app holds, and their details (data: stubs/data/notice.json; a
 * notice's "hours" says how long before the data was loaded it came out).
 */
public class NoticeEndpoints {

	/** The app's page size. */
	static final int PAGE = 20;

	private static JSONObject loaded;
	private static List<JSONObject> notices;

	static void register(final CampusServer s) {
		// Notices older than loadTime ("null": from the newest), at most size, without content.
		s.route("apps/notice/getList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.older(notices(s), "loadTime", r.param("loadTime"));
				r.json(Jsonp.data(Paging.array(Paging.page(rows, 1, r.intParam("size", PAGE)), "content", "hours")));
			}
		});
		s.route("apps/notice/getDetail", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> found = Paging.where(notices(s), "id", r.param("id", "-"));
				r.json(Jsonp.data(found.isEmpty() ? JSONObject.NULL : Paging.copy(found.get(0), "hours")));
			}
		});
	}

	/** The notices, their times set from "hours" each time the data is (re)loaded, newest first. */
	static List<JSONObject> notices(CampusServer s) throws Exception {
		JSONObject data = s.data("notice");
		if (data != loaded) {
			long now = System.currentTimeMillis();
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			JSONArray all = data.getJSONArray("notices");
			for (int i = 0; i < all.length(); i++) {
				JSONObject o = all.getJSONObject(i);
				long time = now - o.getLong("hours") * 3600000L;
				o.put("loadTime", String.valueOf(time));
				o.put("publishTime", format.format(new Date(time)));
			}
			notices = Paging.rows(all, "loadTime");
			loaded = data;
		}
		return notices;
	}
}
