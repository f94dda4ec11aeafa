package com.dk.mp.core.entity;

import org.json.JSONObject;

/**
 * http请求结果
 */
public class Result {
	private JSONObject json;	// 返回的json
	private int code;	// 1:请求失败,2:返回内容不可用

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
