/*
 * Holds one news item as plain string fields; NewsAdapter reads its name, icon, description,
 * author and publish time to fill a list row.
 */
package com.dk.mp.apps.news.entity;

/**
 * 新闻
 */
public class News {
	private String id;
	private String name;
	/**
	 * NewsAdapter hides the row image when this is empty.
	 */
	private String icon;
	private String author;
	private String publishTime;
	private String content;
	/**
	 * NewsAdapter passes this through Html.fromHtml, so it may hold HTML markup.
	 */
	private String desc;
	private String type;
	private String loadTime;
	private String url;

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

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(String loadTime) {
		this.loadTime = loadTime;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
