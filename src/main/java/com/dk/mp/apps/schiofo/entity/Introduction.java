/*
 * Holds the single school introduction row that IntroDBHelper stores and reads back, with
 * idIntroduction stored as id_introduction.
 */
package com.dk.mp.apps.schiofo.entity;

/**
 * 学校简介
 */
public class Introduction {
	private String idIntroduction;
	private String content;
	/**
	 * Saved in the img column as text.
	 */
	private String img;
	private String timeStamp;

	public String getIdIntroduction() {
		return idIntroduction;
	}

	public void setIdIntroduction(String idIntroduction) {
		this.idIntroduction = idIntroduction;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}
}
