package com.dk.mp.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the campus server (the "mp" service the app reaches through R.string.rootUrl).
 * It answers the app's endpoints from the JSON files in stubs/data (one per area, read from the
 * working directory), keeps sessions, posted data and uploaded files in memory.
 *
 * Endpoints live in one class per area, each adding its routes with {@link #route}; a route key
 * ending in "/" matches every path that starts with it ({@link Req#tail()} gives the rest).
 */
public class CampusServer {

	public static final int PORT = 8089;
	public static final String BASE = "/mp/";
	/** Where the data files are, relative to the working directory (the repo root). */
	public static final String DATA_DIR = "stubs/data";

	/** One endpoint. */
	public interface Route {
		void handle(Req req) throws Exception;
	}

	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	private final Map<String, JSONObject> data = new HashMap<String, JSONObject>();
	/** idSession -> userId */
	private final Map<String, String> sessions = new HashMap<String, String>();
	/** area -> what was posted there (feedback...) */
	private final Map<String, List<JSONObject>> posted = new HashMap<String, List<JSONObject>>();
	/** fileId -> uploaded file */
	private final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
	private HttpServer server;
	private String rootUrl;

	public static class Upload {
		public final String name;
		public final byte[] bytes;

		public Upload(String name, byte[] bytes) {
			this.name = name;
			this.bytes = bytes;
		}
	}

	private CampusServer() {
		HomeEndpoints.register(this);
		NewsEndpoints.register(this);
		NoticeEndpoints.register(this);
		SchoolEndpoints.register(this);
		SceneryEndpoints.register(this);
		YellowPageEndpoints.register(this);
		SalaryEndpoints.register(this);
		FileEndpoints.register(this);
		OAEndpoints.register(this);
		SettingEndpoints.register(this);
	}

	public static void main(String[] args) throws Exception {
		start(PORT);
		System.out.println("campus stand-in on http://127.0.0.1:" + PORT + BASE);
		Thread.currentThread().join();
	}

	/** Starts the server on 127.0.0.1:port under /mp/ (in-process, for tests). */
	public static CampusServer start(int port) throws IOException {
		final CampusServer s = new CampusServer();
		s.rootUrl = "http://127.0.0.1:" + port + BASE;
		s.reset();
		s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		s.server.createContext(BASE, new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				s.dispatch(ex);
			}
		});
		s.server.start();
		return s;
	}

	public void stop() {
		server.stop(0);
	}

	/** Reloads the data files and forgets sessions, posted data and uploads. */
	public synchronized void reset() throws IOException {
		data.clear();
		sessions.clear();
		posted.clear();
		uploads.clear();
		File[] files = new File(DATA_DIR).listFiles();
		if (files == null) {
			throw new IOException("no data directory " + new File(DATA_DIR).getAbsolutePath());
		}
		for (File f : files) {
			if (f.getName().endsWith(".json")) {
				String text = new String(Files.readAllBytes(f.toPath()), Charset.forName("UTF-8"));
				// Links in the data are written against {root}, the address this server answers on.
				try {
					data.put(f.getName().substring(0, f.getName().length() - 5), new JSONObject(text.replace("{root}", rootUrl)));
				} catch (JSONException e) {
					throw new IOException(f + ": " + e.getMessage());
				}
			}
		}
	}

	/** Adds an endpoint, e.g. route("home/newsService/getList", ...), or a prefix ending in "/". */
	public void route(String path, Route r) {
		routes.put(path, r);
	}

	/** The data file stubs/data/&lt;area&gt;.json. */
	public JSONObject data(String area) {
		return data.get(area);
	}

	public File dataFile(String dir, String name) {
		return new File(new File(DATA_DIR, dir), name);
	}

	public String rootUrl() {
		return rootUrl;
	}

	public List<JSONObject> posted(String area) {
		List<JSONObject> list = posted.get(area);
		if (list == null) {
			list = new ArrayList<JSONObject>();
			posted.put(area, list);
		}
		return list;
	}

	public Map<String, Upload> uploads() {
		return uploads;
	}

	/** Opens a session for the user and returns its idSession. */
	public String login(String userId) {
		String idSession = UUID.randomUUID().toString().replace("-", "");
		sessions.put(idSession, userId);
		return idSession;
	}

	/** The user of a session, or null. */
	public String userOf(String idSession) {
		return idSession == null ? null : sessions.get(idSession);
	}

	public void logout(String idSession) {
		if (idSession != null) {
			sessions.remove(idSession);
		}
	}

	private synchronized void dispatch(HttpExchange ex) throws IOException {
		Req req = null;
		try {
			String path = ex.getRequestURI().getRawPath().substring(BASE.length());
			// The app also sends "/home/..." (rootUrl + "/..."), giving a double slash.
			while (path.startsWith("/")) {
				path = path.substring(1);
			}
			String key = routes.containsKey(path) ? path : null;
			if (key == null) {
				for (String k : routes.keySet()) {
					if (k.endsWith("/") && path.startsWith(k) && (key == null || k.length() > key.length())) {
						key = k;
					}
				}
			}
			req = new Req(this, ex, path, key == null ? "" : path.substring(key.length()));
			if (key == null) {
				req.status(404, "not found: " + path);
			} else {
				routes.get(key).handle(req);
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (req != null && !req.answered()) {
				req.status(500, String.valueOf(e));
			}
		} finally {
			ex.close();
		}
	}
}
