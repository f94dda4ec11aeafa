/*
 * Groups selectable people under one department name, with a validate code and a check flag for
 * the department row. HttpUtil fills the person list and makes each person multi-select when
 * validate is "0".
 */
package com.dk.mp.apps.oa.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可选人员的部门，validate为"0"时可整个部门选中、部门内可多选
 */
public class Department {
	private String name;
	private String validate;
	private boolean check;
	private List<Person> list = new ArrayList<Person>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValidate() {
		return validate;
	}

	public void setValidate(String validate) {
		this.validate = validate;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public List<Person> getList() {
		return list;
	}
}
