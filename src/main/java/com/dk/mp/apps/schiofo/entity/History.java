/*
 * Holds one history entry as a plain bean, which IntroDBHelper copies field for field into and out
 * of the History table columns.
 */
package com.dk.mp.apps.schiofo.entity;

/**
 * 校史沿革条目，context 为 HTML 正文
 */
public class History {
	private String idHistory;
	private String title;
	/**
	 * Kept as text, in the form the caller supplies; nothing here parses it.
	 */
	private String time;
	private String context;
	private String image;
	private String timeStamp;

	public String getIdHistory() {
		return idHistory;
	}

	public void setIdHistory(String idHistory) {
		this.idHistory = idHistory;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
