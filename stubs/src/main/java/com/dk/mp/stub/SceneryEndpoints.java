package com.dk.mp.stub;

import java.awt.image.BufferedImage;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: school scenery types and pictures; the pictures are the files
 * of stubs/data/pics, served by FileEndpoints (data: stubs/data/scenery.json).
 */
public class SceneryEndpoints {

	static void register(final CampusServer s) {
		s.route("apps/schoolScenery/getTypeList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.data(s.data("scenery").getJSONArray("types")));
			}
		});
		s.route("apps/schoolScenery/getList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> rows = Paging.where(Paging.rows(s.data("scenery").getJSONArray("images"), "time"),
						"type", r.param("type"));
				JSONArray out = new JSONArray();
				for (JSONObject o : rows) {
					JSONObject img = Paging.copy(o);
					// The size of the picture file itself.
					BufferedImage b = FileEndpoints.picture(s, Req.decodePairs(img.getString("image").replaceFirst("^[^?]*\\?", "")).get("name"));
					if (b != null) {
						img.put("width", b.getWidth());
						img.put("height", b.getHeight());
					}
					out.put(img);
				}
				r.json(Jsonp.data(out));
			}
		});
	}
}
