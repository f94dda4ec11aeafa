/*
 * Holds one entry of the document list as parsed by OAManager.
 */
package com.dk.mp.apps.oa.entity;

/**
 * 公文列表项
 */
public class Doc {
	private String id;
	private String title;
	private String type;
	private String url;
	private String time;
	private boolean proxy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean getProxy() {
		return proxy;
	}

	public void setProxy(boolean proxy) {
		this.proxy = proxy;
	}

	@Override
	public boolean equals(Object o) {
		// Equality and hashing use only id, so two Docs with the same id are equal whatever their
		// other fields. equals returns false whenever this Doc's id is null.
		return o instanceof Doc && id != null && id.equals(((Doc) o).id);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
