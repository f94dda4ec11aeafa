package com.dk.mp.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: login and user, the app list and its categories, the home
 * slides, version info and feedback (data: stubs/data/home.json).
 */
public class HomeEndpoints {

	static void register(final CampusServer s) {
		s.route("login", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject u = findUser(s, r.param("user"));
				if (u == null || !u.optString("psw").equals(r.param("psw"))) {
					r.json(Jsonp.fail(500, "用户名或密码错误"));
					return;
				}
				r.json(Jsonp.of(200, s.login(u.getString("userId")), profile(u)));
			}
		});
		s.route("logout", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				s.logout(r.idSession());
				r.json(Jsonp.of(200, "已退出", null));
			}
		});
		s.route("home/homeService/getUser", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject u = findUser(s, r.param("idUser"));
				r.json(u == null ? Jsonp.fail(404, "用户不存在") : Jsonp.ok(profile(u)));
			}
		});
		s.route("home/homeService/checkLogin", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.ok(r.user() != null));
			}
		});
		s.route("home/homeService/modifyUser", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject u = findUser(s, r.user());
				if (u == null) {
					r.json(Jsonp.fail(2, "您未登录，无权执行该操作!"));
					return;
				}
				if (r.param("email") != null) {
					u.put("email", r.param("email"));
				}
				if (r.param("mobile") != null) {
					u.put("mobileNum", r.param("mobile"));
				}
				if (r.param("id_photo") != null) {
					u.put("photo", r.param("id_photo"));
				}
				r.json(Jsonp.of(200, "修改成功", null));
			}
		});
		s.route("home/homeService/listMyApp", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				r.json(Jsonp.ok(Paging.array(myApps(s, r), "guest")));
			}
		});
		s.route("home/homeService/listAppCat", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				// The same categories for everyone: the app fetches them only at start, not at login.
				r.json(Jsonp.ok(s.data("home").getJSONArray("cats")));
			}
		});
		s.route("home/homeService/getSlideList", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> slides = Paging.rows(s.data("home").getJSONArray("slides"), "loadtime");
				r.json(Jsonp.ok(Paging.array(slides, "content")));
			}
		});
		s.route("home/homeService/getSlideDetail", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				List<JSONObject> found = Paging.where(Paging.rows(s.data("home").getJSONArray("slides"), "loadtime"),
						"idSlide", r.param("id", "-"));
				r.json(found.isEmpty() ? Jsonp.fail(404, "幻灯片不存在") : Jsonp.ok(Paging.copy(found.get(0), "loadtime")));
			}
		});
		s.route("version/info/", new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				JSONObject v = s.data("home").getJSONObject("version").optJSONObject(r.param("platformName", "android"));
				if (v == null) {
					r.json(Jsonp.fail(404, "没有该平台的版本"));
					return;
				}
				v = Paging.copy(v);
				int code;
				try {
					code = Integer.parseInt(r.tail());
				} catch (NumberFormatException e) {
					code = 0;
				}
				// A client at or above the latest version needs no upgrade.
				if (code >= Integer.parseInt(v.getString("codeVersion"))) {
					v.put("typeUpgrade", "0");
				}
				r.json(Jsonp.ok(v));
			}
		});
		CampusServer.Route feedback = new CampusServer.Route() {
			public void handle(Req r) throws Exception {
				String content = r.param("content");
				if (content == null || content.trim().length() == 0) {
					r.json(Jsonp.fail(500, "反馈内容不能为空"));
					return;
				}
				JSONObject f = new JSONObject();
				f.put("content", content);
				f.put("versionNum", r.param("versionNum", ""));
				f.put("user", r.user() == null ? "" : r.user());
				f.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				s.posted("feedback").add(f);
				r.json(Jsonp.of(200, "感谢您的反馈", null));
			}
		};
		s.route("feedback", feedback);
		s.route("feedback/", feedback);
	}

	static JSONObject findUser(CampusServer s, String userId) throws Exception {
		JSONArray users = s.data("home").getJSONArray("users");
		for (int i = 0; userId != null && i < users.length(); i++) {
			if (userId.equals(users.getJSONObject(i).getString("userId"))) {
				return users.getJSONObject(i);
			}
		}
		return null;
	}

	/** The keys UserManager.getUser reads. */
	static JSONObject profile(JSONObject u) throws Exception {
		JSONObject p = new JSONObject();
		for (String k : new String[] { "userId", "userName", "email", "mobileNum", "departMent", "className", "specialtyName" }) {
			p.put(k, u.getString(k));
		}
		return p;
	}

	/** Every app for a logged-in user; a guest gets the apps marked guest. */
	static List<JSONObject> myApps(CampusServer s, Req r) {
		List<JSONObject> apps = new ArrayList<JSONObject>();
		JSONArray all = s.data("home").optJSONArray("apps");
		boolean guest = r.user() == null;
		for (int i = 0; i < all.length(); i++) {
			JSONObject a = all.optJSONObject(i);
			if (!guest || a.optBoolean("guest")) {
				apps.add(a);
			}
		}
		return apps;
	}
}
