package com.dk.mp.stub;

/**
 * Stand-in for the campus server: the recommended apps of the settings tab, for the asking
 * platform (default android), each with its latest version code and download url
 * (data: stubs/data/setting.json; files in stubs/data/files).
 */
public class SettingEndpoints {

	static void register(final CampusServer s) {
		s.route("home/homeService/listApk", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.ok(Paging.array(Paging.where(Paging.rows(s.data("setting").getJSONArray("apks"), null),
						"platform", r.param("platformName", "android")), "platform")));
			}
		});
	}
}
