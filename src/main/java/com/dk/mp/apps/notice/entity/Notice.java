/*
 * Holds one notice: text fields from the server, a loadTime string and a status flag.
 * NoticeHttpUtil fills it and marks each notice it parses with status 1, meaning unread.
 */
package com.dk.mp.apps.notice.entity;

/**
 * 通知公告
 */
public class Notice {
	private String id;
	private String name;
	private String author;
	/**
	 * NoticeHttpUtil sets this only in getDetail, so notices built by getNoticeList leave it null.
	 */
	private String content;
	private String desc;
	private String publishTime;
	/** 加载时间(毫秒) */
	private String loadTime;
	/** 1:未读 0:已读 */
	private int status;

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

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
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

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getLoadTime() {
		return loadTime;
	}

	public void setLoadTime(String loadTime) {
		this.loadTime = loadTime;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
