package com.dk.mp.stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the campus server: filtering rows by type, key and time cursor, and paging.
 * Times are fixed-width texts (yyyyMMddHHmmss), so they compare as strings.
 */
public class Paging {

	/** A cursor the app sends when it has nothing yet ("null" for a null, "0" for all). */
	public static boolean noCursor(String t) {
		return t == null || t.length() == 0 || "null".equals(t) || "0".equals(t);
	}

	/** The rows of a data array, newest first by the time key (in data order for a null key). */
	public static List<JSONObject> rows(JSONArray array, final String timeKey) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			list.add(array.optJSONObject(i));
		}
		if (timeKey != null) {
			Collections.sort(list, new Comparator<JSONObject>() {
				@Override
				public int compare(JSONObject a, JSONObject b) {
					return b.optString(timeKey).compareTo(a.optString(timeKey));
				}
			});
		}
		return list;
	}

	/** Rows whose key equals value; all rows when value is empty. */
	public static List<JSONObject> where(List<JSONObject> list, String key, String value) {
		if (value == null || value.length() == 0) {
			return list;
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (value.equals(o.optString(key))) {
				out.add(o);
			}
		}
		return out;
	}

	/** Rows where one of the keys contains the text. */
	public static List<JSONObject> containing(List<JSONObject> list, String text, String... keys) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			for (String k : keys) {
				if (o.optString(k).contains(text)) {
					out.add(o);
					break;
				}
			}
		}
		return out;
	}

	/** Rows newer than the cursor; all rows when there is no cursor. */
	public static List<JSONObject> newer(List<JSONObject> list, String timeKey, String t) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (noCursor(t) || o.optString(timeKey).compareTo(t) > 0) {
				out.add(o);
			}
		}
		return out;
	}

	/** Rows older than the cursor; all rows when there is no cursor. */
	public static List<JSONObject> older(List<JSONObject> list, String timeKey, String t) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : list) {
			if (noCursor(t) || o.optString(timeKey).compareTo(t) < 0) {
				out.add(o);
			}
		}
		return out;
	}

	/** Page pageNo (from 1) of the given size. */
	public static List<JSONObject> page(List<JSONObject> list, int pageNo, int size) {
		int from = Math.max(0, (pageNo - 1) * size);
		if (size <= 0 || from >= list.size()) {
			return new ArrayList<JSONObject>();
		}
		return new ArrayList<JSONObject>(list.subList(from, Math.min(list.size(), from + size)));
	}

	public static int totalPages(int count, int size) {
		return size <= 0 ? 0 : (count + size - 1) / size;
	}

	/** The rows as a JSON array, each copied without the given keys. */
	public static JSONArray array(List<JSONObject> list, String... dropKeys) {
		JSONArray a = new JSONArray();
		for (JSONObject o : list) {
			a.put(copy(o, dropKeys));
		}
		return a;
	}

	public static JSONObject copy(JSONObject o, String... dropKeys) {
		try {
			JSONObject c = new JSONObject(o.toString());
			for (String k : dropKeys) {
				c.remove(k);
			}
			return c;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
