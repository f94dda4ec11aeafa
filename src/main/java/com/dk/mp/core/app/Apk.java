/*
 * Data holder for an installable app in a download listing: names, icon source, package name and
 * download file, plus flags for installed and update-available state.
 */
package com.dk.mp.core.app;

/**
 * 可安装的应用
 */
public class Apk {
	private String nameApk;	// 名称
	private String nameCat;	// 分类名称
	private String icon;	// 图标,http地址或图片名称
	private String packageName;	// 包名
	private String file;	// 下载地址
	private boolean installed;	// 已安装
	private boolean newVersion;	// 有新版本

	public String getNameApk() {
		return nameApk;
	}

	public void setNameApk(String nameApk) {
		this.nameApk = nameApk;
	}

	public String getNameCat() {
		return nameCat;
	}

	public void setNameCat(String nameCat) {
		this.nameCat = nameCat;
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

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	/**
	 * The accessors are named isNew and setNew while the field is newVersion, so tools that map by
	 * JavaBean property name see "new", not "newVersion".
	 */
	public boolean isNew() {
		return newVersion;
	}

	public void setNew(boolean newVersion) {
		this.newVersion = newVersion;
	}
}
