/*
 * Holds one salary line as two strings: the item name and its amount as text.
 */
package com.dk.mp.apps.querysalary.entity;

/**
 * 工资项目：名称和金额
 */
public class SalaryType {
	private String name;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
