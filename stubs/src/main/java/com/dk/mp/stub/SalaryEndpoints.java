package com.dk.mp.stub;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: the logged-in user's salary by month (data:
 * stubs/data/salary.json; month is yyyy-MM). Answers {"time":month,"data":[{"name","value"}..]},
 * with an empty data array when the user (or a guest) has no salary for it.
 */
public class SalaryEndpoints {

	static void register(final CampusServer s) {
		// The user's newest month.
		s.route("apps/querysalary/getFirstList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject newest = null;
				JSONArray all = s.data("salary").getJSONArray("salaries");
				for (int i = 0; i < all.length(); i++) {
					JSONObject m = all.getJSONObject(i);
					if (m.getString("userId").equals(r.user())
							&& (newest == null || m.getString("time").compareTo(newest.getString("time")) > 0)) {
						newest = m;
					}
				}
				r.json(month(newest == null ? "" : newest.getString("time"), newest));
			}
		});
		s.route("apps/querysalary/getList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				String month = r.param("month", "");
				JSONObject found = null;
				JSONArray all = s.data("salary").getJSONArray("salaries");
				for (int i = 0; i < all.length(); i++) {
					JSONObject m = all.getJSONObject(i);
					if (m.getString("userId").equals(r.user()) && m.getString("time").equals(month)) {
						found = m;
					}
				}
				r.json(month(month, found));
			}
		});
	}

	private static JSONObject month(String time, JSONObject m) throws Exception {
		return Jsonp.data(m == null ? new JSONArray() : m.getJSONArray("items")).put("time", time);
	}
}
