/*
 * Holds one month's salary. The item list is created empty and, having no setter, is filled in
 * place through getList.
 */
package com.dk.mp.apps.querysalary.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月的工资：月份(yyyy-MM)和工资项目
 */
public class Manager {
	private String time;
	private List<SalaryType> list = new ArrayList<SalaryType>();

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<SalaryType> getList() {
		return list;
	}
}
