/*
 * Passes a month straight to QuerySalaryHttpUtil.getSalaryList and returns its Manager, which is
 * never null.
 */
package com.dk.mp.apps.querysalary.manager;

import android.content.Context;

import com.dk.mp.apps.querysalary.entity.Manager;
import com.dk.mp.apps.querysalary.http.QuerySalaryHttpUtil;

/**
 * 工资查询管理
 */
public class QuerySalaryManager {

	/**
	 * 获取某月(yyyy-MM)的工资
	 */
	public static Manager getSalaryList(Context context, String month) {
		return QuerySalaryHttpUtil.getSalaryList(context, month);
	}
}
