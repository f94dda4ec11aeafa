/*
 * Data holder for one app entry: id, name, icon, an optional local package name, a category id
 * matching AppCat's id, a web address, and an open flag stored as the text true or false.
 */
package com.dk.mp.core.app;

/**
 * 应用
 */
public class App {
	private String id;	// 应用id
	private String name;	// 名称
	private String icon;	// 图标,http地址或图片名称
	private String packageName;	// 本地应用包名
	private String idCat;	// 分类id
	private String url;	// 网页地址
	private String open;	// 是否打开:true,false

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

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getIdCat() {
		return idCat;
	}

	public void setIdCat(String idCat) {
		this.idCat = idCat;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getOpen() {
		return open;
	}

	public void setOpen(String open) {
		this.open = open;
	}
}
