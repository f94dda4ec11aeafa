/*
 * Plain data holder for one home-page carousel item, with text fields and getters and setters;
 * MainManager fills it from the server, stores it locally, and treats an empty content field as no
 * detail available.
 */
package com.dk.mp.main.home.entity;

/**
 * 首页轮播图
 */
public class SlideNews {
	private String idSlide;
	private String title;
	private String content;
	private String image;
	private String author;
	/**
	 * Kept as a string; this class applies no parsing or format to it.
	 */
	private String publishtime;
	private String loadtime;

	public String getIdSlide() {
		return idSlide;
	}

	public void setIdSlide(String idSlide) {
		this.idSlide = idSlide;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublishtime() {
		return publishtime;
	}

	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}

	public String getLoadtime() {
		return loadtime;
	}

	public void setLoadtime(String loadtime) {
		this.loadtime = loadtime;
	}
}
