package com.dk.mp.stub;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: OA documents of the logged-in user (data: stubs/data/oa.json).
 * The to-do (state "0") and done (state "1") lists page by page, a document's detail at the url
 * the list gives, and the departments with persons its next step may go to.
 */
public class OAEndpoints {

	static void register(final CampusServer s) {
		s.route("apps/oa/daiban", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.data(list(s, r, "0")));
			}
		});
		s.route("apps/oa/yiban", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.data(list(s, r, "1")));
			}
		});
		// The document's fields; a to-do one also names where its next step's persons are.
		s.route("apps/oa/detail", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject doc = find(s, r);
				if (doc == null) {
					r.json(Jsonp.data(null));
					return;
				}
				JSONObject detail = Paging.copy(doc.getJSONObject("fields"));
				detail.put("id", doc.getString("id")).put("title", doc.getString("title")).put("type", doc.getString("type"));
				if ("0".equals(doc.getString("state"))) {
					detail.put("childurl", "apps/oa/persons?id=" + doc.getString("id"));
				}
				r.json(Jsonp.data(detail));
			}
		});
		// The departments named by the document's next step, in data order.
		s.route("apps/oa/persons", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject doc = find(s, r);
				JSONArray out = new JSONArray();
				if (doc != null) {
					JSONArray next = doc.getJSONArray("next");
					for (JSONObject d : Paging.rows(s.data("oa").getJSONArray("departments"), null)) {
						for (int i = 0; i < next.length(); i++) {
							if (next.getString(i).equals(d.getString("name"))) {
								out.put(d);
							}
						}
					}
				}
				r.json(Jsonp.data(out));
			}
		});
	}

	/** {"totalPages":n,"list":[{id,title,type,time,proxy,url}]}, page pageIndex of pageSize. */
	static JSONObject list(CampusServer s, Req r, String state) throws Exception {
		List<JSONObject> rows = Paging.where(docs(s, r), "state", state);
		int size = r.intParam("pageSize", 10);
		JSONArray page = new JSONArray();
		for (JSONObject doc : Paging.page(rows, r.intParam("pageIndex", 1), size)) {
			page.put(Paging.copy(doc, "fields", "next", "state", "user").put("url", "apps/oa/detail?id=" + doc.getString("id")));
		}
		return new JSONObject().put("totalPages", Paging.totalPages(rows.size(), size)).put("list", page);
	}

	/** The documents the user holds, newest first; none for a guest. */
	static List<JSONObject> docs(CampusServer s, Req r) throws Exception {
		if (r.user() == null) {
			return new ArrayList<JSONObject>();
		}
		return Paging.where(Paging.rows(s.data("oa").getJSONArray("docs"), "time"), "user", r.user());
	}

	static JSONObject find(CampusServer s, Req r) throws Exception {
		for (JSONObject doc : docs(s, r)) {
			if (doc.getString("id").equals(r.param("id"))) {
				return doc;
			}
		}
		return null;
	}
}
