package com.dk.mp.stub;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the campus server: the school introduction, its history and departments, each
 * answering what changed after the given timestamp (data: stubs/data/school.json).
 */
public class SchoolEndpoints {

	static void register(final CampusServer s) {
		s.route("apps/introduRest/index", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject intro = s.data("school").getJSONObject("introduction");
				// Sent only when it changed after lastTime.
				if (!Paging.noCursor(r.param("lastTime")) && intro.getString("timeStamp").compareTo(r.param("lastTime")) <= 0) {
					r.json(new JSONObject());
					return;
				}
				r.json(Jsonp.data(intro));
			}
		});
		s.route("apps/introduRest/updateHistory", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.rows(s.data("school").getJSONArray("history"), null);
				r.json(Jsonp.data(Paging.array(Paging.newer(rows, "timeStamp", r.param("hisTimeStamp")))));
			}
		});
		s.route("apps/introduRest/getDeparts", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.rows(s.data("school").getJSONArray("departs"), null);
				JSONObject data = new JSONObject();
				data.put("departsList", Paging.array(Paging.newer(rows, "timeStamp", r.param("lastTime"))));
				r.json(Jsonp.data(data));
			}
		});
	}
}
