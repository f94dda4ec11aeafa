package com.dk.mp.stub;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stand-in for the campus server: one request to it, with the helpers endpoints use
 * (query and form parameters, the logged-in user of the idSession, answering JSON or bytes).
 */
public class Req {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public final CampusServer server;
	public final HttpExchange ex;
	/** Path below /mp/, e.g. "home/newsService/getList". */
	public final String path;
	private final String tail;
	private Map<String, String> query;
	private Map<String, String> form;
	private byte[] body;
	private boolean answered;

	Req(CampusServer server, HttpExchange ex, String path, String tail) {
		this.server = server;
		this.ex = ex;
		this.path = path;
		this.tail = tail;
	}

	/** The part of the path after a prefix route, e.g. "12" for "version/info/12". */
	public String tail() {
		return tail;
	}

	public boolean isPost() {
		return "POST".equalsIgnoreCase(ex.getRequestMethod());
	}

	/** A query parameter, else a form parameter of a urlencoded POST; null when absent. */
	public String param(String name) {
		if (query == null) {
			query = decodePairs(ex.getRequestURI().getRawQuery());
		}
		if (query.containsKey(name)) {
			return query.get(name);
		}
		return form().get(name);
	}

	public String param(String name, String def) {
		String v = param(name);
		return v == null || v.length() == 0 ? def : v;
	}

	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(param(name));
		} catch (Exception e) {
			return def;
		}
	}

	public Map<String, String> form() {
		if (form == null) {
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form = decodePairs(new String(body(), Charset.forName("ISO-8859-1")));
			} else {
				form = new HashMap<String, String>();
			}
		}
		return form;
	}

	public byte[] body() {
		if (body == null) {
			try {
				InputStream in = ex.getRequestBody();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] b = new byte[4096];
				for (int n; (n = in.read(b)) != -1;) {
					out.write(b, 0, n);
				}
				body = out.toByteArray();
			} catch (IOException e) {
				body = new byte[0];
			}
		}
		return body;
	}

	public String header(String name) {
		return ex.getRequestHeaders().getFirst(name);
	}

	/** The session id: the idSession header, or the idSession query parameter (uploads). */
	public String idSession() {
		String s = header("idSession");
		return s == null || s.length() == 0 ? param("idSession") : s;
	}

	/** The logged-in user's id, or null for a guest. */
	public String user() {
		return server.userOf(idSession());
	}

	public boolean answered() {
		return answered;
	}

	/**
	 * Answers JSON. Characters outside ASCII are written as \\uXXXX escapes, so the reply reads the
	 * same whatever charset the client decodes it with.
	 */
	public void json(JSONObject json) throws IOException {
		String s = json.toString();
		StringBuilder b = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > 0x7e) {
				b.append(String.format("\\u%04x", (int) c));
			} else {
				b.append(c);
			}
		}
		bytes(200, "application/json;charset=UTF-8", b.toString().getBytes(UTF8));
	}

	public void bytes(int status, String contentType, byte[] bytes) throws IOException {
		answered = true;
		ex.getResponseHeaders().set("Content-Type", contentType);
		// One request per connection: the app's client reuses pooled connections without a stale
		// check, and would send a login POST on one that the server has closed as idle.
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = ex.getResponseBody();
		out.write(bytes);
		out.close();
	}

	public void status(int status, String text) throws IOException {
		bytes(status, "text/plain;charset=UTF-8", text.getBytes(UTF8));
	}

	/**
	 * Decodes a=1&b=2. The app puts values in URLs unencoded, so besides %XX escapes a raw
	 * character is taken as one byte and the bytes are read as UTF-8.
	 */
	static Map<String, String> decodePairs(String s) {
		Map<String, String> map = new HashMap<String, String>();
		if (s == null) {
			return map;
		}
		for (String pair : s.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(decode(k), decode(v));
		}
		return map;
	}

	private static String decode(String s) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && i + 2 < s.length() && isHex(s.charAt(i + 1)) && isHex(s.charAt(i + 2))) {
				out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				out.write(' ');
			} else if (c > 0xff) {
				byte[] b = String.valueOf(c).getBytes(UTF8);
				out.write(b, 0, b.length);
			} else {
				out.write(c);
			}
		}
		return new String(out.toByteArray(), UTF8);
	}

	private static boolean isHex(char c) {
		return Character.digit(c, 16) >= 0;
	}
}
