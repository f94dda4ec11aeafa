/*
 * Holds one college as a plain bean: IntroDBHelper maps id to the id_depart column, and
 * DepartAdapter shows the name.
 */
package com.dk.mp.apps.schiofo.entity;

/**
 * 院系，content 为 HTML 介绍
 */
public class Depart {
	private String id;
	private String name;
	private String content;
	/**
	 * Stored and returned as text; no code here reads it as a time.
	 */
	private String timeStamp;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
