/*
 * Plain holder for one yellow-page phone entry: an id, a name, the number and a time value, all
 * kept as strings with no checks on their content or format.
 */
package com.dk.mp.apps.yellowpage.entity;

/**
 * 黄页电话
 */
public class PhoneNum {
	private String id;
	private String name;
	private String num;
	private String time;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
