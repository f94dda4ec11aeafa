package com.dk.mp.stub;

import java.util.List;

import org.json.JSONObject;

/**
 * Stand-in for the campus server: the yellow pages (campus phone numbers), by time, count and
 * search key (data: stubs/data/yellowpage.json; time is yyyyMMddHHmmss; idGroup is one of the
 * app's groups "id0" to "id9", and a department may be listed in several groups).
 */
public class YellowPageEndpoints {

	static void register(final CampusServer s) {
		// Entries changed after time.
		s.route("apps/yellowpage/updateList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.data(Paging.array(Paging.newer(phones(s), "time", r.param("time")))));
			}
		});
		s.route("apps/yellowpage/getCount", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.data(Paging.newer(phones(s), "time", r.param("firstTime")).size()));
			}
		});
		// At most size entries older than time ("0": from the newest), of the group idGroup if given.
		s.route("apps/yellowpage/getList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.older(Paging.where(phones(s), "idGroup", r.param("idGroup")), "time", r.param("time"));
				r.json(Jsonp.data(Paging.array(Paging.page(rows, 1, r.intParam("size", 20)))));
			}
		});
		s.route("apps/yellowpage/query", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.data(Paging.array(Paging.containing(phones(s), r.param("key", ""), "name", "tel"))));
			}
		});
	}

	static List<JSONObject> phones(CampusServer s) throws Exception {
		return Paging.rows(s.data("yellowpage").getJSONArray("phones"), "time");
	}
}
