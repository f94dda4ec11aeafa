package com.dk.mp.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: news types, lists by type and load time, and details
 * (data: stubs/data/news.json; loadTime is yyyyMMddHHmmss).
 */
public class NewsEndpoints {

	/** The app's page size. */
	static final int PAGE = 20;

	static void register(final CampusServer s) {
		s.route("home/newsService/getTypeList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> types = Paging.rows(s.data("news").getJSONArray("types"), null);
				Collections.sort(types, new Comparator<JSONObject>() {
					public int compare(JSONObject a, JSONObject b) {
						return a.optInt("index") - b.optInt("index");
					}
				});
				r.json(Jsonp.ok(Paging.array(types)));
			}
		});
		// The next rows of a type older than lastTime ("null": from the newest), at most size.
		s.route("home/newsService/getList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.older(news(s, r.param("type")), "loadTime", r.param("lastTime"));
				r.json(Jsonp.ok(rows(Paging.page(rows, 1, r.intParam("size", PAGE)))));
			}
		});
		// Rows newer than firstTime (of one type, or all for an empty type), paged newest first.
		s.route("home/newsService/updateList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.newer(news(s, r.param("type")), "loadTime", r.param("firstTime"));
				int size = r.intParam("size", PAGE);
				JSONObject data = new JSONObject();
				data.put("totalPages", Paging.totalPages(rows.size(), size));
				data.put("list", rows(Paging.page(rows, r.intParam("pageNo", 1), size)));
				r.json(Jsonp.ok(data));
			}
		});
		s.route("home/newsService/newsDetail", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> found = Paging.where(news(s, ""), "id", r.param("idNews", "-"));
				r.json(found.isEmpty() ? Jsonp.fail(404, "新闻不存在") : Jsonp.ok(found.get(0)));
			}
		});
	}

	/** List rows carry an empty content: the body comes from newsDetail. */
	static JSONArray rows(List<JSONObject> list) throws Exception {
		JSONArray a = Paging.array(list);
		for (int i = 0; i < a.length(); i++) {
			a.getJSONObject(i).put("content", "");
		}
		return a;
	}

	/** News of a type (all for an empty type), newest first. */
	static List<JSONObject> news(CampusServer s, String type) throws Exception {
		JSONArray all = s.data("news").getJSONArray("news");
		return new ArrayList<JSONObject>(Paging.where(Paging.rows(all, "loadTime"), "type", type));
	}
}
