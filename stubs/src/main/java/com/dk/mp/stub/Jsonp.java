package com.dk.mp.stub;

import org.json.JSONObject;

/**
 * Stand-in for the campus server: the {"jsonp":{"code":..,"msg":..,"data":..}} envelope the
 * "home/..." endpoints answer in.
 */
public class Jsonp {

	public static JSONObject ok(Object data) {
		return of(200, null, data);
	}

	public static JSONObject fail(int code, String msg) {
		return of(code, msg, null);
	}

	public static JSONObject of(int code, String msg, Object data) {
		JSONObject jsonp = new JSONObject();
		try {
			jsonp.put("code", code);
			if (msg != null) {
				jsonp.put("msg", msg);
			}
			if (data != null) {
				jsonp.put("data", data);
			}
			return new JSONObject().put("jsonp", jsonp);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The top-level {"data":..} the "apps/..." endpoints answer in. */
	public static JSONObject data(Object data) {
		try {
			return new JSONObject().put("data", data);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
