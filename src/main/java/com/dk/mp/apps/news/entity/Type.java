/*
 * Holds a news category: an id, a display name and an integer index.
 */
package com.dk.mp.apps.news.entity;

/**
 * 新闻类别
 */
public class Type {
	private String id;
	private String name;
	private int index;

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

	public void setIndex(int index) {
		this.index = index;
	}
}
