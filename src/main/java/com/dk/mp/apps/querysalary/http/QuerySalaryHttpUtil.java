/*
 * Both public methods build a URL and share getManager, which requests it and reads the top-level
 * time field and the data array of name and value pairs.
 */
package com.dk.mp.apps.querysalary.http;

import android.content.Context;

import com.dk.mp.apps.querysalary.entity.Manager;
import com.dk.mp.apps.querysalary.entity.SalaryType;
import com.dk.mp.core.util.Logger;
import com.dk.mp.core.util.http.HttpClientUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工资查询。失败时返回没有工资项目的Manager，不返回null。
 */
public class QuerySalaryHttpUtil {

	/**
	 * 最近一个月的工资
	 */
	public static Manager getFirstList(Context context) {
		return getManager(context, "apps/querysalary/getFirstList");
	}

	/**
	 * 按月份(yyyy-MM)查询工资
	 */
	public static Manager getSalaryList(Context context, String month) {
		return getManager(context, "apps/querysalary/getList?month=" + month);
	}

	private static Manager getManager(Context context, String url) {
		Manager manager = new Manager();
		try {
			JSONObject json = HttpClientUtil.getJsonByGet(context, url);
			// A null response leaves time null and the list empty.
			if (json != null) {
				Logger.info("salary:" + json.toString());
				manager.setTime(json.getString("time"));
				JSONArray data = json.getJSONArray("data");
				for (int i = 0; i < data.length(); i++) {
					JSONObject j = data.getJSONObject(i);
					SalaryType salaryType = new SalaryType();
					salaryType.setName(j.getString("name"));
					salaryType.setValue(j.getString("value"));
					manager.getList().add(salaryType);
				}
			}
		} catch (Exception e) {
			// A parse error partway keeps the items already added, so the result can be a partial
			// month.
			e.printStackTrace();
		}
		return manager;
	}
}
