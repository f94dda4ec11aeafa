/*
 * Holder for one app category's id and name, as parsed from the cached list in AppCatManager.
 */
package com.dk.mp.core.app;

/**
 * 应用分类
 */
public class AppCat {
	private String id;	// 分类id
	private String name;	// 名称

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
}
